/*
 * Two access codes with fixed integer values, Success 1 and Error 2, which Rslt stores as plain
 * ints.
 */
package com.telvebex.commonlib.model;

public enum RsltAccessCode {
    Success(1),Error(2);


    private int value;


    RsltAccessCode(int val) {
        this.value=val;
    }


    public int getValue() {
        return this.value;
    }
}
