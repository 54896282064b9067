/*
 * Runs the sign-in screen with four routes: a password login through UserLogin; QQ, WeChat and
 * Weibo sign-ins that all end in remoteLogin; and a guest sign-in that binds an anonymous account
 * to the device id. Password-login results come back as DataFetcher events, because the activity
 * registers itself on each UserLogin's event bus. WeChat results arrive on WXEntryActivity's event
 * bus, which onCreate joins and onDestroy leaves. QQ and Weibo results arrive through SDK
 * listeners fed by onActivityResult. Successful routes store the account in Personalization and
 * finish the activity, and most of them also bind the push alias. The launching intent's
 * LOGIN_TYPE extra sets the layout, and its action decides what back does.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.JsonObject;
import com.telrotro.api.Api;
import com.telrotro.korean.R;
import com.telrotro.korean.core.MEApplication;
import com.telrotro.korean.core.MEException;
import com.telrotro.korean.devices.DeviceUuidFactory;
import com.telrotro.korean.dto.UserAuthInfo;
import com.telrotro.korean.event.NewPrimsgEvent;
import com.telrotro.korean.miapi.MiPushApi;
import com.telrotro.korean.provider.DataFetcher;
import com.telrotro.korean.provider.FetcherEventToCallback;
import com.telrotro.korean.provider.UserLogin;
import com.telrotro.korean.provider.UserRegister;
import com.telrotro.korean.provider.personal.Personalization;
import com.telrotro.korean.ui.ActionBarBaseActivity;
import com.telrotro.korean.ui.ForgetPwdActivity;
import com.telrotro.korean.ui.setting.WelcomeActivity;
import com.telrotro.korean.util.ExceptionUtil;
import com.telrotro.korean.util.SubscriberBase;
import com.telrotro.korean.util.ToastUtils;
import com.telrotro.korean.wxapi.WXEntryActivity;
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

import java.util.Timer;
import java.util.TimerTask;

import rx.Observer;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * Serves as the click listener for all tappable views. onClick switches on the view id, and each
 * case returns on its own.
 */
public class UserLoginActivity extends ActionBarBaseActivity implements View.OnClickListener {


    /**
     * Default for the LOGIN_TYPE extra, so an intent without the extra gets the first-open layout
     * with no register or visitor buttons.
     */
    public static final boolean LOGIN_TYPE_FIRST = true;
    public static final boolean LOGIN_TYPE_NOT_FIRST = false;
    public static final String LOGIN_TYPE="LOGIN_TYPE";
    /**
     * Intent action that makes back open WelcomeActivity, in onKeyDown.
     */
    public static final String ACTION_LOGIN_CLICK="ACTION_LOGIN_CLICK";
    public static final String ACTION_ALREADY_LOGOUT="ACTION_ALREADY_LOGOUT";

    private static final String TAG = "UserLoginActivity";


    @InjectView(R.id.login_cancel_wrapper)
    RelativeLayout mLoginCancelWrapper;
    @InjectView(R.id.login_user_name)
    EditText mLoginUserName;
    @InjectView(R.id.login_password)
    EditText mLoginPassword;
    @InjectView(R.id.login_submit)
    Button mLoginSubmit;
    @InjectView(R.id.btnForgetPasswd)
    Button mBtnForgetPasswd;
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
    @InjectView(R.id.register_submit)
    Button mRegisterSubmit;

