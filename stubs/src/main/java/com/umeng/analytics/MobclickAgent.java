// Stand-in for the Umeng analytics SDK's MobclickAgent. Nothing is sent anywhere: page and event
// calls are dropped, reported errors are only logged.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }

    public static void reportError(Context context, Throwable e) {
        Log.w("MobclickAgent", "reportError", e);
    }

    public static void updateOnlineConfig(Context context) {
    }
}
