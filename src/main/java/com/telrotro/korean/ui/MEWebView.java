/*
 * WebView subclass with no added behavior. Its three constructors match WebView's, so it can be
 * created in code or inflated from a layout, with or without a style.
 */
package com.telrotro.korean.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class MEWebView extends WebView {
    public MEWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MEWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MEWebView(Context context) {
        super(context);
    }
}
