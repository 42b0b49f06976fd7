/*
 * Declares the BlurUtils class in the utils package, with no members.
 */
package com.telvebex.paddc.utils;

public class BlurUtils {
}
