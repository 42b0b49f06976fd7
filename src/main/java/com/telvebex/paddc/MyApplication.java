/*
 * Application subclass that publishes itself through a static field and holds app-wide AppData and
 * a PlaySoundUtil. onCreate sets up the UI, theme, storage and page libraries in turn. It then
 * starts analytics only when the saved AppConfig records that the privacy policy was read.
 */
package com.telvebex.paddc;

import android.app.Application;

import com.telvebex.commonlib.utils.PlaySoundUtil;
import com.telvebex.paddc.model.AppData;
import com.telvebex.paddc.model.config.AppConfig;
import com.telvebex.paddc.model.config.AppConfigStorage;
import com.telvebex.paddc.model.config.ThemeStyleManager;
import com.tencent.mmkv.MMKV;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.xuexiang.xpage.PageConfig;
import com.xuexiang.xui.XUI;

public class MyApplication extends Application {

    /**
     * Null until onCreate reaches the assignment below, so getInstance cannot be relied on before
     * that point.
     */
    public static MyApplication instance;

    public AppData appData = new AppData();

    public PlaySoundUtil soundUtil;

    public static MyApplication getInstance() {
        return instance;
    }

    public AppConfig getAppConfig() {
        // Delegates to AppConfigStorage on every call; this class keeps no cached copy.
        AppConfig config = AppConfigStorage.getInstance().loadConfig();
        return config;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        XUI.h(this);
        XUI.b(false);
        instance = this;

        ThemeStyleManager.getInstance().init(this);

        soundUtil = new PlaySoundUtil(this);

        // MMKV初始化
        MMKV.l(this);

        // PageConfig
        PageConfig.c()
                .a(false)
                .g(this);


        // Runs after the storage and theme setup above, because the analytics step reads the saved
        // config.
        initExtras();
        initUmengAnalytics();
    }

    public final void initExtras() {
    }

    public final void initUmengAnalytics()
    {
        AppConfig config = getAppConfig();

        // 隐私协议通过之后才启用统计
        if(config.ReadPrivacyPolicy == true){
            // Umeng SDK预初始
            String UMENG_APPKEY = "YOUR_UMENG_APPKEY";
            String UMENG_CHANNEL = "common";
            UMConfigure.preInit(this, UMENG_APPKEY, UMENG_CHANNEL);

            // 如果有隐私管理功能的App，请在用户同意了隐私政策之后再调用友盟的初始化函数。
            // Umeng SDK初始化
            UMConfigure.init(this, UMENG_APPKEY, UMENG_CHANNEL, 1, null);

            // 设置场景类型
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        }
    }
}
