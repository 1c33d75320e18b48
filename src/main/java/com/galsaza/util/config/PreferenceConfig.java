/*
 * IConfig stored in a private SharedPreferences file named "config", with one instance per
 * application context.
 */
package com.galsaza.util.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 由SharedPreferences实现的本地配置
 */
public class PreferenceConfig implements IConfig {
    private static PreferenceConfig instance;
    private final Context context;
    private SharedPreferences preferences;

    private PreferenceConfig(Context context) {
        this.context = context.getApplicationContext();
    }

    /** 每个Application一份：换了Application（如测试中每次新建）时重新绑定 */
    public static synchronized PreferenceConfig getPreferenceConfig(Context context) {
        // A different application context replaces the instance, and the new one has no
        // preferences until loadConfig runs again.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PreferenceConfig(context);
        }
        return instance;
    }

    @Override
    public boolean isLoadConfig() {
        return preferences != null;
    }

    @Override
    public void loadConfig() {
        preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    @Override
    public String getString(String key, String defaultValue) {
        // Reads and writes go through preferences, which is null until loadConfig runs, so
        // loadConfig has to come first.
        return preferences.getString(key, defaultValue);
    }

    @Override
    public void setString(String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background
        // without reporting failure.
        preferences.edit().putString(key, value).apply();
    }
}
