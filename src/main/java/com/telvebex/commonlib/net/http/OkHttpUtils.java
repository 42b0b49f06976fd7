/*
 * Declares a final class with no members or behavior of its own.
 */
package com.telvebex.commonlib.net.http;

public final class OkHttpUtils {
}
