// Stand-in for the Sina Weibo SDK's SsoHandler. There is no Weibo app and no network here: authorize
// answers at once as if this device's Weibo user had agreed, with a fresh access token and the
// user's uid, which is made once per install and kept in the stand-in's own preferences. No
// activity result is ever waited for.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.Random;
import java.util.UUID;

public class SsoHandler {
    private final Activity mActivity;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        mActivity = activity;
    }

    public void authorize(WeiboAuthListener listener) {
        SharedPreferences prefs = mActivity.getSharedPreferences("weibo_standin", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = String.valueOf(1000000000L + new Random().nextInt(1000000000));
            prefs.edit().putString("uid", uid).commit();
        }
        Bundle values = new Bundle();
        values.putString("uid", uid);
        values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
        values.putString("expires_in", "157679999");
        listener.onComplete(values);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
