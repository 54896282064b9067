// Stand-in for the sharekit (smartkit) ShareTool, which hands out the Weibo, QQ and WeChat share APIs.
package com.sharekit.smartkit.tools;

import android.app.Activity;

import com.sharekit.smartkit.core.QQ;
import com.sharekit.smartkit.core.SinaWeibo;
import com.sharekit.smartkit.core.WeChat;

public class ShareTool {

    public static SinaWeibo getSinaWeiboShareApi(Activity activity, String appKey) {
        return new SinaWeibo();
    }

    public static QQ getQQShareApi(Activity activity, String appId, String appName) {
        return new QQ();
    }

    public static WeChat getWeChatShareApi(Activity activity, String appId) {
        return new WeChat(activity, appId);
    }
}
