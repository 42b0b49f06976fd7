package com.telvebex.paddc.model;

import java.util.Map;

/**
 * Process-wide runtime state kept by MyApplication: the logged-in waiter's credentials (read under
 * several names by the presenters), the mute flag, the store values from the data package and the
 * last sold-out map.
 */
public class AppData {

    // 登录信息: one login fills every name the presenters read it under
    public String userNo;
    public String userPwd;
    public String staffNo;
    public String staffPassword;
    public String userId;
    public String password;
    public String waiterId;
    public String waiterName;
    public String loginCashier;
    public boolean waiterLoggedIn;
    public boolean isLoggedIn;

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
        userNo = staffNo = userId = waiterId = waiterName = loginCashier = waiterNo;
        userPwd = staffPassword = password = waiterPwd;
        waiterLoggedIn = isLoggedIn = true;
    }

    public void clearWaiterLogin() {
        userNo = staffNo = userId = waiterId = waiterName = loginCashier = null;
        userPwd = staffPassword = password = null;
        waiterLoggedIn = isLoggedIn = false;
    }

    public void logout() {
        clearWaiterLogin();
    }
}
