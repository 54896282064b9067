/*
 * Reads the device model and the Android release text straight from android.os.Build.
 */
package com.telrotro.korean.devices;

import android.os.Build;

public class HardwareAdapter {
    /** 手机型号 */
    public static String getBuildModel() {
        return Build.MODEL;
    }

    /** 系统版本,如 "4.4.2" */
    public static String getBuildRelease() {
        return Build.VERSION.RELEASE;
    }
}
