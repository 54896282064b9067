// Stand-in for the TalkingData ad-tracking SDK. Nothing is recorded or sent.
package com.tendcloud.appcpa;

import android.content.Context;

public class TalkingDataAppCpa {

    public static void init(Context context, String appId, String channel) {
    }

    public static void onRegister(String accountId) {
    }

    public static void onLogin(String accountId) {
    }
}
