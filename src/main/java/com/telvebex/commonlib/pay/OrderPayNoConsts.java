/*
 * Declares an empty public class that defines no fields or methods.
 */
package com.telvebex.commonlib.pay;

public class OrderPayNoConsts {
}
