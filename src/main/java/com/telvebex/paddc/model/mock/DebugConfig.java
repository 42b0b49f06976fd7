/*
 * Collects process-wide static debug switches that other classes read directly; for example,
 * HelperPresenter checks logHttp before logging request and reply text. The fields are mutable and
 * shared with no synchronisation, so a change made anywhere applies to every later reader. The
 * mock defaults (passwords, device number, counts) are only initial values.
 */
package com.telvebex.paddc.model.mock;

/**
 * 调试配置
 * 这里的mockXXX，为developer设定的作用于模拟数据的调试选项
 */
public class DebugConfig {

    // 是否启用模拟数据
    public static boolean mockEnabled;
    // 是否记录与服务器交互的信息
    public static boolean logHttp;

    // 以下配置项仅在mockEnabled为true时起作用
    public static boolean mockDeskData;    // 是否启用模拟数据的餐台信息
    public static boolean mockPeripheralData;    // 是否启用模拟的周边数据
    public static boolean mockFoodData; // 是否启用模拟的菜品数据

    public static String mockAdminPassword = "999888";
    public static String mockSupervisorPassword = "999888";
    public static boolean mockSysParams;    // 是否启用模拟的系统参数

    public static boolean mockTimeData;    // 是否启用模拟的时间数据
    public static String mockDeviceId = "0101";
    public static int mockGuaDanCount = 1;   // 模拟的全单挂单的数据条数
    public static int mockDiscountCount = 1;   // 模拟的整单折扣的数据条数
    public static boolean mockOffline;    // 是否启用模拟断网

    public static boolean mockLogin;    // 是否跳过服务器登录
    public static boolean mockFlagH;    // 是否以mockCountK/L覆盖所有小类的行列数
    public static boolean mockFlagI;    // 是否以mockCountK/L覆盖小类mockDeviceId的行列数
    public static int mockCountK;    // 模拟的行数
    public static int mockCountL;    // 模拟的列数
    public static boolean disableGetFoodGqList;    // 是否停用沽清查询
    public static boolean forceDataUpdate;    // 是否忽略版本强制更新数据
    public static boolean logRequests;    // 是否记录下单请求
}
