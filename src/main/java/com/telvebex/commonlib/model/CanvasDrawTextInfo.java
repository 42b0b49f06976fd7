/*
 * Declares a class with no fields or methods in the model package.
 */
package com.telvebex.commonlib.model;

public class CanvasDrawTextInfo {
}
