package com.telvebex.paddc.model.menu.db;

/**
 * 收银员信息Table
 */
public class CashierInfo {

    public String CashierID;    // USERCODE, 收银员工号/代码

    public String CashierName;      // USERNAME，收银员名称

    public String UserPass;     // 收银员密码

    public String UserAuth;     // 收银员的权限字符串，由多个字符组成，每个字符代表一个权限，顺序和编号如下
    // 1 # 开台权限  K,     2 # 开/并台权限 D,     3 # 点菜权限 K,     4 # 再次下单权限  K,
    // 5 # 菜品详情修改权限  K,     6 # 取消全单权限 K,      7 # 全单打折权限 K,     8 # 整单折让权限  K,
    // 9 # 赠送权限    K,     10 # 改价权限  K,     11 # 修改时价权限  K,     12 # 作通权限（不含Order作通）  K,
    // 13 # 催菜权限  K,     14 # 启用划菜权限（来自启用划单功能选项FunOption）  K,     15 # 结账权限  K,
    // 16 # 单品打折权限  K,     17 # 再拆出权限  K,     18 # 挂单权限  K,     19 # 恢复挂单权限  K,
    // 20 #赠送权限  D,     21 #改单价  D,     22 #修改时价   D,     23 #再品权限（含Order再品）  K,
    // 24 #格式调单权限   D,     25 #转台、转房，并台，拆台（已并台的）权限 D,     26 # 反结账权限  K,
    // 27 # 餐台查询权限  K,     28 # 套菜拆分权限  K

    public boolean hasZengSongAuth() {
        // Position 20 in the list above (赠送权限 D) is index 19 because charAt counts from 0, and
        // only an uppercase Y grants it.
        try {
            return "Y".equals("" + UserAuth.charAt(19));
        }
        catch (Exception e) {
            // A null UserAuth or one shorter than 20 characters ends up here and counts as no
            // permission.
            return false;
        }
    }
}
