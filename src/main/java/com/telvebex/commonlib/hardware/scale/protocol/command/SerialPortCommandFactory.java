/*
 * Class with no members and only the implicit default constructor.
 */
package com.telvebex.commonlib.hardware.scale.protocol.command;

public class SerialPortCommandFactory {
}
