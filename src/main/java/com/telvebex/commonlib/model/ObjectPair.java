package com.telvebex.commonlib.model;

/**
 * Three values kept together, e.g. a number, its display text and a reference.
 */
public class ObjectPair<A, B, C> {
    public A first;
    public B second;
    public C third;

    public ObjectPair(A first, B second, C third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public A getFirst() {
        return first;
    }

    public B getSecond() {
        return second;
    }
}
