// Stand-in for the Sina Weibo SDK's Oauth2AccessToken: the token and user id of a sign-in result
// bundle.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
    private String mToken;
    private String mUid;

    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.mToken = values.getString("access_token", "");
        token.mUid = values.getString("uid", "");
        return token;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(mToken);
    }

    public String getToken() {
        return mToken;
    }

    public String getUid() {
        return mUid;
    }
}
