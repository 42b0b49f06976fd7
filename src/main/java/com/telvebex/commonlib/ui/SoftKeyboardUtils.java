/*
 * Declares an empty final class with no fields, constructors or methods.
 */
package com.telvebex.commonlib.ui;

public final class SoftKeyboardUtils {}
