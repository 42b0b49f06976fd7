/*
 * Declares an empty final class with no fields, constructors or methods.
 */
package com.telvebex.commonlib.utils;

public final class GraphicsUtils {}
