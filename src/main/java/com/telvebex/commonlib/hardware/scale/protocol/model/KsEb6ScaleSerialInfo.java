package com.telvebex.commonlib.hardware.scale.protocol.model;

// 串口称重数据-KS-EB6
public class KsEb6ScaleSerialInfo extends ScaleSerialInfo {
}
