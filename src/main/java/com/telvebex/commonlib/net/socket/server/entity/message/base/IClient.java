/*
 * Declares an empty interface, which SuperClient implements without adding members.
 */
package com.telvebex.commonlib.net.socket.server.entity.message.base;

public interface IClient {
}
