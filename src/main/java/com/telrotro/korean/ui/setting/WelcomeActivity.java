/*
 * Runs the welcome screen: a full-screen pager of guide pages that ends in either a way back into
 * the app or a choice of register, login or visitor entry. onCreate decides from the authorization
 * state and the intent action how many pages to show and which controls appear, then records in
 * shared preferences that the welcome was shown. The visitor button signs in anonymously by device
 * id, while the login and register buttons hand off to other activities and finish this one. A WX
 * registration event received over an event bus runs a remote registration, stores the returned
 * profile in Personalization and finishes.
 */
package com.telrotro.korean.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.JsonObject;
import com.telrotro.korean.R;
import com.telrotro.korean.core.Database;
import com.telrotro.korean.core.MEApplication;
import com.telrotro.korean.core.MEException;
import com.telrotro.korean.devices.DeviceUuidFactory;
import com.telrotro.korean.dto.UserAuthInfo;
import com.telrotro.korean.miapi.MiPushApi;
import com.telrotro.korean.provider.DataFetcher;
import com.telrotro.korean.provider.FetcherEventToCallback;
import com.telrotro.korean.provider.UserLogin;
import com.telrotro.korean.provider.UserRegister;
import com.telrotro.korean.provider.personal.Personalization;
import com.telrotro.korean.server.Api;
import com.telrotro.korean.ui.ActionBarBaseActivity;
import com.telrotro.korean.ui.auth.UserLoginActivity;
import com.telrotro.korean.ui.auth.UserRegisterActivity;
import com.telrotro.korean.util.ExceptionUtil;
import com.telrotro.korean.util.SubscriberBase;
import com.telrotro.korean.util.ToastUtils;
import com.telrotro.korean.wxapi.WXEntryActivity;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.schedulers.Schedulers;

public class WelcomeActivity extends ActionBarBaseActivity {
    private static final String TAG = "WelcomeActivity";


    @InjectView(R.id.welcome_viewpager)
    ViewPager welcome_viewpager;
    @InjectView(R.id.welcome_vpindicator)
    CirclePageIndicator welcome_vpindicator;


    @InjectView(R.id.btn_register)
    Button mBtnRegister;
    @InjectView(R.id.btn_login)
    Button mBtnLogin;
    @InjectView(R.id.btn_visitor)
    RelativeLayout mBtnVisitor;
    @InjectView(R.id.option_wrapper)
    LinearLayout mOptionWrapper;
    @InjectView(R.id.btn_coming)
    Button mBtnComing;
    @InjectView(R.id.coming_wrapper)
    LinearLayout mComingWrapper;

    public static final int RESULT_WELCOME_COMPLETE = 100;

    /**
     * Preference key whose stored false marks the welcome as already shown; isFirstShow reads it
     * with true as the default.
     */
    public static final String WELCOME_ACTIVITY_FLAG = "WelcomeActivityFlag2.1.1.51";

    /**
     * Intent actions that force the full four-page guide even for an authorized user;
     * ACTION_WAIT_LOGIN also redirects straight to the login screen.
     */
    public static final String ACTION_WAIT_LOGIN = "ACTION_WAIT_LOGIN";
    public static final String ACTION_JUMP_BACK = "ACTION_JUMP_BACK";
    public static final String ACTION_FIRST_LOGIN = "ACTION_FIRST_LOGIN";

    /**
     * Returns true until onCreate has stored false under the flag key, so a fresh install reports
     * a first show.
     */
    public static boolean isFirstShow() {
        return Database.getSharedPreferences().getBoolean(WELCOME_ACTIVITY_FLAG, true);
    }

