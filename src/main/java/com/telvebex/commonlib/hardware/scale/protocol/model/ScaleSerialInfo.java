/*
 * Holds one parsed weighing reading from a serial-port scale as public string fields plus a
 * zero-weight flag; toString prints every field on one line for logging.
 */
package com.telvebex.commonlib.hardware.scale.protocol.model;

// 串口称重数据
public abstract class ScaleSerialInfo {

    // 重量
    public String weight;

    // 正负
    public String sign;

    // 重量单位
    public String unit;

    // 秤的状态
    public String scaleState;

    // 秤的重量为零-标志位
    public boolean weightZeroFlag;

    @Override
    public String toString() {
        return String.format("sign:%s, weight:%s, unit:%s, scaleState:%s, weightZeroFlag:%b",
                sign, weight, unit, scaleState, weightZeroFlag);
    }
}
