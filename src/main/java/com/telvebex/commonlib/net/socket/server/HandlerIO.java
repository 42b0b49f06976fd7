/*
 * Declares a public class in the server package with no fields or methods.
 */
package com.telvebex.commonlib.net.socket.server;

public class HandlerIO {
}
