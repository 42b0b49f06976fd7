/*
 * Declares the BlurUtilsApi31 class in the utils package, with no members.
 */
package com.telvebex.paddc.utils;

public class BlurUtilsApi31 {
}
