package com.telvebex.commonlib.model.update;

public class AppUpdateInfo {

    public String AppName;
    public String Url;// note: 更新安装包地址
    public String Md5;// note: md5 校验值
    public String UpdateList;// note: 更新项
    public String Title;// note: 更新标题
    public String Content;// note: 更新内容
    public int VerCode;// note: 最新版本号
    public int CurrVerCode;// note: 当前版本号
    public int UpdateBiz;// 更新操作 1：强制更新 3：打开手机浏览器手动更新并安装

    /**
     * Any UpdateBiz other than 1 or 3 makes both checks false.
     */
    public boolean forceUpdate() {
        boolean r = this.UpdateBiz == 1;
        return r;
    }

    public boolean openBrowser() {
        boolean r = UpdateBiz == 3;
        return r;
    }


}
