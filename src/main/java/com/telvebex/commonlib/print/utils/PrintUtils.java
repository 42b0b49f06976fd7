/*
 * Declares the PrintUtils class in the print utils package, with no fields or methods.
 */
package com.telvebex.commonlib.print.utils;

public class PrintUtils {

}
