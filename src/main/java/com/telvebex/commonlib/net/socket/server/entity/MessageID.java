/*
 * Declares a public class with no fields or methods in it.
 */
package com.telvebex.commonlib.net.socket.server.entity;

public class MessageID {
}
