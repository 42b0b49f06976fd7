package com.telvebex.paddc.model.menu.db;

/**
 * 单机定位和网络版得到的服务器地址
 */
public class LocateInfo {

    public int TId; // RECNO

    public String No;   // CPUNO 对于单机定位，就是单机的机号1001-1010等；对于网络版，就是用户在设置对话框中输入的机号，例如0101, 16等

    public String Name; // 单机定位时最大机号；网络版时的服务器IP Address，在点击登陆后，UI中显示这个属性，格式如“服务器名-IP”

    public String DogNo;    // 加密锁序号，单机定位有效，网络版为0或空

    /**
     * A new instance starts with Type 0 and Status 0, which by these codes means standalone and
     * logged in.
     */
    public int Type;    // CpuType，机号类型，0-单机定位，1-网络版

    public int Status;  // Status, 登陆状态，0-已经登陆成功，-1-没登陆

}
