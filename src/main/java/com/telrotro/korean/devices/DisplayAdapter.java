/*
 * Static helpers for screen metrics and dip conversion, plus switching keep-screen-on for an
 * activity window. Metrics cached by init are used when present; otherwise each call reads them
 * from the application's resources.
 */
package com.telrotro.korean.devices;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.telrotro.korean.core.MEApplication;

/**
 * 屏幕适配:屏幕尺寸、密度与 dip 换算,以及播放时保持屏幕常亮。
 */
public class DisplayAdapter {
    private static DisplayMetrics sMetrics;

    /** 启动时记录屏幕数据 */
    public static void init(Context context) {
        sMetrics = context.getResources().getDisplayMetrics();
    }

    private static DisplayMetrics metrics() {
        return sMetrics != null ? sMetrics : MEApplication.get().getResources().getDisplayMetrics();
    }

    public static int dip2px(Context context, float dip) {
        // Adding 0.5 before the int cast rounds to nearest. For example, 10 dip at density 1.5
        // gives 15.5, which truncates to 15; 3 dip gives 4.5 + 0.5, which is 5.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(float dip) {
        return (int) (dip * metrics().density + 0.5f);
    }

    public static int getWidthPixels() {
        return metrics().widthPixels;
    }

    public static int getHeightPixels() {
        return metrics().heightPixels;
    }

    public static int getDensityDpi() {
        return metrics().densityDpi;
    }

    /**
     * This only sets a window flag; no PowerManager wake lock is taken, so no permission is
     * needed.
     */
    public static void aquireWakeLock(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static void releaseWakeLock(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
