// Stand-in for the sharekit (smartkit) WeChat share API over the WeChat SDK's IWXAPI. WeChat is
// never installed here, so the share calls hand nothing on.
package com.sharekit.smartkit.core;

import android.content.Context;

import com.sharekit.smartkit.params.WeChatParams;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeChat {
    public static final int TYPE_WEB_PAGE = 1;
    public static final int TYPE_VIDEO = 2;

    private final IWXAPI mWeChatApi;

    public WeChat(Context context, String appId) {
        mWeChatApi = WXAPIFactory.createWXAPI(context, appId);
    }

    public IWXAPI getmWeChatApi() {
        return mWeChatApi;
    }

    public void shareWeChatSession(WeChatParams params, int type) {
    }

    public void shareWeChatTimeline(WeChatParams params, int type) {
    }

    public void shareWeChatFavourite(WeChatParams params, int type) {
    }
}
