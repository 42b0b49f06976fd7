/*
 * Declares an empty interface, which DefaultMessageProtocol implements without adding members.
 */
package com.telvebex.commonlib.net.socket.server.entity;

public interface IMessageProtocol {
}
