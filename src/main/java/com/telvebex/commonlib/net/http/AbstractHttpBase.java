/*
 * Declares an empty abstract base class with no members or behavior.
 */
package com.telvebex.commonlib.net.http;

public abstract class AbstractHttpBase {
}
