/*
 * Binds WebViewFragment's three view fields to views found by id in the given source, and reset
 * clears them again; findRequiredView fails with the quoted field name when an id is absent, so
 * the layout must hold all three.
 */
package com.telrotro.korean.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.telrotro.korean.R;

public class WebViewFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final WebViewFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.webView, "field 'webView'");
    target.webView = (WebView) view;
    view = finder.findRequiredView(source, R.id.empty_view_root, "field 'mEmptyView'");
    target.mEmptyView = view;
    view = finder.findRequiredView(source, R.id.empty_view_indicator, "field 'mEmptyViewIndicator'");
    target.mEmptyViewIndicator = (ImageView) view;
  }

  public static void reset(WebViewFragment target) {
    target.webView = null;
    target.mEmptyView = null;
    target.mEmptyViewIndicator = null;
  }
}
