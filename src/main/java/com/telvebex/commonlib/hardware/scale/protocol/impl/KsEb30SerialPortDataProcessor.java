/*
 * Concrete subclass of BaseSerialPortDataProcessor with no members of its own.
 */
package com.telvebex.commonlib.hardware.scale.protocol.impl;

public class KsEb30SerialPortDataProcessor extends BaseSerialPortDataProcessor {
}
