/*
 * IConfig kept in config.properties in the app's files directory and mirrored in memory as
 * Properties. loadConfig fills memory from the file, and every setString rewrites the whole file;
 * loads, reads and writes synchronize on the single instance.
 */
package com.galsaza.util.config;

import android.content.Context;

import com.galsaza.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * 由Properties文件（应用files目录下）实现的本地配置
 */
public class PropertiesConfig implements IConfig {
    private static PropertiesConfig instance;
    private final File file;
    private final Properties properties = new Properties();
    private boolean loaded = false;

    private PropertiesConfig(Context context) {
        file = new File(context.getApplicationContext().getFilesDir(), "config.properties");
    }

    public static synchronized PropertiesConfig getPropertiesConfig(Context context) {
        // Unlike PreferenceConfig, the first caller's application context is kept for good,
        // whatever context later calls pass.
        if (instance == null) {
            instance = new PropertiesConfig(context);
        }
        return instance;
    }

    @Override
    public boolean isLoadConfig() {
        return loaded;
    }

    @Override
    public synchronized void loadConfig() {
        // A missing file counts as empty, and loaded becomes true even when reading fails, so
        // isLoadConfig means a load was attempted, not that it succeeded.
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
            } catch (IOException e) {
                Logger.e(this, "读取配置文件出错：" + e.getMessage());
            }
        }
        loaded = true;
    }

    @Override
    public synchronized String getString(String key, String defaultValue) {
        return properties.getProperty(key, defaultValue);
    }

    @Override
    public synchronized void setString(String key, String value) {
        // Memory is updated before the file, so the new value stays readable even if the write
        // fails.
        properties.setProperty(key, value);
        try (OutputStream out = new FileOutputStream(file)) {
            properties.store(out, null);
        } catch (IOException e) {
            Logger.e(this, "保存配置文件出错：" + e.getMessage());
        }
    }
}
