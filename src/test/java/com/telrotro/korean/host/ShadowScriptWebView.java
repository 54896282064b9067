package com.telrotro.korean.host;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** A WebView that, like the real one, runs a "javascript:" URL in the page it shows instead of leaving it. */
@Implements(WebView.class)
public class ShadowScriptWebView extends ShadowWebView {
	private String page;

	@Implementation
	@Override
	protected void loadUrl(String url) {
		super.loadUrl(url);
		if (!url.startsWith("javascript:")) page = url;
	}

	@Implementation
	@Override
	protected String getUrl() {
		return page;
	}
}
