/*
 * Shows toasts from text or a string resource through the application context, so callers need no
 * Activity.
 */
package com.telrotro.korean.util;

import android.widget.Toast;

import com.telrotro.korean.core.AppConfig;
import com.telrotro.korean.core.MEApplication;

public class ToastUtils {

    public static void show(String text, int duration) {
        Toast.makeText(MEApplication.get(), text, duration).show();
    }

    public static void show(int resId, int duration) {
        Toast.makeText(MEApplication.get(), resId, duration).show();
    }

    /** 只在调试版显示 */
    public static void showWhenDebug(String text, int duration) {
        if (AppConfig.DEBUG) {
            show(text, duration);
        }
    }
}
