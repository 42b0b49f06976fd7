package com.telvebex.commonlib.hardware.scale.protocol.model;

// 串口称重数据-Mock
public class MockScaleSerialInfo extends ScaleSerialInfo {

}
