/*
 * Final class with only an empty public constructor; it holds no state or logic.
 */
package com.telvebex.commonlib.hardware.scale.protocol.impl;

public final class SerialPortDataProcessorFactory {
    public SerialPortDataProcessorFactory() {
    }
}
