/*
 * Receives WeChat callbacks through the SDK's handleIntent and turns them into events on static
 * EventBus instances that other screens subscribe to. A successful sign-in response carries a
 * code, which fetchUserInfo trades for a token and then a profile before posting
 * WXRegisterComplete. A refused sign-in or a failed exchange posts WXRegisterCancel. Any other
 * response with ERR_OK posts WXShareComplete, and unsuccessful ones post nothing. For a sign-in,
 * the activity finishes only after the network chain ends.
 */
package com.telrotro.korean.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.telrotro.korean.core.MEApplication;
import com.telrotro.korean.server.Api;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import de.greenrobot.event.EventBus;
import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

/**
 * WeChat hands its answers (sign-in, share) to this activity. A sign-in code is exchanged for a
 * token and the user's profile, which go out as WXRegisterComplete on getEventBus(); a share that
 * went through goes out as WXShareComplete on getEventBusWXShare(). The activity shows nothing.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String WEIXIN_APP_SECRET = "YOUR_WECHAT_APP_SECRET";

    /**
     * Static, so subscribers can register before any instance of this activity exists, and the
     * buses outlive each instance.
     */
    private static final EventBus sEventBus = new EventBus();
    private static final EventBus sEventBusWXShare = new EventBus();
    private static final EventBus sEventBusWBShare = new EventBus();

    /** WeChat sign-in results. */
    public static EventBus getEventBus() {
        return sEventBus;
    }

    /** WeChat share results. */
    public static EventBus getEventBusWXShare() {
        return sEventBusWXShare;
    }

    /** Weibo share results. */
    public static EventBus getEventBusWBShare() {
        return sEventBusWBShare;
    }

    public static class WXRegisterComplete {
        public WXGetTokenEntity wxGetTokenEntity;
        public WXGetUserInfoEntity wxGetUserInfoEntity;

        public WXRegisterComplete(WXGetTokenEntity wxGetTokenEntity, WXGetUserInfoEntity wxGetUserInfoEntity) {
            this.wxGetTokenEntity = wxGetTokenEntity;
            this.wxGetUserInfoEntity = wxGetUserInfoEntity;
        }
    }

    public static class WXRegisterCancel {
    }

    public static class WXShareComplete {
    }

    public static class WBShareComplete {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An intent the SDK does not handle closes the activity at once; otherwise onReq or onResp
        // finishes it.
        if (!MEApplication.getWeixinApi().handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the newest callback when the running activity
        // is reused.
        setIntent(intent);
        MEApplication.getWeixinApi().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            // Only ERR_OK goes on to the code exchange. The return skips the finish below; the
            // subscriber finishes the activity once the requests end.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                fetchUserInfo(((SendAuth.Resp) resp).code);
                return;
            }
            getEventBus().post(new WXRegisterCancel());
        } else if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            getEventBusWXShare().post(new WXShareComplete());
        }
        finish();
    }

    /**
     * code -> token -> profile; a failure counts as a cancelled sign-in.
     */
    private void fetchUserInfo(String code) {
        // The token from this call stays in scope inside the flatMap, so the map below can pair it
        // with the profile.
        Api.SNS().getWXToken(MEApplication.WEIXIN_APP_ID, WEIXIN_APP_SECRET, code, "authorization_code")
                .flatMap(new Func1<WXGetTokenEntity, Observable<WXRegisterComplete>>() {
                    @Override
                    public Observable<WXRegisterComplete> call(final WXGetTokenEntity token) {
                        return Api.SNS().getWXUserInfo(token.getAccess_token(), token.getOpenid())
                                .map(new Func1<WXGetUserInfoEntity, WXRegisterComplete>() {
                                    @Override
                                    public WXRegisterComplete call(WXGetUserInfoEntity userInfo) {
                                        return new WXRegisterComplete(token, userInfo);
                                    }
                                });
                    }
                })
                .subscribe(new Subscriber<WXRegisterComplete>() {
                    @Override
                    public void onCompleted() {
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error in either request lands here, so subscribers see the same
                        // cancel event as for a refused sign-in.
                        getEventBus().post(new WXRegisterCancel());
                        finish();
                    }

                    @Override
                    public void onNext(WXRegisterComplete complete) {
                        // Posted before onCompleted finishes the activity.
                        getEventBus().post(complete);
                    }
                });
    }
}
