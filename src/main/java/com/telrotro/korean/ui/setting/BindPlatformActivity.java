/*
 * Links the signed-in guest account to a real account, either by e-mail or by QQ. The e-mail row
 * starts UserRegisterActivity for a result and treats its RESULT_OK as done. The QQ row logs in
 * through the Tencent SDK, reads the QQ profile, then asks UserRegister to bind; the outcome
 * arrives as a DataFetcher event on this activity. Both successful paths meet in bound(). mTencent
 * is null until the QQ row is tapped, and bindQQ and onActivityResult use the instance that login
 * created.
 */
package com.telrotro.korean.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.sharekit.smartkit.core.BaseIUListener;
import com.telrotro.api.Api;
import com.telrotro.korean.R;
import com.telrotro.korean.devices.DeviceUuidFactory;
import com.telrotro.korean.provider.DataFetcher;
import com.telrotro.korean.provider.UserRegister;
import com.telrotro.korean.provider.personal.Personalization;
import com.telrotro.korean.ui.ActionBarBaseActivity;
import com.telrotro.korean.ui.auth.UserRegisterActivity;
import com.telrotro.korean.util.ExceptionUtil;
import com.telrotro.korean.util.ToastUtils;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * Turns the guest account into a real one: by e-mail (UserRegisterActivity, action bind_guest) or
 * by a QQ account (platform 7, UserRegister.bindGuestUser). Ends with RESULT_OK once bound.
 */
public class BindPlatformActivity extends ActionBarBaseActivity implements View.OnClickListener {
    private static final int REQUEST_BIND_EMAIL = 1;
    private static final int PLATFORM_QQ = 7;

    /**
     * Created on each QQ tap. bindQQ reads its token and onActivityResult hands it the login
     * result, so the same instance must live through the whole login.
     */
    private Tencent mTencent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_platform_activity);
        setTitle(R.string.to_bind_account);
        findViewById(R.id.bind_platform_email).setOnClickListener(this);
        findViewById(R.id.bind_platform_qq).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any other clicked view is taken as the QQ row, since only these two views get this
        // listener.
        if (v.getId() == R.id.bind_platform_email) {
            Intent intent = new Intent(this, UserRegisterActivity.class);
            intent.setAction(UserRegisterActivity.ACTION_BIND_GUEST);
            startActivityForResult(intent, REQUEST_BIND_EMAIL);
            return;
        }
        // The dialog stays up across the login, the profile request and the bind call. Each end of
        // that chain hides it: error, cancel, a failed ret, or either bind event.
        showLoadingDialog();
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        // Clears any earlier QQ session so the login starts a fresh authorization.
        mTencent.logout(this);
        mTencent.login(this, "get_simple_userinfo", new BaseIUListener() {
            @Override
            public void onComplete(Object o) {
                // The access_token and openid from the login answer are carried through bindQQ
                // into the server bind call.
                JsonObject token = qqJson(o);
                bindQQ(token.get("access_token").getAsString(), token.get("openid").getAsString());
            }

            @Override
            public void onError(UiError uiError) {
                hideLoadingDialog();
            }

            @Override
            public void onCancel() {
                hideLoadingDialog();
            }
        });
    }

    /**
     * The QQ SDK answers with an org.json object; its fields sit under "nameValuePairs".
     */
    private static JsonObject qqJson(Object o) {
        return Api.apiGson().toJsonTree(o).getAsJsonObject().get("nameValuePairs").getAsJsonObject();
    }

    private void bindQQ(final String accessToken, final String openid) {
        // The profile request uses the token that the login just stored in mTencent.
        new UserInfo(this, mTencent.getQQToken()).getUserInfo(new IUiListener() {
            @Override
            public void onComplete(Object o) {
                JsonObject info = qqJson(o);
                // Any ret other than "0" ends here with a toast and no bind call.
                if (!"0".equals(info.get("ret").getAsString())) {
                    hideLoadingDialog();
                    ToastUtils.show(getString(R.string.login_auth_failed), Toast.LENGTH_SHORT);
                    return;
                }
                UserRegister register = new UserRegister();
                // Registering before bindGuestUser lets the completion or error event reach the
                // onEventMainThread handlers below.
                register.getEventBus().register(BindPlatformActivity.this);
                register.bindGuestUser(info.get("nickname").getAsString(), PLATFORM_QQ, accessToken, openid,
                        new DeviceUuidFactory(BindPlatformActivity.this).getDeviceUuid().toString(),
                        info.get("figureurl_qq_2").getAsString());
            }

            @Override
            public void onError(UiError uiError) {
                hideLoadingDialog();
            }

            @Override
            public void onCancel() {
                hideLoadingDialog();
            }
        });
    }

    /**
     * Bind success from UserRegister. The e-mail path never arrives here; it ends in
     * onActivityResult.
     */
    public void onEventMainThread(DataFetcher.ExecuteCompletedEvent event) {
        hideLoadingDialog();
        Toast.makeText(this, R.string.bind_success, Toast.LENGTH_LONG).show();
        bound();
    }

    public void onEventMainThread(DataFetcher.ErrorEvent event) {
        hideLoadingDialog();
        ExceptionUtil.handleException(this, event.e);
    }

    /**
     * The stored profile is dropped so the bound account's one is fetched again.
     */
    private void bound() {
        Personalization.get().setUserInfo(null);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful e-mail registration ends the screen. Cancelling it leaves the user
        // here to choose again.
        if (requestCode == REQUEST_BIND_EMAIL && resultCode == RESULT_OK) {
            bound();
        } else if (requestCode == 10100 && resultCode == 10101 && data != null && mTencent != null) {
            // Results with these codes go to the Tencent SDK's handleLoginData, but only once a QQ
            // tap has created mTencent.
            mTencent.handleLoginData(data, new BaseIUListener());
        }
    }
}
