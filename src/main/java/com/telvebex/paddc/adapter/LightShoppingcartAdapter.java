/*
 * Declares an empty public class with no fields, methods or declared superclass.
 */
package com.telvebex.paddc.adapter;

public class  LightShoppingcartAdapter {
}
