/*
 * Writes debug and error log lines only when AppConfig.DEBUG is set; the tag for error lines may
 * be a string or any object, and for an object its simple class name is used.
 */
package com.telrotro.korean.util;

import android.util.Log;

import com.telrotro.korean.core.AppConfig;

/**
 * 只在调试版输出的日志。tag 可以是字符串,也可以是对象本身(用它的类名)。
 */
public class LogUtil {

    public static void dWhenDebug(String tag, String msg) {
        if (AppConfig.DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void eWhenDebug(Object tag, String msg) {
        if (AppConfig.DEBUG) {
            Log.e(tagOf(tag), msg);
        }
    }

    public static void eWhenDebug(Object tag, Throwable e) {
        if (AppConfig.DEBUG) {
            // getMessage may be null, and String.valueOf turns that into the text "null".
            Log.e(tagOf(tag), String.valueOf(e.getMessage()), e);
        }
    }

    private static String tagOf(Object tag) {
        return tag instanceof String ? (String) tag : tag.getClass().getSimpleName();
    }
}
