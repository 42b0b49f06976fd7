/*
 * Carries a weighing value as numeric gross weight and tare, with status, flag, code, unit,
 * remark, sign and state fields that callers set directly; toString defers to Object and prints
 * none of them.
 */
package com.telvebex.commonlib.hardware.scale.protocol.model;

// 串口称重数据-传输值
public class ScaleTransportInfo {

    // 秤状态
    public int status;

    // 标志位
    public char flag;

    // 毛重
    public double weight;

    // 皮重
    public double tare;

    // mock code
    public String code;

    // 单位
    public String unit;

    // 备注
    public String remark;

    public String sign;

    public String scaleState;


    @Override
    public String toString() {
        return super.toString();
    }
}
