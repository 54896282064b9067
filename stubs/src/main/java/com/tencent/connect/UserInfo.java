// Stand-in for the Tencent QQ open SDK's UserInfo. No network here: the profile of a signed-in token
// is answered at once (ret 0, a nickname, no picture); a token without a sign-in gets ret 100030,
// which asks for a new authorization.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private final QQToken mToken;

    public UserInfo(Context context, QQToken token) {
        mToken = token;
    }

    public void getUserInfo(IUiListener listener) {
        try {
            listener.onComplete(mToken.accessToken == null ? new JSONObject().put("ret", 100030)
                    : new JSONObject().put("ret", 0).put("nickname", "QQ사용자")
                    .put("figureurl_qq_2", ""));
        } catch (JSONException e) {
            listener.onError(new UiError(-1, e.getMessage(), null));
        }
    }
}
