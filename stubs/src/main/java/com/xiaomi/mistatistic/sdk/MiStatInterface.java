// Stand-in for the Xiaomi MiStat analytics SDK. Nothing is recorded or sent.
package com.xiaomi.mistatistic.sdk;

import android.content.Context;

public class MiStatInterface {

    public static void initialize(Context context, String appId, String appKey, String channel) {
    }

    public static void recordCountEvent(String category, String key) {
    }

    public static void recordCalculateEvent(String category, String key, long value) {
    }
}
