/*
 * Empty command type extending ScaleSerialPortCmd; it adds no members or behaviour.
 */
package com.telvebex.commonlib.hardware.scale.protocol.command;

public class OS2ScaleSerialPortCmd extends ScaleSerialPortCmd {
}
