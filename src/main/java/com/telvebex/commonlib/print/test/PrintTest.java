/*
 * Declares the PrintTest class in the print test package, with no fields or methods.
 */
package com.telvebex.commonlib.print.test;

public class PrintTest {

}
