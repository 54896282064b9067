/*
 * Turns any error into a user-facing response after logging it in debug builds. The branches are
 * tested in order and only the first match acts: a missing-auth error opens the login screen, a
 * user-friendly error shows its own text, a server result with a message shows that message, an
 * IOException shows a network message, and anything else is toasted only in debug builds.
 */
package com.telrotro.korean.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.telrotro.korean.R;
import com.telrotro.korean.core.MEException;
import com.telrotro.korean.server.MEAuthHttp;
import com.telrotro.net.ResponseResultException;

import java.io.IOException;

/**
 * 统一处理错误:未登录时打开登录界面,其它错误以 Toast 提示。
 */
public class ExceptionUtil {
    static final String LOGIN_ACTIVITY = "com.telrotro.korean.ui.auth.UserLoginActivity";

    public static void handleException(Context context, Throwable e) {
        LogUtil.eWhenDebug(context, e);
        if (e instanceof MEAuthHttp.MENoAuthInfoException) {
            ToastUtils.show(R.string.auth_failed_relogin, Toast.LENGTH_SHORT);
            Intent intent = new Intent().setClassName(context.getPackageName(), LOGIN_ACTIVITY);
            intent.putExtra("LOGIN_TYPE", false);
            // Android requires a new task when an activity is started from a context that is not
            // an Activity, such as the application.
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if (e instanceof MEException.MEUserFriendlyException) {
            ToastUtils.show(((MEException.MEUserFriendlyException) e).getErrorInfo(), Toast.LENGTH_SHORT);
        } else if (e instanceof ResponseResultException && !TextUtils.isEmpty(e.getMessage())) {
            // 服务器返回的提示
            ToastUtils.show(e.getMessage(), Toast.LENGTH_SHORT);
        } else if (e instanceof IOException) {
            // Any IOException that no earlier branch caught gets this generic network message.
            ToastUtils.show(R.string.network_unreachable, Toast.LENGTH_SHORT);
        } else {
            ToastUtils.showWhenDebug(String.valueOf(e), Toast.LENGTH_SHORT);
        }
    }
}
