/*
 * Keeps one shared instance that writes AppConfig as Gson JSON under the key "cfg" in the default
 * MMKV and reads it back, caching the object it reads. persist clears the cache, so the next
 * loadConfig after a save parses the stored JSON again.
 */
package com.telvebex.paddc.model.config;

import com.google.gson.Gson;
import com.telvebex.commonlib.model.IAction;
import com.tencent.mmkv.MMKV;

public class AppConfigStorage {
    public static AppConfigStorage instance = new AppConfigStorage();
    public Gson gson = new Gson();
    /**
     * loadConfig returns this object itself, so callers share it until the next persist.
     */
    public AppConfig cachedConfig;

    public static AppConfigStorage getInstance(){
        return instance;
    }

    public final void persist(AppConfig config) {
        this.cachedConfig = null;
        MMKV.defaultMMKV().j(getConfigKey(), gson.toJson(config));
    }

    public final String getConfigKey(){
        return "cfg";
    }


    /**
     * 取程序配置。
     */
    public AppConfig loadConfig(){
        if(this.cachedConfig != null) {
            return this.cachedConfig;
        }

        AppConfig defaultConfig = AppConfig.defaultConfig();
        try {
            String json = MMKV.defaultMMKV().decodeString(getConfigKey());
            // With no stored value, fromJson yields null. The default is then returned uncached,
            // so each such call gets a separate default object.
            AppConfig config = gson.fromJson(json, AppConfig.class);
            if(config == null) {
                return defaultConfig;
            }
            this.cachedConfig = config;
            return config;
        } catch (Exception e) {
            return defaultConfig;
        }
    }

    /**
     * 保存程序配置。
     */
    public void saveConfig(AppConfig config){
        saveConfigWithCallback(config, null);
    }

    public void save(AppConfig config){
        saveConfig(config);
    }

    /**
     * 保存程序配置。
     */
    public void saveConfigWithCallback(AppConfig config, IAction.With0 action){
        // A null config is ignored, and the callback is not run.
        if(config == null) {
            return;
        }
        persist(config);
        if(action != null) {
            action.run();
        }
    }
}
