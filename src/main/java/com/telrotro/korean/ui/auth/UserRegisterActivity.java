/*
 * Runs the account screen, where a user creates an email account, binds the current guest device
 * to a new email account, or signs in through QQ, WeChat or Weibo. The email paths check the three
 * fields in onClick and start a UserRegister whose event bus posts back into the onEventMainThread
 * handlers. On success those handlers store the id and credentials in Personalization, report to
 * TalkingData and finish. Each third-party path collects a name, token, photo and ident from its
 * service and ends in a remote_register call; that call's callback saves the same auth info and
 * logs in with UserLogin. WeChat results arrive on WXEntryActivity's event bus, which this
 * activity joins in onCreate and leaves in onDestroy, while the QQ and Weibo SDKs also get results
 * forwarded from onActivityResult.
 */
package com.telrotro.korean.ui.auth;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.JsonObject;
import com.telrotro.api.Api;
import com.telrotro.korean.R;
import com.telrotro.korean.core.AppConfig;
import com.telrotro.korean.core.MEApplication;
import com.telrotro.korean.core.MEException;
import com.telrotro.korean.devices.DeviceUuidFactory;
import com.telrotro.korean.dto.UserAuthInfo;
import com.telrotro.korean.event.AppEvent;
import com.telrotro.korean.event.NewPrimsgEvent;
import com.telrotro.korean.miapi.MiPushApi;
import com.telrotro.korean.provider.DataFetcher;
import com.telrotro.korean.provider.FetcherEventToCallback;
import com.telrotro.korean.provider.UserLogin;
import com.telrotro.korean.provider.UserRegister;
import com.telrotro.korean.provider.personal.Personalization;
import com.telrotro.korean.server.MEAuthHttp;
import com.telrotro.korean.ui.ActionBarBaseActivity;
import com.telrotro.korean.ui.WebViewActivity;
import com.telrotro.korean.ui.setting.WelcomeActivity;
import com.telrotro.korean.util.ExceptionUtil;
import com.telrotro.korean.util.SubscriberBase;
import com.telrotro.korean.util.ToastUtils;
import com.telrotro.korean.wxapi.WXEntryActivity;
import com.telrotro.net.ResponseResultException;
import com.sharekit.smartkit.api.UsersAPI;
import com.sharekit.smartkit.core.BaseIUListener;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tendcloud.appcpa.TalkingDataAppCpa;

import rx.Subscriber;
import rx.schedulers.Schedulers;

public class UserRegisterActivity extends ActionBarBaseActivity implements View.OnClickListener {

    /**
     * Log tag, used when the raw Weibo user-info response is printed.
     */
    private static final String TAG = "UserRegisterActivity";
    @InjectView(R.id.login_cancel_wrapper)
    RelativeLayout mLoginCancelWrapper;
    @InjectView(R.id.login_user_name)
    EditText mLoginUserName;
    @InjectView(R.id.login_nickname)
    EditText mLoginNickName;
    @InjectView(R.id.login_password)
    EditText mLoginPassword;
    @InjectView(R.id.login_submit)
    Button mLoginSubmit;
    @InjectView(R.id.agree_others_co_chb)
    CheckBox mAgreeOthersCoChb;
    @InjectView(R.id.shortcut_login_explain)
    LinearLayout mShortcutLoginExplain;
    @InjectView(R.id.login_oauth_qq)
    ImageView mLoginOauthQq;
    @InjectView(R.id.login_oauth_wechat)
    ImageView mLoginOauthWechat;
    @InjectView(R.id.login_oauth_weibo)
    ImageView mLoginOauthWeibo;
    @InjectView(R.id.shortcut_login)
    LinearLayout mShortcutLogin;
    @InjectView(R.id.login_content_wrapper)
    LinearLayout mLoginContentWrapper;
    @InjectView(R.id.telrotro_agree_link)
    TextView mTelrotroAgreeLink;
    @InjectView(R.id.logo_holder)
    ImageView mLogoHolder;
    UsersAPI mUsersAPI;
    /**
     * Weibo SSO handler, created again on each Weibo tap. onActivityResult forwards non-QQ results
     * to it only once it is non-null.
     */
    SsoHandler mSsoHandler;

