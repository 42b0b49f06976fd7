/*
 * Declares a serializable response type, with SuperResponse as its implementation here.
 */
package com.telvebex.commonlib.net.socket.server.entity.message.base;

import java.io.Serializable;

public interface IResponse extends Serializable {}
