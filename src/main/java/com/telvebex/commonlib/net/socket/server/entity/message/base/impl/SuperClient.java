/*
 * Implements IClient without adding any fields or methods to it.
 */
package com.telvebex.commonlib.net.socket.server.entity.message.base.impl;

import com.telvebex.commonlib.net.socket.server.entity.message.base.IClient;

public class SuperClient implements IClient {
}