    /**
     * Weibo token parsed in AuthDialogListener.onComplete. The later user-info callback reads its
     * token again to pass to remoteLogin.
     */
    Oauth2AccessToken mWeiboAccessToken;

    /**
     * Intent actions that select behaviour. bind_guest makes submit bind the guest and changes the
     * success toast, and the other two choose where the back key leads in onKeyDown.
     */
    public static final String ACTION_BIND_GUEST = "bind_guest";
    public static final String ACTION_FROM_LOGIN = "ACTION_FROM_LOGIN";
    public static final String ACTION_FROM_WELCOME = "ACTION_FROM_WELCOME";
    /**
     * Tencent instance created on each QQ tap. getUserInfo and onActivityResult both use it, so
     * both assume a QQ login was started first.
     */
    Tencent mTencent;
    /**
     * Set to true just before a guest bind request. The error handler shows the bind-failure
     * dialog only while it is true, and once set it stays true for the rest of this activity.
     */
    boolean isBind = false;

    /**
     * Sets the layout, binds the views and routes each clickable view to onClick, then adds the
     * checkbox listener, the focus listeners and the WeChat bus registration.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auth_user_register);
        // Must follow setContentView, so that the required view lookups can find their ids.
        ButterKnife.inject(this);

        getSupportActionBar().hide();
        mLoginSubmit.setOnClickListener(this);
        mLoginCancelWrapper.setOnClickListener(this);
        mLoginOauthQq.setOnClickListener(this);
        mLoginOauthWechat.setOnClickListener(this);
        mLoginOauthWeibo.setOnClickListener(this);
        mTelrotroAgreeLink.setOnClickListener(this);

        // Unchecking the agreement box swaps the submit listener for one that only shows a dialog
        // with the agreement notice, so no request is sent. Checking the box again restores this
        // activity as the listener. The box's starting state is not read, so the swap happens only
        // on a change.
        mAgreeOthersCoChb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    mLoginSubmit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new AlertDialog.Builder(UserRegisterActivity.this)
                                    .setCancelable(true)
                                    .setMessage(getString(R.string.access_agree) + getString(R.string.read_and_agree) + getString(R.string.mofun_protocol))
                                    .setNegativeButton(R.string.common_alert_yes, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).create().show();
                        }
                    });
                } else {
                    mLoginSubmit.setOnClickListener(UserRegisterActivity.this);
                }
            }
        });
        // Analytics event, logged once each time the screen is created.
        AppEvent.onEvent("click_register_611");
        // All three inputs share changeLayout, so the layout follows whichever field's focus
        // changed last.
        mLoginUserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                changeLayout(hasFocus);
            }
        });
        mLoginPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                changeLayout(hasFocus);
            }
        });
        mLoginNickName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                changeLayout(hasFocus);
            }
        });
        //unregister it to prevent register multi times
        WXEntryActivity.getEventBus().unregister(this);
        // Registering right after unregistering leaves exactly one subscription even if onCreate
        // runs again for the same instance. The WXRegisterComplete and WXRegisterCancel handlers
        // below depend on it, and onDestroy removes it.
        WXEntryActivity.getEventBus().register(this);
    }
    /**
     * While a field has focus, the form wrapper loses its bottom alignment and the logo is shown.
     * Without focus, the wrapper is pinned to the parent bottom and the logo is removed from the
     * layout. Fresh params are built each time, so any other rules on the wrapper are replaced.
     */
    private void changeLayout(boolean isFocused){
        if (isFocused) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout
                    .LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            mLoginContentWrapper.setLayoutParams(layoutParams);
            mLogoHolder.setVisibility(View.VISIBLE);
        } else {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout
                    .LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mLoginContentWrapper.setLayoutParams(layoutParams);
            mLogoHolder.setVisibility(View.GONE);
        }

    }

    /**
     * Only delegates, keeping the base class's handling of NewPrimsgEvent.
     */
    @Override
    public void onEventMainThread(NewPrimsgEvent primsg) {
        super.onEventMainThread(primsg);
    }

    /**
     * Receives completion posts from the UserLogin or UserRegister fetchers this activity
     * registered on. A login toasts, sets RESULT_OK, finishes and binds the push alias. A register
     * also writes the returned id, the typed email and the password into the stored auth info
     * before doing the same. The toast depends on whether the intent action was bind_guest.
     */
    public void onEventMainThread(DataFetcher.ExecuteCompletedEvent event) {
        if (event.sender instanceof UserLogin) {
            Toast.makeText(this, R.string.login_success, Toast.LENGTH_LONG).show();
            setResult(RESULT_OK);
            finish();
            bindPushAlias();
        }
        if (event.sender instanceof UserRegister) {
            if (ACTION_BIND_GUEST.equals(getIntent().getAction())) {
                Toast.makeText(this, R.string.bind_success, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, R.string.reg_success, Toast.LENGTH_LONG).show();
            }
            // event.result is cast to int as the new user id. For example, a result of 1234
            // becomes id 1234, and the string "1234" goes to the TalkingData register and login
            // calls.
            UserAuthInfo userAuthInfo = Personalization.get().getUserAuthInfo();
            userAuthInfo.setId((int) event.result);
            userAuthInfo.setEmail(mLoginUserName.getText().toString());
            userAuthInfo.setPassword(mLoginPassword.getText().toString());
            Personalization.get().updateAuthInfo();
            // Clears cached user info so it is loaded again for the new account. The same clear
            // runs once more at the end of this method for every event, including ones from other
            // senders.
            Personalization.get().setUserInfo(null);
            TalkingDataAppCpa.onRegister(String.valueOf(event.result));
            TalkingDataAppCpa.onLogin(String.valueOf(event.result));
            setResult(RESULT_OK);
            finish();
            bindPushAlias();
        }
        Personalization.get().setUserInfo(null);

    }

    /**
     * Dispatches by view id. Because the agreement box can replace the submit listener,
     * login_submit reaches this method only while the box has not been unchecked.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_submit:
                // Both branches check user name, then nickname, then password, and mark only the
                // first empty one with an error. Nothing is sent until all three have text.
                if (ACTION_BIND_GUEST.equals(getIntent().getAction())) {//bind guest
                    if (mLoginUserName.getText().length() == 0) {
                        mLoginUserName.setError(getString(R.string.login_username_empty_alert));
                    } else if (mLoginNickName.getText().length() == 0) {
                        mLoginNickName.setError(getString(R.string.login_nickname_empty_alert));
                    } else if (mLoginPassword.getText().length() == 0) {
                        mLoginPassword.setError(getString(R.string.login_password_empty_alert));
                    } else {
                        // Marks this request as a bind, so a later email-exists error or error
                        // code 40101 shows the bind-failure dialog.
                        isBind = true;
                        UserRegister register = new UserRegister();
                        // Registering on the request's own bus before starting it sends its
                        // completion and error events to the onEventMainThread handlers here.
                        register.getEventBus().register(this);
                        // The bind sends email, password, nickname and then this device's UUID
                        // from DeviceUuidFactory.
                        register.bindGuestToEmailUser(mLoginUserName.getText().toString(), mLoginPassword.getText().toString(),
                                mLoginNickName.getText().toString(), new DeviceUuidFactory(this).getDeviceUuid().toString());
                    }
                } else {
                    if (mLoginUserName.getText().length() == 0) {
                        mLoginUserName.setError(getString(R.string.login_username_empty_alert));
                    } else if (mLoginNickName.getText().length() == 0) {
                        mLoginNickName.setError(getString(R.string.login_nickname_empty_alert));
                    } else if (mLoginPassword.getText().length() == 0) {
                        mLoginPassword.setError(getString(R.string.login_password_empty_alert));
                    } else {
                        UserRegister register = new UserRegister();
                        register.getEventBus().register(this);
                        // Plain registration takes user name, password and nickname, the same
                        // order the bind call uses but without the device id.
                        register.register(mLoginUserName.getText().toString(), mLoginPassword.getText().toString(), mLoginNickName.getText().toString());
                    }

                }
                break;
            case R.id.login_oauth_qq:
                // The loading dialog stays up until one of the listeners below, or getUserInfo,
                // hides it.
                showLoadingDialog();
                mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
                mTencent.login(this, "get_simple_userinfo", new BaseIUListener() {
                    @Override
                    public void onComplete(Object o) {
                        // The SDK result is read through its nameValuePairs map for access_token
                        // and openid, which getUserInfo then uses to fetch the QQ profile.
                        JsonObject jsonObject = Api.apiGson().toJsonTree(o).getAsJsonObject().get("nameValuePairs").getAsJsonObject();
                        String access_token = jsonObject.get("access_token").getAsString();
                        String indent = jsonObject.get("openid").getAsString();
                        getUserInfo(access_token, indent);
                        super.onComplete(o);
                    }

                    @Override
                    public void onError(UiError uiError) {
                        hideLoadingDialog();
                        ToastUtils.show(getString(R.string.login_auth_failed), Toast.LENGTH_SHORT);
                        super.onError(uiError);
                    }

                    @Override
                    public void onCancel() {
                        hideLoadingDialog();
                        super.onCancel();
                    }
                });
                break;
            case R.id.login_oauth_wechat:
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "mofunshow_";
                // A false return from sendReq is taken as WeChat being absent. Otherwise the reply
                // comes back as a WXEntryActivity event handled below.
                boolean hasWeChat = MEApplication.getWeixinApi().sendReq(req);
                if (!hasWeChat) {
                    Toast.makeText(getApplicationContext(), getString(R.string.login_no_wechat_alert), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.login_oauth_weibo:
                // Each tap builds a new AuthInfo and SsoHandler. The result reaches
                // AuthDialogListener, and onActivityResult forwards the SSO reply to this handler.
                final AuthInfo mWeiboAuth = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                        "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
                mSsoHandler = new SsoHandler(this, mWeiboAuth);
                mSsoHandler.authorize(new AuthDialogListener());
                break;
            case R.id.login_cancel_wrapper:
                // Calls onBackPressed directly, which does not pass through the action-based
                // routing in onKeyDown.
                onBackPressed();
                break;
            case R.id.telrotro_agree_link:
                // Opens the agreement page in WebViewActivity, passing its url and title in the
                // extras "url" and "Title".
                Intent webIntent = new Intent(v.getContext(), WebViewActivity.class);
                webIntent.putExtra("url", AppConfig.getTelroTroAgreementUrl());
                webIntent.putExtra("Title", getString(R.string.login_agreement_title));
                startActivity(webIntent);
                break;
        }
    }

    /**
     * when auth success
     *
     * @param event event
     */
    public void onEventMainThread(WXEntryActivity.WXRegisterComplete event) {

        // Passes the WeChat profile and token on to remote registration.
        WXRemoteLogin(event);
    }

    public void onEventMainThread(WXEntryActivity.WXRegisterCancel event) {
        // Only hides the dialog when WeChat authorization is cancelled.
        hideLoadingDialog();
    }

    /**
     * Registers the WeChat account remotely with platform id 12. It sends the nickname, the openid
     * and access token joined by one space, the unionid and the avatar url. The
     * FetcherEventToCallback wrapper is created before remote_register, so its callback is in
     * place when the request reports back.
     */
    private void WXRemoteLogin(final WXEntryActivity.WXRegisterComplete data) {
        UserRegister userRegister = new UserRegister();
        new FetcherEventToCallback(userRegister, new FetcherEventToCallback.FetcherCallback() {
            @Override
            public void onComplete(DataFetcher.ExecuteCompletedEvent event) {
                // On success the shared auth info gets the returned id, the same avatar url for
                // all three photo sizes, the unionid as indent and type "12". It is saved before
                // the login starts.
                UserAuthInfo userAuthInfo = Personalization.get().getAuthInfo();
                userAuthInfo.setId((int) event.result);
                userAuthInfo.setName(data.wxGetUserInfoEntity.getNickname());
                userAuthInfo.setRemote_token(data.wxGetUserInfoEntity.getOpenid() + " " + data.wxGetTokenEntity.getAccess_token());
                userAuthInfo.setPhoto_l(data.wxGetUserInfoEntity.getHeadimgurl());
                userAuthInfo.setPhoto_m(data.wxGetUserInfoEntity.getHeadimgurl());
                userAuthInfo.setPhoto_s(data.wxGetUserInfoEntity.getHeadimgurl());
                userAuthInfo.setIndent(data.wxGetUserInfoEntity.getUnionid());
                userAuthInfo.setType(String.valueOf(12));
                Personalization.get().updateAuthInfo();
                Toast.makeText(UserRegisterActivity.this, R.string.auth_success, Toast.LENGTH_LONG).show();
                // When this login's onPostExecute runs, the device is bound to the account on an
                // IO thread. The response only goes to ToastUtils.showWhenDebug, as an empty
                // string when it is null.
                UserLogin userLogin = new UserLogin() {
                    @Override
                    protected void onPostExecute(UserAuthInfo authInfo) {
                        com.telrotro.korean.server.Api.User().bindDevice(MEApplication.get()).subscribeOn(Schedulers.io()).subscribe(new SubscriberBase<JsonObject>() {
                            @Override
                            public void doOnNext(JsonObject item) {
                                ToastUtils.showWhenDebug(item == null ? "" : item.toString(), Toast.LENGTH_SHORT);
                            }
                        });
                    }
                };
                userLogin.login();
                hideLoadingDialog();
                // The activity finishes right after starting the login, without waiting for its
                // result.
                finish();
            }

            @Override
            public void onError(DataFetcher.ErrorEvent event) {
                hideLoadingDialog();
                if (event.e instanceof MEException) {
                    // Error code 40111 still ends in the auth-success toast. The auth info gets
                    // name, token, unionid and type but keeps its existing id and photos, then a
                    // plain UserLogin runs. Any other error goes to ExceptionUtil.
                    if (((MEException) event.e).getErrorCode() == 40111) {
                        UserAuthInfo userAuthInfo = Personalization.get().getAuthInfo();
                        userAuthInfo.setName(data.wxGetUserInfoEntity.getNickname());
                        userAuthInfo.setRemote_token(data.wxGetUserInfoEntity.getOpenid() + " " + data.wxGetTokenEntity.getAccess_token());
                        userAuthInfo.setIndent(data.wxGetUserInfoEntity.getUnionid());
                        userAuthInfo.setType(String.valueOf(12));
                        Personalization.get().updateAuthInfo();
                        Toast.makeText(UserRegisterActivity.this, R.string.auth_success, Toast.LENGTH_LONG).show();
                        UserLogin userLogin = new UserLogin();
                        userLogin.login();
                        finish();
                        return;
                    }
                }
                ExceptionUtil.handleException(UserRegisterActivity.this, event.e);
            }
        });
        userRegister.remote_register(data.wxGetUserInfoEntity.getNickname(), 12, data.wxGetUserInfoEntity.getOpenid() + " " + data.wxGetTokenEntity.getAccess_token(), data.wxGetUserInfoEntity.getUnionid(), data.wxGetUserInfoEntity.getHeadimgurl());
    }

    /**
     * Binds the push alias through MiPushApi for this context. It is called after a successful
     * email login or register, and after QQ or Weibo remote registration succeeds.
     */
    public void bindPushAlias() {
        MiPushApi.bindPushAlias(this);
    }

    /**
     * Receives error posts from fetchers registered on this activity. A failed UserLogin replaces
     * the stored auth info with one holding only the typed email and an empty password.
     * Separately, during a bind, an email-exists error or a friendly error with code 40101 shows
     * the bind-failure dialog. Response errors and user-friendly errors are shown as a toast of
     * their message, and the loading dialog is hidden in every case.
     */
    public void onEventMainThread(DataFetcher.ErrorEvent event) {

        if (event.sender instanceof UserLogin) {
            UserAuthInfo userAuthInfo = new UserAuthInfo();
            userAuthInfo.setEmail(mLoginUserName.getText().toString());
            userAuthInfo.setPassword("");
            Personalization.get().setAuthInfo(userAuthInfo);
        }

        // an existing-email error is handled the same way as error code 40101
        if ((event.e instanceof MEAuthHttp.MEEmailAlreadyExistException || ((event.e instanceof MEException.MEUserFriendlyException
                && ((MEException.MEUserFriendlyException) event.e).getErrorCode() == 40101)))
                && isBind == true) {
            // Both dialog buttons only dismiss it.
            new AlertDialog.Builder(this).setTitle(R.string.bind_guest_fail)
                    .setMessage(R.string.bind_guest_tips2)
                    .setPositiveButton(R.string.bind_guest_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(R.string.bind_guest_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
        }
        if (event.e instanceof ResponseResultException) {
            ToastUtils.show(event.e.getMessage(), Toast.LENGTH_SHORT);
        }
        if (event.e instanceof MEException.MEUserFriendlyException) {
            ToastUtils.show(event.e.getMessage(), Toast.LENGTH_SHORT);
        }

        hideLoadingDialog();
    }

    @Override
    protected void onDestroy() {
        // Leaves the WeChat bus joined in onCreate, so the finished activity receives no more
        // WeChat events.
        WXEntryActivity.getEventBus().unregister(this);
        hideLoadingDialog();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 10100 goes to the QQ branch, where only result code 10101 is handed to
        // mTencent.handleLoginData. Any other request code goes to the Weibo SSO handler when one
        // exists. With no handler, super.onActivityResult is skipped.
        if (requestCode == 10100) {
            if (resultCode == 10101) {
                // This listener only logs completion. Fetching the profile happens in the listener
                // given to mTencent.login in onClick.
                mTencent.handleLoginData(data, new BaseIUListener() {
                    @Override
                    public void onComplete(Object o) {
                        super.onComplete(o);
                        Log.e("QQ Login", "QQ Login Complete");
                    }

                    @Override
                    public void onError(UiError uiError) {
                        super.onError(uiError);
                    }

                    @Override
                    public void onCancel() {
                        super.onCancel();
                    }
                });
            }
            super.onActivityResult(requestCode, resultCode, data);
        } else if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Fetches the QQ profile with the token held by mTencent and branches on the response's ret
     * field. "0" passes the nickname and figureurl_qq_2 photo to remoteLogin with platform id 7.
     * "100030" starts a re-authorisation and then retries this method with the new token and
     * openid. Any other value only shows the failure toast. The access_token and openid parameters
     * pass through to remoteLogin unchanged.
     */
    public void getUserInfo(final String access_token, final String openid) {
        UserInfo info = new UserInfo(this, mTencent.getQQToken());
        info.getUserInfo(new IUiListener() {
            @Override
            public void onComplete(Object o) {
                JsonObject object = Api.apiGson().toJsonTree(o).getAsJsonObject().get("nameValuePairs").getAsJsonObject();
                if (object.get("ret").getAsString().equals("0")) {
                    String qq_nickname = object.get("nickname").getAsString();
                    String qq_heanderico = object.get("figureurl_qq_2").getAsString();
                    remoteLogin(qq_nickname, access_token, qq_heanderico, openid, 7);
                } else if (object.get("ret").getAsString().equals("100030")) {
                    // reAuth is started through runOnUiThread, so it runs on the main thread
                    // whatever thread delivered this callback.
                    Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            mTencent.reAuth(UserRegisterActivity.this, "get_simple_userinfo", new IUiListener() {
                                @Override
                                public void onComplete(Object o) {
                                    JsonObject jsonObject = Api.apiGson().toJsonTree(o).getAsJsonObject().get("nameValuePairs").getAsJsonObject();
                                    String access_token = jsonObject.get("access_token").getAsString();
                                    String indent = jsonObject.get("openid").getAsString();
                                    // A successful re-auth loops back into getUserInfo, so another
                                    // "100030" reply would prompt the user again.
                                    getUserInfo(access_token, indent);
                                }

                                @Override
                                public void onError(UiError uiError) {
                                    hideLoadingDialog();
                                    ToastUtils.show(getString(R.string.login_auth_failed), Toast.LENGTH_SHORT);
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        }
                    };
                    runOnUiThread(r);
                } else {
                    ToastUtils.show(getString(R.string.login_auth_failed), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onError(UiError uiError) {
                hideLoadingDialog();
                ToastUtils.show(getString(R.string.login_auth_failed), Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancel() {
                hideLoadingDialog();
            }
        });

    }

    /**
     * Shared by the QQ path (platform id 7) and the Weibo path (platform id 3). It registers the
     * remote account, then stores the result and starts UserLogin. Arguments go to remote_register
     * in the order name, platform id, token, indent, photo, which differs from this method's own
     * order.
     */
    public void remoteLogin(final String name, final String remotetoken, final String photo, final String indent, final int platformid) {

        UserRegister userRegister = new UserRegister();
        new FetcherEventToCallback(userRegister, new FetcherEventToCallback.FetcherCallback() {
            @Override
            public void onComplete(DataFetcher.ExecuteCompletedEvent event) {

                // Same save as the WeChat path: the returned id, one photo url for all three
                // sizes, the indent, and the platform id as a string type. For example, 7 becomes
                // "7".
                UserAuthInfo userAuthInfo = Personalization.get().getAuthInfo();
                userAuthInfo.setId((int) event.result);
                userAuthInfo.setName(name);
                userAuthInfo.setRemote_token(remotetoken);
                userAuthInfo.setPhoto_l(photo);
                userAuthInfo.setPhoto_m(photo);
                userAuthInfo.setPhoto_s(photo);
                userAuthInfo.setIndent(indent);
                userAuthInfo.setType(String.valueOf(platformid));
                Personalization.get().updateAuthInfo();

                // The returned id is reported to TalkingData as both a registration and a login.
                TalkingDataAppCpa.onRegister(String.valueOf(event.result));
                TalkingDataAppCpa.onLogin(String.valueOf(event.result));
                Toast.makeText(UserRegisterActivity.this, R.string.auth_success, Toast.LENGTH_LONG).show();
                UserLogin userLogin = new UserLogin() {
                    @Override
                    protected void onPostExecute(UserAuthInfo authInfo) {
                        com.telrotro.korean.server.Api.User().bindDevice(MEApplication.get()).subscribeOn(Schedulers.io()).subscribe(new SubscriberBase<JsonObject>() {
                            @Override
                            public void doOnNext(JsonObject item) {
                                ToastUtils.showWhenDebug(item == null ? "" : item.toString(), Toast.LENGTH_SHORT);
                            }
                        });
                    }
                };
                // Finishes and binds the push alias right after starting the login, without
                // waiting for its result.
                userLogin.login();
                hideLoadingDialog();
                finish();
                bindPushAlias();
            }

            @Override
            public void onError(DataFetcher.ErrorEvent event) {
                hideLoadingDialog();
                if (event.e instanceof MEException) {
                    // On error code 40111 the stored info gets name, token, indent and type but
                    // keeps its previous id and photos. It then logs in and finishes without
                    // binding the push alias. Every other error goes to ExceptionUtil.
                    if (((MEException) event.e).getErrorCode() == 40111) {
                        UserAuthInfo userAuthInfo = Personalization.get().getAuthInfo();
                        userAuthInfo.setName(name);
                        userAuthInfo.setRemote_token(remotetoken);
                        userAuthInfo.setIndent(indent);
                        userAuthInfo.setType(String.valueOf(platformid));
                        Personalization.get().updateAuthInfo();
                        Toast.makeText(UserRegisterActivity.this, R.string.auth_success, Toast.LENGTH_LONG).show();
                        UserLogin userLogin = new UserLogin();
                        userLogin.login();
                        finish();
                        return;
                    }
                }
                ExceptionUtil.handleException(UserRegisterActivity.this, event.e);
            }
        });
        userRegister.remote_register(name, platformid, remotetoken, indent, photo);
    }

    /**
     * Receives the Weibo SSO result. A valid session triggers a user-info request, whose JSON
     * fields name, profile_image_url and idstr become the name, photo and indent for remoteLogin
     * with platform id 3, with the session token as the remote token. An empty response does
     * nothing, and an error hides the dialog and shows a toast on the UI thread. Cancel and SDK
     * exceptions only hide the dialog.
     */
    public class AuthDialogListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            mWeiboAccessToken = Oauth2AccessToken.parseAccessToken(values);
            if (mWeiboAccessToken.isSessionValid()) {
                // No subscribeOn or observeOn is set, so callbacks run on the observable's own
                // thread. onError therefore posts its UI work through runOnUiThread.
                com.telrotro.korean.server.Api.SNS().getWBUserInfo(mWeiboAccessToken.getToken(), mWeiboAccessToken.getUid()).subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoadingDialog();
                                ToastUtils.show(getString(R.string.login_auth_failed), Toast.LENGTH_SHORT);
                            }
                        });
                    }

                    @Override
                    public void onNext(String s) {
                        if (!TextUtils.isEmpty(s)) {
                            JsonObject jsonObject = Api.apiGson().fromJson(s, JsonObject.class);
                            Log.e(TAG, s);
                            String name = jsonObject.get("name").getAsString();
                            String photo = jsonObject.get("profile_image_url").getAsString();
                            String indent = jsonObject.get("idstr").getAsString();
                            remoteLogin(name, mWeiboAccessToken.getToken(), photo, indent, 3);
                        }
                    }
                });


            } else {
                String code = values.getString("code", "");
            }
        }

        @Override
        public void onCancel() {
            hideLoadingDialog();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            hideLoadingDialog();
        }
    }

    /**
     * Returns to WelcomeActivity with action ACTION_JUMP_BACK and closes this screen.
     */
    private void toWelcome() {
        Intent intent = new Intent(this, WelcomeActivity.class);
        intent.setAction("ACTION_JUMP_BACK");
        startActivity(intent);
        finish();
    }

    /**
     * The back key is routed by the launching intent's action. From login it opens
     * UserLoginActivity, from welcome it opens WelcomeActivity, and for a guest bind it falls
     * through to the default handling. Every other case, including any other key, returns false
     * without calling super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getIntent().getAction().equals(ACTION_FROM_LOGIN)) {
                toLogin();
            } else if (getIntent().getAction().equals(ACTION_FROM_WELCOME)) {
                toWelcome();
            } else if (getIntent().getAction().equals(ACTION_BIND_GUEST)) {
                return super.onKeyDown(keyCode, event);
            }
        }
        return false;
    }

    private void toLogin() {
        Intent intent = new Intent(this, UserLoginActivity.class);
        // Opens the login screen with LOGIN_TYPE set to false and closes this one.
        intent.putExtra("LOGIN_TYPE", false);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the loading dialog each time the screen pauses, in addition to the hides in the
        // result listeners.
        hideLoadingDialog();
    }
}