    /**
     * Created on each QQ tap. getUserInfo and the request-code-10100 branch of onActivityResult
     * read it, so both assume QQ was tapped first.
     */
    Tencent mTencent;
    UsersAPI mUsersAPI;
    /**
     * Created on each Weibo tap. onActivityResult forwards every non-QQ result to it once it
     * exists.
     */
    SsoHandler mSsoHandler;
    /**
     * Written by AuthDialogListener.onComplete and read later by that listener's server callback,
     * after the request returns.
     */
    Oauth2AccessToken mWeiboAccessToken;
    @InjectView(R.id.btn_holder)
    View mBtnHolder;
    @InjectView(R.id.btn_visitor)
    RelativeLayout mBtnVistor;
    @InjectView(R.id.logo_holder)
    ImageView mLogoHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auth_user_login);
        // Must follow setContentView, since the lookups search the inflated layout.
        ButterKnife.inject(this);
        getSupportActionBar().hide();

        mLoginSubmit.setOnClickListener(this);
        mLoginCancelWrapper.setOnClickListener(this);
        mLoginOauthQq.setOnClickListener(this);
        mLoginOauthWechat.setOnClickListener(this);
        mLoginOauthWeibo.setOnClickListener(this);
        mBtnForgetPasswd.setOnClickListener(this);
        // Both text fields share changeLayout, so focus moving between them briefly sends false,
        // then true.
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
        mBtnVistor.setOnClickListener(this);
        mRegisterSubmit.setOnClickListener(this);
        initLayout();
        // Unregistering first means a repeated onCreate on the same instance still leaves only one
        // registration for the WeChat events.
        WXEntryActivity.getEventBus().unregister(this);
        WXEntryActivity.getEventBus().register(this);

    }

    /**
     * With focus, the content wrapper takes no alignment rule, so it sits at the top of its
     * RelativeLayout parent and the logo shows. Without focus, it is pinned to the parent's bottom
     * and the logo is removed from the layout. New params replace the old ones each time, so
     * earlier rules never carry over.
     */
    private void changeLayout(boolean isFocused) {
        if (isFocused) {
            RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            mLoginContentWrapper.setLayoutParams(layoutParams);
            mLogoHolder.setVisibility(View.VISIBLE);
        } else {
            RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mLoginContentWrapper.setLayoutParams(layoutParams);
            mLogoHolder.setVisibility(View.GONE);
        }
    }

    /**
     * A missing extra reads as true. For example, an intent with LOGIN_TYPE=false shows register,
     * holder and visitor and hides the cancel area. With true, or no extra, those three are hidden
     * and the cancel area keeps its layout visibility.
     */
    private void initLayout() {
        boolean firstOpen=getIntent().getBooleanExtra(LOGIN_TYPE,LOGIN_TYPE_FIRST);
        if(!firstOpen){
            mRegisterSubmit.setVisibility(View.VISIBLE);
            mBtnHolder.setVisibility(View.VISIBLE);
            mBtnVistor.setVisibility(View.VISIBLE);
            mLoginCancelWrapper.setVisibility(View.GONE);
        }else {
            mRegisterSubmit.setVisibility(View.GONE);
            mBtnHolder.setVisibility(View.GONE);
            mBtnVistor.setVisibility(View.GONE);
        }
    }

    @Override
    public void onEventMainThread(NewPrimsgEvent primsg) {
        super.onEventMainThread(primsg);
    }

    /**
     * 处理登陆响应
     *
     * @param event 异步响应对象
     */
    public void onEventMainThread(DataFetcher.ExecuteCompletedEvent event) {
        // Only the password login registers this activity on a UserLogin bus. remoteLogin's logins
        // are not registered here.
        if (event.sender instanceof UserLogin) {
            Toast.makeText(this, R.string.login_success, Toast.LENGTH_LONG).show();
            if (event.result instanceof UserAuthInfo) {
                TalkingDataAppCpa.onLogin(String.valueOf(((UserAuthInfo) event.result).getId()));
            }
            // -1 is Activity.RESULT_OK, the value the calling screen receives.
            setResult(-1);
            finish();
            bindPushAlias();
        }
        // Runs for any sender, so the cached user info is dropped even when the event is not a
        // login.
        Personalization.get().setUserInfo(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_submit:
                Intent registerIntent = new Intent(v.getContext(), UserRegisterActivity.class);
                registerIntent.setAction("ACTION_FROM_LOGIN");
                startActivity(registerIntent);
                finish();
                return;
            case R.id.login_submit:
                // An empty name only flags the field; no request is sent.
                if (mLoginUserName.getText().length() == 0) {
                    mLoginUserName.setError(getString(R.string.login_username_empty_alert));
                    return;
                }
                // The password is not checked and may be empty. The server's reply decides.
                showLoadingDialog();

                // The typed credentials are written into the shared auth info and persisted before
                // the request, so UserLogin can read them from Personalization.
                UserAuthInfo userAuthInfo = Personalization.get().getUserAuthInfo();
                userAuthInfo.setEmail(mLoginUserName.getText().toString());
                userAuthInfo.setPassword(mLoginPassword.getText().toString());
                Personalization.get().updateAuthInfo();
                UserLogin userLogin = new UserLogin();
                // Registration comes before login() so the completed or error event cannot be
                // posted before this activity is listening.
                userLogin.getEventBus().register(this);
                userLogin.login();
                return;
            case R.id.btnForgetPasswd:
                startActivity(new Intent(v.getContext(), ForgetPwdActivity.class));
                return;
            case R.id.login_oauth_qq:
                showLoadingDialog();
                // A new instance each tap. The logout before login makes the SDK ask for fresh
                // authorization instead of reusing an old session.
                mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
                mTencent.logout(this);
                mTencent.login(this, "get_simple_userinfo", new BaseIUListener() {
                    @Override
                    public void onComplete(Object o) {
                        // The SDK result is turned into a Gson tree, and its nameValuePairs member
                        // holds the response fields, here access_token and openid.
                        JsonObject jsonObject = Api.apiGson().toJsonTree(o).getAsJsonObject().get("nameValuePairs").getAsJsonObject();
                        getUserInfo(jsonObject.get("access_token").getAsString(), jsonObject.get("openid").getAsString());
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
                return;
            case R.id.login_oauth_wechat:
                // No loading dialog is shown for WeChat. The reply comes back later as a
                // WXRegisterComplete or WXRegisterCancel event.
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "mofunshow_";
                // sendReq returning false is the only case treated as WeChat being unavailable.
                final boolean hasWeChat = MEApplication.getWeixinApi().sendReq(req);
                if (!hasWeChat) {
                    Toast.makeText(getApplicationContext(), getString(R.string.login_no_wechat_alert), Toast.LENGTH_SHORT).show();
                }
                return;
            case R.id.login_oauth_weibo:
                // The app key, redirect URL and the listed scopes go to the Weibo SDK.
                AuthInfo mWeiboAuth = new com.sina.weibo.sdk.auth.AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", "email,direct_messages_read,direct_messages_write," +
                        "friendships_groups_read,friendships_groups_write,statuses_to_me_read," +
                        "follow_app_official_microblog,invitation_write");
                mSsoHandler = new SsoHandler(UserLoginActivity.this, mWeiboAuth);
                // The result is delivered through onActivityResult, which forwards it to this
                // handler and then to AuthDialogListener.
                mSsoHandler.authorize(new AuthDialogListener());

                return;
            case R.id.login_cancel_wrapper:
                // A null KeyEvent is fine here, because the back branch of onKeyDown never reads
                // the event.
                onKeyDown(KeyEvent.KEYCODE_BACK, null);
                return;
            case R.id.btn_visitor:
                // The device UUID, as a string, identifies the anonymous account on the server. No
                // loading dialog is shown for this request.
                com.telrotro.korean.server.Api.User().bindAnonymousUser(String.valueOf(new DeviceUuidFactory(getApplicationContext()).getDeviceUuid()))
                        .subscribe(new Observer<JsonObject>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                if (UserLoginActivity.this != null) {
                                    ExceptionUtil.handleException(UserLoginActivity.this, e);
                                }
                            }

                            @Override
                            public void onNext(JsonObject args) {
                                if (UserLoginActivity.this != null) {
                                    // A new auth info replaces the stored one, so any earlier
                                    // email or remote token is dropped. Only id, token and the
                                    // guest flag are set.
                                    UserAuthInfo newauthInfo = new UserAuthInfo();
                                    newauthInfo.setId(args.get("id").getAsInt());
                                    newauthInfo.setToken(args.get("token").getAsString());
                                    newauthInfo.setGuest(true);
                                    Personalization.get().setAuthInfo(newauthInfo);
                                    // Device binding runs on the io scheduler and is not awaited.
                                    // Its reply is shown only as a debug toast, and finish() runs
                                    // right after it starts.
                                    com.telrotro.korean.server.Api.User().bindDevice(MEApplication.get())
                                            .subscribeOn(Schedulers.io())
                                            .subscribe(new SubscriberBase<JsonObject>() {
                                                @Override
                                                public void doOnNext(JsonObject item) {
                                                    ToastUtils.showWhenDebug(item == null ? "" : item.toString(), Toast.LENGTH_SHORT);
                                                }
                                            });
                                    finish();
                                    bindPushAlias();
                                }
                            }
                        });
                return;
            default:
                return;
        }

    }


    /**
     * ACTION_JUMP_BACK tells WelcomeActivity how it was reached, and this screen closes after
     * starting it.
     */
    private void toWelcome() {
        Intent intent = new Intent(this, WelcomeActivity.class);
        intent.setAction("ACTION_JUMP_BACK");
        startActivity(intent);

        finish();
    }

    /**
     * WeChat sign-in results posted on WXEntryActivity's bus arrive here on the main thread.
     */
    public void onEventMainThread(WXEntryActivity.WXRegisterComplete event) {
        WXRemoteLogin(event);
    }

    public void onEventMainThread(WXEntryActivity.WXRegisterCancel event) {
        hideLoadingDialog();
    }

    private void WXRemoteLogin(WXEntryActivity.WXRegisterComplete data) {
        // The remote token joins openid and access token with one space. For example, openid "o1"
        // and token "t1" give "o1 t1". The unionid is passed as the account identity, and 12 is
        // the platform id.
        remoteLogin(data.wxGetUserInfoEntity.getNickname(), data.wxGetUserInfoEntity.getOpenid() + " " + data.wxGetTokenEntity.getAccess_token(),
                data.wxGetUserInfoEntity.getHeadimgurl(), data.wxGetUserInfoEntity.getUnionid(), 12);
    }


    //绑定推送
    public void bindPushAlias() {
        // Called after password, guest and remote logins succeed, but not on the 40111 path of
        // remoteLogin.
        MiPushApi.bindPushAlias(this);
    }

    /**
     * 异步响应异常处理函数
     */
    public void onEventMainThread(DataFetcher.ErrorEvent event) {
        // On a failed password login, the stored auth info is replaced by one holding only the
        // typed name and an empty password, dropping any id or token kept before.
        if (event.sender instanceof UserLogin) {
            UserAuthInfo userAuthInfo = new UserAuthInfo();
            userAuthInfo.setEmail(mLoginUserName.getText().toString());
            userAuthInfo.setPassword("");
            Personalization.get().setAuthInfo(userAuthInfo);
        }
        if (event.e instanceof MEException) {
            // Only error code 40109 adds this dialog, and both of its buttons just dismiss it. The
            // generic handling below still runs for it.
            if (((MEException) event.e).getErrorCode() == 40109) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.bind_guest_fail)
                        .setMessage(R.string.bind_guest_tips2)
                        .setPositiveButton(R.string.bind_guest_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(R.string.bind_guest_cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create()
                        .show();
            }
        }

        // The loading dialog is hidden last, after the error is reported.
        ExceptionUtil.handleException(this, event.e);
        hideLoadingDialog();
    }

    @Override
    protected void onDestroy() {
        // Leaves the WeChat bus joined in onCreate, so events cannot reach a destroyed activity.
        WXEntryActivity.getEventBus().unregister(this);
        hideLoadingDialog();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 10100 is routed to the QQ SDK, and only when resultCode is 10101 and data
        // is present.
        if (requestCode == 10100) {
            if (resultCode == 10101 && data != null) {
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
     * Fetches the QQ profile. ret "0" signs in on the server with platform id 7. ret "100030"
     * re-authorizes and retries with the new token and openid. Any other ret shows a failure
     * toast. SDK errors hide the loading dialog and show the failure toast; cancels are ignored,
     * so the loading dialog stays until onPause or onDestroy.
     */
    public void getUserInfo(final String access_token, final String openid) {
        // Uses the token the Tencent instance holds after login or reAuth, not the access_token
        // parameter. That parameter is only forwarded to remoteLogin.
        UserInfo info = new UserInfo(this, mTencent.getQQToken());

        info.getUserInfo(new IUiListener() {
            @Override
            public void onComplete(Object o) {
                JsonObject object = Api.apiGson().toJsonTree(o).getAsJsonObject().get("nameValuePairs").getAsJsonObject();
                // A ret of "0" passes the nickname and the figureurl_qq_2 image as name and photo,
                // and the openid as identity.
                if (object.get("ret").getAsString().equals("0")) {
                    remoteLogin(object.get("nickname").getAsString(),
                            access_token,
                            object.get("figureurl_qq_2").getAsString(),
                            openid,
                            7);
                } else if (object.get("ret").getAsString().equals("100030")) {
                    Runnable r = new Runnable() {
                        public void run() {
                            // reAuth is posted to the UI thread through runOnUiThread. On success
                            // it calls getUserInfo again with the new token and openid, so a
                            // second "100030" asks for authorization again.
                            mTencent.reAuth(UserLoginActivity.this, "get_simple_userinfo", new IUiListener() {
                                @Override
                                public void onComplete(Object o) {
                                    JsonObject jsonObject = Api.apiGson().toJsonTree(o).getAsJsonObject().get("nameValuePairs").getAsJsonObject();
                                    getUserInfo(jsonObject.get("access_token").getAsString(), jsonObject.get("openid").getAsString());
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
                } else
                    ToastUtils.show(getString(R.string.login_auth_failed), Toast.LENGTH_SHORT);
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

    /**
     * Receives the Weibo SSO result that onActivityResult forwards through mSsoHandler.
     */
    public class AuthDialogListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            // The token is parsed from the callback bundle, and only a valid session goes on to
            // fetch the profile.
            mWeiboAccessToken = Oauth2AccessToken.parseAccessToken(values);
            if (mWeiboAccessToken.isSessionValid()) {
                // The profile comes from this app's server, given the Weibo token and uid, not
                // from the Weibo SDK.
                com.telrotro.korean.server.Api.SNS().getWBUserInfo(mWeiboAccessToken.getToken(), mWeiboAccessToken.getUid())
                        .subscribe(new Subscriber<String>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                hideLoadingDialog();
                                ExceptionUtil.handleException(UserLoginActivity.this, e);
                            }

                            @Override
                            public void onNext(String s) {
                                // An empty reply is skipped, and nothing else happens for it.
                                if (!TextUtils.isEmpty(s)) {
                                    JsonObject jsonObject = Api.apiGson().fromJson(s, JsonObject.class);
                                    Log.e(TAG, s);
                                    // Weibo passes screen name, token, profile image URL and idstr
                                    // as the identity, with platform id 3.
                                    remoteLogin(jsonObject.get("name").getAsString(),
                                            mWeiboAccessToken.getToken(),
                                            jsonObject.get("profile_image_url").getAsString(),
                                            jsonObject.get("idstr").getAsString(),
                                            3);
                                }
                            }
                        });

            } else {
                values.getString("code", "");

            }
        }

        @Override
        public void onCancel() {
            // Cancel and SDK errors only hide the loading dialog, with no message.
            hideLoadingDialog();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            hideLoadingDialog();
        }
    }

    /**
     * Shared end of the QQ (7), Weibo (3) and WeChat (12) sign-ins. It registers the account on
     * the server, then logs in with the stored auth info. Its callbacks modify the existing auth
     * info from Personalization rather than replacing it.
     */
    public void remoteLogin(final String name, final String remotetoken, final String photo, final String indent, final int platformid) {
        UserRegister userRegister = new UserRegister();
        // The callback is attached to userRegister before remote_register is called at the end, so
        // neither outcome is missed.
        new FetcherEventToCallback(userRegister, new FetcherEventToCallback.FetcherCallback() {
            @Override
            public void onComplete(DataFetcher.ExecuteCompletedEvent event) {
                UserAuthInfo userAuthInfo = Personalization.get().getAuthInfo();
                // The register result is cast to Integer and becomes the account id. It is also
                // what TalkingData receives below.
                userAuthInfo.setId((Integer) event.result);
                userAuthInfo.setName(name);
                userAuthInfo.setRemote_token(remotetoken);
                // The one photo URL fills all three sizes.
                userAuthInfo.setPhoto_l(photo);
                userAuthInfo.setPhoto_m(photo);
                userAuthInfo.setPhoto_s(photo);
                userAuthInfo.setIndent(indent);
                userAuthInfo.setType(String.valueOf(platformid));
                Personalization.get().updateAuthInfo();
                TalkingDataAppCpa.onRegister(String.valueOf(event.result));
                Toast.makeText(UserLoginActivity.this, R.string.auth_success, Toast.LENGTH_LONG).show();
                // This UserLogin's onPostExecute binds the device on the io scheduler once the
                // login finishes. Its reply is shown only as a debug toast.
                UserLogin userLogin = new UserLogin(){
                    @Override
                    protected void onPostExecute(final UserAuthInfo authInfo) {
                        com.telrotro.korean.server.Api.User().bindDevice(MEApplication.get())
                                .subscribeOn(Schedulers.io())
                                .subscribe(new SubscriberBase<JsonObject>() {
                                    @Override
                                    public void doOnNext(JsonObject item) {
                                        ToastUtils.showWhenDebug(item == null ? "" : item.toString(), Toast.LENGTH_SHORT);
                                    }
                                });
                    }
                };
                // The login is started and the activity finishes right away, without waiting for
                // the login to complete.
                bindPushAlias();
                userLogin.login();
                hideLoadingDialog();
                finish();
            }

            @Override
            public void onError(DataFetcher.ErrorEvent event) {
                // Hidden first, so the dialog closes on every error outcome.
                hideLoadingDialog();
                if (event.e instanceof MEException) {
                    // Code 40111 is treated as success. Name, token, identity and platform are
                    // saved, but id and photos keep their old values. A plain UserLogin then runs
                    // without device binding or push alias.
                    if (((MEException) event.e).getErrorCode() == 40111) {
                        UserAuthInfo userAuthInfo = Personalization.get().getAuthInfo();
                        userAuthInfo.setName(name);
                        userAuthInfo.setRemote_token(remotetoken);
                        userAuthInfo.setIndent(indent);
                        userAuthInfo.setType(String.valueOf(platformid));
                        Personalization.get().updateAuthInfo();
                        Toast.makeText(UserLoginActivity.this, R.string.auth_success, Toast.LENGTH_LONG).show();
                        UserLogin userLogin = new UserLogin();
                        userLogin.login();
                        finish();
                        return;
                    }
                }
                // Any other error is passed to the shared handler, and the screen stays open.
                ExceptionUtil.handleException(UserLoginActivity.this, event.e);
            }
        });
        // The argument order differs from this method's: name, platform, token, identity, photo.
        userRegister.remote_register(name, platformid, remotetoken, indent, photo);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Set by the first press in showExitDialog, and cleared by the second press or by a timer one
     * second later.
     */
    private boolean isWaitingExit = false;

    /**
     * For example, a press at 0 ms shows the toast, and a second press at 600 ms exits. A second
     * press at 1200 ms finds the flag cleared, so it shows the toast again.
     */
    void showExitDialog() {
        if (isWaitingExit) {
            isWaitingExit = false;
            // Sends KEYCODE_HOME, so onKeyDown passes it to super instead of handling it as back.
            onKeyDown(KeyEvent.KEYCODE_HOME, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else {
            Toast.makeText(this, getResources().getString(R.string.exit_show_message), Toast.LENGTH_SHORT).show();
            isWaitingExit = true;
            // A new Timer is made on every first press. The reset runs on the Timer's thread after
            // 1000 ms.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    isWaitingExit = false;
                }
            }, 1000);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Back never reaches super.onKeyDown. With ACTION_LOGIN_CLICK it opens the welcome screen
        // and finishes. With any other action, including ACTION_ALREADY_LOGOUT, it does nothing
        // here. False is returned either way.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(getIntent().getAction()!=null&&
                    getIntent().getAction().equals(ACTION_LOGIN_CLICK)){
                toWelcome();
            } else if (getIntent().getAction()!=null&&
                    getIntent().getAction().equals(ACTION_ALREADY_LOGOUT)) {
            }
        } else {
            // Every other key keeps the base activity's handling and return value.
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Whenever another activity covers this one, such as an SDK authorization screen, the
        // loading dialog is hidden.
        hideLoadingDialog();
    }
}
