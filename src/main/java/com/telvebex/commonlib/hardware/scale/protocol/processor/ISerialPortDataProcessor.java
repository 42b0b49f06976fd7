/*
 * Declares an interface with no methods in the scale protocol processor package.
 */
package com.telvebex.commonlib.hardware.scale.protocol.processor;

public interface ISerialPortDataProcessor {
}
