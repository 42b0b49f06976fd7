/*
 * Abstract implementation of ISerialPortDataProcessor that adds no members, leaving any abstract
 * interface methods to concrete subclasses.
 */
package com.telvebex.commonlib.hardware.scale.protocol.impl;

import com.telvebex.commonlib.hardware.scale.protocol.processor.ISerialPortDataProcessor;

public abstract class BaseSerialPortDataProcessor implements ISerialPortDataProcessor {
}
