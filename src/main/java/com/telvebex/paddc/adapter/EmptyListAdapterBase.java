/*
 * Declares an abstract class with no members, usable only as a common supertype.
 */
package com.telvebex.paddc.adapter;

public abstract class EmptyListAdapterBase {
}
