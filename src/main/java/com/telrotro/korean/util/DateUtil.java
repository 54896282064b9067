/*
 * Formats a millisecond count as minutes and seconds, so 125400 ms gives 125 s and is shown as
 * "02:05".
 */
package com.telrotro.korean.util;

import java.util.Locale;

public class DateUtil {
    /** 毫秒转为播放时间 "mm:ss" */
    public static String msToFormatString(int ms) {
        int seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
