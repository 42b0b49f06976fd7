package com.telvebex.commonlib.hardware.scale.protocol.model;

// 串口称重数据-OS2
public class OS2ScaleSerialInfo extends ScaleSerialInfo {

}
