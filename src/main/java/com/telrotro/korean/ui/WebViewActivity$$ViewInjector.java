/*
 * Binds WebViewActivity's four view fields by looking up each id in source through the finder and
 * casting the result. The last argument of findRequiredView names the field for the error raised
 * when the view is absent. reset sets the same four fields back to null.
 */
package com.telrotro.korean.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telrotro.korean.R;

public class WebViewActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final WebViewActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.root_view, "field 'mRootView'");
    target.mRootView = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.setting_return_view, "field 'mSettingReturnView'");
    target.mSettingReturnView = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.web_title, "field 'mWebTitle'");
    target.mWebTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.share_view, "field 'mShareView'");
    target.mShareView = (FrameLayout) view;
  }

  public static void reset(WebViewActivity target) {
    target.mRootView = null;
    target.mSettingReturnView = null;
    target.mWebTitle = null;
    target.mShareView = null;
  }
}
