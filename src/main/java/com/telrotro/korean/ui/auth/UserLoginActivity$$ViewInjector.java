/*
 * Binds each view the login layout needs into the matching field of UserLoginActivity, casting it
 * to the field's widget type, and clears those fields again in reset.
 */
package com.telrotro.korean.ui.auth;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.telrotro.korean.R;

public class UserLoginActivity$$ViewInjector {
  /**
   * Looks up 15 views in source, the activity itself when called from ButterKnife.inject(this),
   * and assigns them in order. findRequiredView fails with an error naming the quoted field if the
   * id is absent from the layout. A view whose class does not match the cast fails with
   * ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final com.telrotro.korean.ui.auth.UserLoginActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.login_cancel_wrapper, "field 'mLoginCancelWrapper'");
    target.mLoginCancelWrapper = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.login_user_name, "field 'mLoginUserName'");
    target.mLoginUserName = (EditText) view;
    view = finder.findRequiredView(source, R.id.login_password, "field 'mLoginPassword'");
    target.mLoginPassword = (EditText) view;
    view = finder.findRequiredView(source, R.id.login_submit, "field 'mLoginSubmit'");
    target.mLoginSubmit = (Button) view;
    view = finder.findRequiredView(source, R.id.btnForgetPasswd, "field 'mBtnForgetPasswd'");
    target.mBtnForgetPasswd = (Button) view;
    view = finder.findRequiredView(source, R.id.shortcut_login_explain, "field 'mShortcutLoginExplain'");
    target.mShortcutLoginExplain = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.login_oauth_qq, "field 'mLoginOauthQq'");
    target.mLoginOauthQq = (ImageView) view;
    view = finder.findRequiredView(source, R.id.login_oauth_wechat, "field 'mLoginOauthWechat'");
    target.mLoginOauthWechat = (ImageView) view;
    view = finder.findRequiredView(source, R.id.login_oauth_weibo, "field 'mLoginOauthWeibo'");
    target.mLoginOauthWeibo = (ImageView) view;
    view = finder.findRequiredView(source, R.id.shortcut_login, "field 'mShortcutLogin'");
    target.mShortcutLogin = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.login_content_wrapper, "field 'mLoginContentWrapper'");
    target.mLoginContentWrapper = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.register_submit, "field 'mRegisterSubmit'");
    target.mRegisterSubmit = (Button) view;
    view = finder.findRequiredView(source, R.id.btn_holder, "field 'mBtnHolder'");
    // Stored as a plain View with no cast, so any widget type under btn_holder is accepted.
    target.mBtnHolder = view;
    view = finder.findRequiredView(source, R.id.btn_visitor, "field 'mBtnVistor'");
    target.mBtnVistor = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.logo_holder, "field 'mLogoHolder'");
    target.mLogoHolder = (ImageView) view;
  }

  /**
   * Nulls the same 15 fields inject sets, so code that runs after reset must not touch these
   * views.
   */
  public static void reset(com.telrotro.korean.ui.auth.UserLoginActivity target) {
    target.mLoginCancelWrapper = null;
    target.mLoginUserName = null;
    target.mLoginPassword = null;
    target.mLoginSubmit = null;
    target.mBtnForgetPasswd = null;
    target.mShortcutLoginExplain = null;
    target.mLoginOauthQq = null;
    target.mLoginOauthWechat = null;
    target.mLoginOauthWeibo = null;
    target.mShortcutLogin = null;
    target.mLoginContentWrapper = null;
    target.mRegisterSubmit = null;
    target.mBtnHolder = null;
    target.mBtnVistor = null;
    target.mLogoHolder = null;
  }
}