    public void bindPushAlias() {
        MiPushApi.bindPushAlias(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome);
        ButterKnife.inject(this);
        getSupportActionBar().hide();
        // Hides the status bar; together with the hidden action bar, the pager fills the whole
        // window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Page one is always shown. Pages two to four are added for an unauthorized user or for
        // either forcing action, so a plain launch by an authorized user gets a single page.
        final List<View> views = new ArrayList<View>();
        View guide_1 = getLayoutInflater().inflate(R.layout.welcome_guide_1, null);
        views.add(guide_1);
        if (!Personalization.get().isAuthorized() || ACTION_WAIT_LOGIN.equals(getIntent().getAction()) ||
                ACTION_JUMP_BACK.equals(getIntent().getAction())) {
            View guide_2 = getLayoutInflater().inflate(R.layout.welcome_guide_2, null);
            View guide_3 = getLayoutInflater().inflate(R.layout.welcome_guide_3, null);
            View guide_4 = getLayoutInflater().inflate(R.layout.welcome_guide_4, null);

            views.add(guide_2);
            views.add(guide_3);
            views.add(guide_4);
        }

        welcome_viewpager.setAdapter(new SimpleViewPagerAdapter(views));
        // A limit of 4 keeps every page (at most four) attached, which the adapter relies on
        // because its destroyItem does nothing.
        welcome_viewpager.setOffscreenPageLimit(4);
        welcome_vpindicator.setViewPager(welcome_viewpager);
        welcome_vpindicator.setCurrentItem(0);

        // Authorized user on a plain launch: the single page needs no indicator, and the continue
        // button returns RESULT_OK to the caller and closes.
        if (Personalization.get().isAuthorized() &&
                !ACTION_WAIT_LOGIN.equals(getIntent().getAction()) &&
                !ACTION_JUMP_BACK.equals(getIntent().getAction())) {
            welcome_vpindicator.setVisibility(View.GONE);
            mBtnVisitor.setVisibility(View.VISIBLE);
            mComingWrapper.setVisibility(View.VISIBLE);
            mBtnComing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WelcomeActivity.this.setResult(Activity.RESULT_OK);
                    WelcomeActivity.this.finish();
                }
            });
        }

        welcome_vpindicator.setFillColor(Color.parseColor("#919191"));
        welcome_vpindicator.setPageColor(Color.parseColor("#c3c3c3"));
        welcome_vpindicator.setStrokeColor(Color.TRANSPARENT);

        // Stored with commit, which writes synchronously, so the welcome counts as shown as soon
        // as onCreate gets here, even if the user leaves without choosing anything.
        Database.getSharedPreferences()
                .edit()
                .putBoolean(WELCOME_ACTIVITY_FLAG, false)
                .commit();

        // Registered on the indicator rather than the pager, since the indicator takes over the
        // pager's change listener after setViewPager.
        welcome_vpindicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Index 3 is the fourth page, which exists only in the four-page case. Reaching it
                // reveals the sign-in options for a guest or the continue button for an authorized
                // user.
                if (position == 3 && !Personalization.get().isAuthorized()) {
                    mOptionWrapper.setVisibility(View.VISIBLE);
                    mBtnVisitor.setVisibility(View.VISIBLE);
                }
                if (position == 3 && Personalization.get().isAuthorized()) {
                    mComingWrapper.setVisibility(View.VISIBLE);
                    mBtnComing.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WelcomeActivity.this.setResult(Activity.RESULT_OK);
                            WelcomeActivity.this.finish();
                        }
                    });
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The pager is moved to the last page first, but this activity then hands over to the
        // login screen at once and finishes.
        if(null != getIntent().getAction() && getIntent().getAction().equals(ACTION_WAIT_LOGIN)) {
            mOptionWrapper.setVisibility(View.VISIBLE);
            mBtnVisitor.setVisibility(View.VISIBLE);
            welcome_viewpager.setCurrentItem(3);

            Intent intent = new Intent(this,UserLoginActivity.class);
            // The action and the false LOGIN_TYPE extra tell the login screen how it was reached;
            // their handling lies in UserLoginActivity.
            intent.setAction("ACTION_ALREADY_LOGOUT");
            intent.putExtra("LOGIN_TYPE", false);
            startActivity(intent);
            this.finish();
        }

        // Returning to the welcome opens it directly on the last page with the sign-in options
        // visible.
        if(null != getIntent().getAction() && getIntent().getAction().equals(ACTION_JUMP_BACK)) {
            mOptionWrapper.setVisibility(View.VISIBLE);
            mBtnVisitor.setVisibility(View.VISIBLE);
            welcome_viewpager.setCurrentItem(3);
        }

        // Unregistering first keeps this activity from being registered twice on the bus;
        // onDestroy removes it again.
        WXEntryActivity.getEventBus().unregister(this);
        WXEntryActivity.getEventBus().register(this);

        bindListener();

    }

    /**
     * Wires the three entry buttons. Each path ends by finishing this activity, the visitor path
     * only once the anonymous sign-in succeeds.
     */
    private void bindListener(){
        mBtnVisitor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the device UUID as a string to get a guest account. The result arrives
                // through the Observer, so the button can be pressed again while a request is
                // still pending.
                Api.User().bindAnonymousUser(String.valueOf(new DeviceUuidFactory(WelcomeActivity.this
                        .getApplicationContext()).getDeviceUuid())).subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if(WelcomeActivity.this != null)
                            ExceptionUtil.handleException(WelcomeActivity.this,e);
                    }

                    @Override
                    public void onNext(JsonObject args) {
                        if(null != WelcomeActivity.this) {
                            UserAuthInfo newauthInfo = new UserAuthInfo();
                            // Expects integer "id" and string "token" fields in the reply; a
                            // missing field raises an exception inside onNext.
                            newauthInfo.setId(args.get("id").getAsInt());
                            newauthInfo.setToken(args.get("token").getAsString());
                            newauthInfo.setGuest(true);
                            Personalization.get().setAuthInfo(newauthInfo);

                            // Reports the new guest id to TalkingData as both a registration and a
                            // login.
                            TalkingDataAppCpa.onRegister(String.valueOf(newauthInfo.getId()));
                            TalkingDataAppCpa.onLogin(String.valueOf(newauthInfo.getId()));
                            // Runs the device binding on the io scheduler without waiting for it,
                            // so its reply only appears as a debug toast and does not delay
                            // finishing.
                            Api.User().bindDevice(MEApplication.get()).subscribeOn(Schedulers.io()).subscribe(new
                                                                                                                      SubscriberBase<JsonObject>() {
                                @Override
                                public void doOnNext(JsonObject args) {
                                    ToastUtils.showWhenDebug(args == null ? "" : args.toString(), 0);
                                }
                            });

                            bindPushAlias();
                            // The activity closes only after the guest auth info is stored; on
                            // error it stays open and the error goes to ExceptionUtil.
                            WelcomeActivity.this.finish();
                        }
                    }
                });
            }
        });

        // Login and register both pass an action so the next screen knows it was opened from here,
        // then close the welcome.
        mBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(),UserLoginActivity.class);
                intent.setAction("ACTION_LOGIN_CLICK");
                startActivity(intent);
                WelcomeActivity.this.finish();
            }
        });

        mBtnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(),UserRegisterActivity.class);
                intent.setAction("ACTION_FROM_WELCOME");
                startActivity(intent);
                WelcomeActivity.this.finish();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Serves a fixed list of pre-inflated pages; the item key for each page is the page View
     * itself.
     */
    public class SimpleViewPagerAdapter extends PagerAdapter {

        private List<View> viewList = new ArrayList<View>();

        public SimpleViewPagerAdapter(List<View> viewList) {
            // Copies the caller's list into this adapter's own list, so later changes to the
            // caller's list do not change the page count.
            this.viewList.addAll(viewList);
        }

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Matches by identity, because instantiateItem returns the page view itself as its
            // key.
            return arg0 == arg1;
        }

        /**
         * Removes the page before adding it, because destroyItem never detaches pages; adding a
         * view that already has a parent would throw. Fresh pager layout params are set each time
         * before the add.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ((ViewPager) container).removeView(viewList.get(position));
            viewList.get(position).setLayoutParams(new ViewPager.LayoutParams());
            ((ViewPager) container).addView(viewList.get(position));
            // For any position below the page count, the modulo leaves the position unchanged,
            // e.g. position 2 of 4 gives 2 % 4 = 2.
            return viewList.get(position % viewList.size());
        }

        /**
         * Left empty, so pages stay in the pager once added, which is why instantiateItem removes
         * a page before adding it.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the MobclickAgent session for this screen; onPause ends it, so the two calls must
        // stay paired.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate so the bus stops delivering events to a destroyed
        // activity.
        WXEntryActivity.getEventBus().unregister(this);
    }

    /**
     * Swallows the back key so the user cannot dismiss the welcome without one of its buttons.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /*********************微信**************/
    public void onEventMainThread(WXEntryActivity.WXRegisterComplete event) {
        // Called with the registration result from WXEntryActivity's event bus; the loading dialog
        // stays up until the remote call's callback hides it.
        showLoadingDialog();
        WXRemoteLogin(event);
    }

    /**
     * Registers the WX profile with the server, then updates the stored auth info and logs in.
     * Both the success path and the 40111 error code update the auth info and finish; any other
     * error is only reported.
     */
    private void WXRemoteLogin(final WXEntryActivity.WXRegisterComplete data) {
        final UserRegister r = new UserRegister();
        FetcherEventToCallback.FetcherCallback callback = new FetcherEventToCallback.FetcherCallback() {
            @Override
            public void onComplete(DataFetcher.ExecuteCompletedEvent event) {
                // Mutates the auth info held by Personalization in place, then persists it through
                // updateAuthInfo.
                UserAuthInfo userAuthInfo = Personalization.get().getAuthInfo();
                // The fetcher's result is the new user id and must be an Integer, or this cast
                // throws.
                userAuthInfo.setId((Integer) event.result);
                userAuthInfo.setName(data.wxGetUserInfoEntity.getNickname());
                // The remote token joins openid and access token with one space, e.g. openid "o1"
                // and token "t1" give "o1 t1", the same string sent to remote_register.
                userAuthInfo.setRemote_token(data.wxGetUserInfoEntity.getOpenid() +
                        " " + data.wxGetTokenEntity.getAccess_token());
                // The single head image URL fills all three photo sizes.
                userAuthInfo.setPhoto_l(data.wxGetUserInfoEntity.getHeadimgurl());
                userAuthInfo.setPhoto_m(data.wxGetUserInfoEntity.getHeadimgurl());
                userAuthInfo.setPhoto_s(data.wxGetUserInfoEntity.getHeadimgurl());
                userAuthInfo.setIndent(data.wxGetUserInfoEntity.getUnionid());
                // Type 12 matches the type number passed to remote_register below.
                userAuthInfo.setType(String.valueOf(12));
                Personalization.get().updateAuthInfo();
                Toast.makeText(WelcomeActivity.this, R.string.auth_success, Toast.LENGTH_LONG).show();
                UserLogin login = new UserLogin();
                // Login runs after updateAuthInfo so it uses the updated auth info.
                login.login();

                hideLoadingDialog();
                WelcomeActivity.this.finish();
            }

            @Override
            public void onError(DataFetcher.ErrorEvent event) {
                hideLoadingDialog();
                // Error code 40111 follows the success steps except for the id and photos, then
                // also finishes.
                if (event.e instanceof MEException && ((MEException) event.e).getErrorCode() == 40111) {
                    UserAuthInfo userAuthInfo = Personalization.get().getAuthInfo();
                    userAuthInfo.setName(data.wxGetUserInfoEntity.getNickname());
                    userAuthInfo.setRemote_token(data.wxGetUserInfoEntity.getOpenid() +
                            " " + data.wxGetTokenEntity.getAccess_token());
                    userAuthInfo.setIndent(data.wxGetUserInfoEntity.getUnionid());
                    userAuthInfo.setType(String.valueOf(12));
                    Personalization.get().updateAuthInfo();
                    Toast.makeText(WelcomeActivity.this, R.string.auth_success,
                            Toast.LENGTH_LONG).show();
                    UserLogin login = new UserLogin();
                    login.login();

                    WelcomeActivity.this.finish();
                }else {
                    ExceptionUtil.handleException(WelcomeActivity.this, event.e);
                }
            }
        };
        // The bridge routes the fetcher's events to the callback and is made before
        // remote_register starts, so the result is not missed.
        new FetcherEventToCallback(r, callback);
        // Arguments are nickname, type 12, the openid-space-access-token string, union id and head
        // image URL.
        r.remote_register(data.wxGetUserInfoEntity.getNickname(),
                12, data.wxGetUserInfoEntity.getOpenid()
                        +
                        " " + data.wxGetTokenEntity.getAccess_token(),
                data.wxGetUserInfoEntity.getUnionid(), data.wxGetUserInfoEntity.getHeadimgurl());
    }
    /****************微信*********************/
}
