/*
 * Reads this app's versionName from its own PackageInfo, and gives an empty string if the package
 * lookup fails.
 */
package com.galsaza.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用版本工具
 */
public class AndroidVersionCheckUtils {

    /**
     * 获取当前应用的版本名称
     *
     * @return versionName，取不到时返回空串
     */
    public static String getVersionName(Context context) {
        try {
            // Flags 0 is enough, because versionName needs no optional info.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
