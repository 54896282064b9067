/*
 * Binds each of the eight view fields of WelcomeActivity to the view with the matching id in a
 * source, and clears those fields again. inject looks up each id through the ButterKnife finder
 * and casts it to the field's declared type, while reset sets every field back to null.
 */
package com.telrotro.korean.ui.setting;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.telrotro.korean.R;
import com.viewpagerindicator.CirclePageIndicator;

public class WelcomeActivity$$ViewInjector {
  /**
   * Each lookup is required, so an id missing from the source fails here; the quoted string names
   * the field in that error. A view whose class does not match the field's type fails at its cast.
   */
  public static void inject(ButterKnife.Finder finder, final WelcomeActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.welcome_viewpager, "field 'welcome_viewpager'");
    target.welcome_viewpager = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.welcome_vpindicator, "field 'welcome_vpindicator'");
    target.welcome_vpindicator = (CirclePageIndicator) view;
    view = finder.findRequiredView(source, R.id.btn_register, "field 'mBtnRegister'");
    target.mBtnRegister = (Button) view;
    view = finder.findRequiredView(source, R.id.btn_login, "field 'mBtnLogin'");
    target.mBtnLogin = (Button) view;
    view = finder.findRequiredView(source, R.id.btn_visitor, "field 'mBtnVisitor'");
    target.mBtnVisitor = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.option_wrapper, "field 'mOptionWrapper'");
    target.mOptionWrapper = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.btn_coming, "field 'mBtnComing'");
    target.mBtnComing = (Button) view;
    view = finder.findRequiredView(source, R.id.coming_wrapper, "field 'mComingWrapper'");
    target.mComingWrapper = (LinearLayout) view;
  }

  /**
   * Dropping these references lets the views be collected once the target no longer needs them.
   */
  public static void reset(WelcomeActivity target) {
    target.welcome_viewpager = null;
    target.welcome_vpindicator = null;
    target.mBtnRegister = null;
    target.mBtnLogin = null;
    target.mBtnVisitor = null;
    target.mOptionWrapper = null;
    target.mBtnComing = null;
    target.mComingWrapper = null;
  }
}
