package com.telrotro.korean.ui.webview;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.telrotro.korean.ui.share.CommonShareParamsEx;

/**
 * The page's "share" object: the page hands over what it wants shared, and the listener opens the
 * share panel with it. getInfo is called by JS on a WebView thread, not the main thread.
 */
public class JavaScriptInterfaceShareJS {

    public interface ShareListener {
        void onShare(CommonShareParamsEx commonShareParamsEx);
    }

    private final CommonShareParamsEx mShareInfo;
    private final ShareListener mShareListener;

    public JavaScriptInterfaceShareJS(CommonShareParamsEx shareInfo, Context context, ShareListener shareListener) {
        mShareInfo = shareInfo;
        mShareListener = shareListener;
    }

    /**
     * The data of the page's app_title, app_desc, app_desc_weibo, app_link and app_share_type
     * elements and the sources of app_img_url and app_big_img_url. The share type does not change
     * how a page is shared.
     */
    @JavascriptInterface
    public void getInfo(String title, String desc, String descWeibo, String link, String shareType, String imgUrl, String bigImgUrl) {
        mShareInfo.setTitle(title);
        mShareInfo.setDescription(desc);
        mShareInfo.weibo_description = descWeibo;
        mShareInfo.setShare_url(link);
        mShareInfo.setThumb_url(imgUrl);
        mShareInfo.big_thumb_url = bigImgUrl;
        mShareListener.onShare(mShareInfo);
    }
}
