/*
 * Keeps a stack of the addresses the WebView has loaded, in order.
 */
package com.telrotro.korean.util;

import android.webkit.WebView;

import java.util.Stack;

/**
 * 记录 WebView 依次打开过的页面地址。
 */
public class WebviewUrlStack {
    private final WebView mWebView;
    private final Stack<String> mUrls = new Stack<>();

    public WebviewUrlStack(WebView webView) {
        mWebView = webView;
    }

    /** 页面加载完成时记录地址;刷新同一页面不重复记录 */
    public void push(String url) {
        // Only the top entry is compared, so loading A, B and then A again records all three.
        if (mUrls.isEmpty() || !mUrls.peek().equals(url)) {
            mUrls.push(url);
        }
    }
}
