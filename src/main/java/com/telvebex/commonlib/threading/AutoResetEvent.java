/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.telvebex.commonlib.threading;

public class AutoResetEvent {}
