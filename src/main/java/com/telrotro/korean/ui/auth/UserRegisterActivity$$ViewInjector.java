/*
 * Binds each of the register screen's view fields to the view with its layout id, and can clear
 * them all again. inject looks up fourteen views through the ButterKnife Finder in the given
 * source, casts each one to its field's declared widget type and stores it on the target. reset
 * sets those same fields back to null. inject has to run after the layout holding these ids is in
 * place, because every lookup is required.
 */
package com.telrotro.korean.ui.auth;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telrotro.korean.R;

public class UserRegisterActivity$$ViewInjector {
  /**
   * Every id goes through findRequiredView, so a layout missing any one of these ids stops the
   * whole inject instead of leaving that field null. The quoted field name is the label given to
   * that failure. A view of a different widget type makes its cast throw ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final com.telrotro.korean.ui.auth.UserRegisterActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.login_cancel_wrapper, "field 'mLoginCancelWrapper'");
    target.mLoginCancelWrapper = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.login_user_name, "field 'mLoginUserName'");
    target.mLoginUserName = (EditText) view;
    view = finder.findRequiredView(source, R.id.login_nickname, "field 'mLoginNickName'");
    target.mLoginNickName = (EditText) view;
    view = finder.findRequiredView(source, R.id.login_password, "field 'mLoginPassword'");
    target.mLoginPassword = (EditText) view;
    view = finder.findRequiredView(source, R.id.login_submit, "field 'mLoginSubmit'");
    target.mLoginSubmit = (Button) view;
    view = finder.findRequiredView(source, R.id.agree_others_co_chb, "field 'mAgreeOthersCoChb'");
    target.mAgreeOthersCoChb = (CheckBox) view;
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
    view = finder.findRequiredView(source, R.id.telrotro_agree_link, "field 'mTelrotroAgreeLink'");
    target.mTelrotroAgreeLink = (TextView) view;
    view = finder.findRequiredView(source, R.id.logo_holder, "field 'mLogoHolder'");
    target.mLogoHolder = (ImageView) view;
  }

  /**
   * Clears every field that inject sets, in the same order, so the target no longer holds the
   * views. Any field added to inject needs a matching line here.
   */
  public static void reset(com.telrotro.korean.ui.auth.UserRegisterActivity target) {
    target.mLoginCancelWrapper = null;
    target.mLoginUserName = null;
    target.mLoginNickName = null;
    target.mLoginPassword = null;
    target.mLoginSubmit = null;
    target.mAgreeOthersCoChb = null;
    target.mShortcutLoginExplain = null;
    target.mLoginOauthQq = null;
    target.mLoginOauthWechat = null;
    target.mLoginOauthWeibo = null;
    target.mShortcutLogin = null;
    target.mLoginContentWrapper = null;
    target.mTelrotroAgreeLink = null;
    target.mLogoHolder = null;
  }
}
