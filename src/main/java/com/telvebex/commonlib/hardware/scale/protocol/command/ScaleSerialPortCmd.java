/*
 * Abstract base for the serial-port command classes; it declares no members.
 */
package com.telvebex.commonlib.hardware.scale.protocol.command;

public abstract class ScaleSerialPortCmd {
}
