/*
 * Declares a final class with no members in the net package.
 */
package com.telvebex.commonlib.net;

public final class NetUtils {

}
