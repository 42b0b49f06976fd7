/*
 * Declares the PrintBuilder class in the print builder package, with no fields or methods.
 */
package com.telvebex.commonlib.print.builder;

public class PrintBuilder {
}
