/*
 * Declares the PrintColumn class among the print structures, with no fields or methods.
 */
package com.telvebex.commonlib.print.struct;

public class PrintColumn {
}
