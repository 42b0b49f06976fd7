/*
 * Implements IMessageProtocol without adding any fields or methods to it.
 */
package com.telvebex.commonlib.net.socket.server.entity.message.base.impl;

import com.telvebex.commonlib.net.socket.server.entity.IMessageProtocol;

public class DefaultMessageProtocol implements IMessageProtocol {
}
