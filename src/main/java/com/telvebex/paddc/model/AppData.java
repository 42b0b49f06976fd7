package com.telvebex.paddc.model;

import java.util.Map;

/**
 * Process-wide runtime state kept by MyApplication: the logged-in waiter's credentials, the mute
 * flag, the store values from the data package and the last sold-out map.
 */
public class AppData {

    // 登录信息: the waiter's number and password, which every command sends
    public String userNo;
    public String userPwd;
    public String waiterName;
    public boolean waiterLoggedIn;

    // 静音: the home mute button sets it; the background music and the order sounds read it
    public boolean musicMuted;

    // 门店信息 (StoreInfo of the data package)
    public String storeName;
    public String baseDataVer;
    public String baseServerVer;
    public String tAccount;
    public String warehouseId;

    // 沽清信息: SelloutInfo keyed by foodNo
    public Map<String, ?> selloutInfoMap;

    // 是否处于空闲页面
    public boolean idleFragmentShowing;

    public void saveCredentials(String waiterNo, String waiterPwd) {
        userNo = waiterName = waiterNo;
        userPwd = waiterPwd;
        waiterLoggedIn = true;
    }

    public void clearWaiterLogin() {
        userNo = waiterName = null;
        userPwd = null;
        waiterLoggedIn = false;
    }

    public void logout() {
        clearWaiterLogin();
    }
}
