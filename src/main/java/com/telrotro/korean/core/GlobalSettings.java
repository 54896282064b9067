/*
 * Exposes two user switches through one shared instance. Each getter reads its flag from
 * Database's shared preferences, with true as the default. Each setter writes the flag back with a
 * synchronous commit. Nothing is cached in the object, so every read sees the last stored value.
 */
package com.telrotro.korean.core;

/**
 * 全局设置,保存在 Database.getSharedPreferences() 中。
 */
public class GlobalSettings {
    /**
     * These strings are the preference keys. Renaming one makes stored choices fall back to the
     * default of true.
     */
    private static final String KEY_DISPLAY_CHINESE = "GlobalSettings_DisplayChinese";
    private static final String KEY_RECEIVE_COURSE_PUSH = "GlobalSettings_ReceiveCoursePush";

    private static final GlobalSettings sInstance = new GlobalSettings();

    public static GlobalSettings get() {
        return sInstance;
    }

    /** 字幕是否显示中文,默认显示 */
    public boolean isDisplayChinese() {
        return Database.getSharedPreferences().getBoolean(KEY_DISPLAY_CHINESE, true);
    }

    public void setDisplayChinese(boolean displayChinese) {
        Database.getSharedPreferences().edit().putBoolean(KEY_DISPLAY_CHINESE, displayChinese).commit();
    }

    /** 是否接收课程推送,默认接收 */
    public boolean allowReceiveCoursePush() {
        return Database.getSharedPreferences().getBoolean(KEY_RECEIVE_COURSE_PUSH, true);
    }

    public void setAllowReceiveCoursePush(boolean allow) {
        Database.getSharedPreferences().edit().putBoolean(KEY_RECEIVE_COURSE_PUSH, allow).commit();
    }
}
