/*
 * Log.d and Log.e wrappers that accept any object as the tag.
 */
package com.galsaza.util;

import android.util.Log;

/**
 * 日志工具，tag为字符串时直接使用，否则使用对象的类名
 */
public class Logger {

    public static void d(Object tag, String msg) {
        Log.d(tagOf(tag), msg);
    }

    public static void e(Object tag, String msg) {
        Log.e(tagOf(tag), msg);
    }

    private static String tagOf(Object tag) {
        // A RegisterActivity instance logs under "RegisterActivity"; a null tag reaches getClass()
        // and throws NullPointerException.
        return tag instanceof String ? (String) tag : tag.getClass().getSimpleName();
    }
}
