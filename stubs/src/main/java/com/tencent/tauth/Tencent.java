// Stand-in for the Tencent QQ open SDK's Tencent entry point. There is no QQ app and no network here:
// a sign-in is answered at once as if this device's QQ user had agreed, with a fresh access token
// and the user's openid, which is made once per install and kept in the stand-in's own preferences.
// The login-data hand-over of an activity result has nothing to hand over and reports a cancel.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {
    private final QQToken mToken = new QQToken();
    private final Context mContext;

    private Tencent(Context context) {
        mContext = context.getApplicationContext();
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(context);
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        SharedPreferences prefs = mContext.getSharedPreferences("qq_standin", Context.MODE_PRIVATE);
        String openid = prefs.getString("openid", null);
        if (openid == null) {
            openid = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            prefs.edit().putString("openid", openid).commit();
        }
        mToken.openid = openid;
        mToken.accessToken = UUID.randomUUID().toString().replace("-", "");
        try {
            listener.onComplete(new JSONObject().put("ret", 0).put("openid", mToken.openid)
                    .put("access_token", mToken.accessToken).put("expires_in", 7776000));
        } catch (JSONException e) {
            listener.onError(new UiError(-1, e.getMessage(), null));
        }
    }

    public void reAuth(Activity activity, String scope, IUiListener listener) {
        login(activity, scope, listener);
    }

    public void logout(Context context) {
        mToken.accessToken = null;
    }

    public boolean handleLoginData(Intent data, IUiListener listener) {
        listener.onCancel();
        return false;
    }

    public QQToken getQQToken() {
        return mToken;
    }
}
