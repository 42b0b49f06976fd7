/*
 * Declares an empty class in the constants package; it has no members.
 */
package com.telvebex.paddc.model.consts;

public class ResultCodes {
}
