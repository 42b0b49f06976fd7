/*
 * Lists three print alignments; allValues returns a new array holding them in declaration order.
 */
package com.telvebex.commonlib.print.style;

public enum PrintAlign {
    LEFT,
    RIGHT,
    CENTER;

    public static PrintAlign[] allValues() {
        return new PrintAlign[]{
            LEFT,
            RIGHT,
            CENTER
        };
    }
}
