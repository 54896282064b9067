// Stand-in for the Tencent QQ open SDK's Tencent entry point. QQ sign-in is not available here:
// every sign-in call reports a cancel to the listener it is given, and no user is ever signed in.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

public class Tencent {
    private final QQToken mToken = new QQToken();

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        listener.onCancel();
    }

    public void reAuth(Activity activity, String scope, IUiListener listener) {
        listener.onCancel();
    }

    public void logout(Context context) {
    }

    public boolean handleLoginData(Intent data, IUiListener listener) {
        listener.onCancel();
        return false;
    }

    public QQToken getQQToken() {
        return mToken;
    }
}
