// Stand-in for the Testin crash-report SDK. Nothing is recorded or sent.
package com.testin.agent;

import android.content.Context;

public class TestinAgent {

    public static void init(Context context, String appKey) {
    }

    public static void setUserInfo(String userInfo) {
    }

    public static void onStart(Context context) {
    }

    public static void onStop(Context context) {
    }
}
