// Stand-in for the WeChat SDK's IWXAPI. There is no WeChat app and no network here. Shares are not
// handed on (isWXAppInstalled is false). A sign-in request (SendAuth.Req) is answered at once as
// if this device's WeChat user had agreed: the app's .wxapi.WXEntryActivity is started with an
// auth code, made once per install and kept in the stand-in's own preferences, and handleIntent
// hands that answer to the activity as a SendAuth.Resp.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.UUID;

public class IWXAPI {
    private static final String EXTRA_CODE = "standin_wx_auth_code";
    private static final String EXTRA_STATE = "standin_wx_auth_state";

    private final Context mContext;

    IWXAPI(Context context) {
        mContext = context.getApplicationContext();
    }

    public boolean registerApp(String appId) {
        return true;
    }

    public boolean isWXAppInstalled() {
        return false;
    }

    public boolean sendReq(BaseReq req) {
        if (!(req instanceof SendAuth.Req)) return false;
        SharedPreferences prefs = mContext.getSharedPreferences("wechat_standin", Context.MODE_PRIVATE);
        String code = prefs.getString("code", null);
        if (code == null) {
            code = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("code", code).commit();
        }
        String pkg = mContext.getPackageName();
        mContext.startActivity(new Intent().setClassName(pkg, pkg + ".wxapi.WXEntryActivity")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(EXTRA_CODE, code).putExtra(EXTRA_STATE, ((SendAuth.Req) req).state));
        return true;
    }

    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || !intent.hasExtra(EXTRA_CODE)) return false;
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = intent.getStringExtra(EXTRA_CODE);
        resp.state = intent.getStringExtra(EXTRA_STATE);
        handler.onResp(resp);
        return true;
    }
}
