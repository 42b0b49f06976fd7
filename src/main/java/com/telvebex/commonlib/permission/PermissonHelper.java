/*
 * Declares the PermissonHelper class in the permission package, with no fields or methods.
 */
package com.telvebex.commonlib.permission;

public class PermissonHelper {
}
