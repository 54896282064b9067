/*
 * Runs ExceptionUtil.handleException on the Robolectric application and checks two outcomes. A
 * missing-auth exception starts UserLoginActivity with LOGIN_TYPE false, and a user-friendly
 * exception shows its message as a toast.
 */
package com.telrotro.korean.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.telrotro.korean.core.MEApplication;
import com.telrotro.korean.core.MEException;
import com.telrotro.korean.server.MEAuthHttp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = MEApplication.class)
public class ExceptionUtilTest {

    @Test
    public void lostAuthOpensLoginWithRegisterShown() {
        Application app = RuntimeEnvironment.getApplication();
        ExceptionUtil.handleException(app, new MEAuthHttp.MENoAuthInfoException());
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.telrotro.korean.ui.auth.UserLoginActivity", intent.getComponent().getClassName());
        // getBooleanExtra defaults to true here, so this passes only if the intent carries
        // LOGIN_TYPE set to false.
        assertFalse(intent.getBooleanExtra("LOGIN_TYPE", true));
    }

    @Test
    public void friendlyErrorShowsItsInfo() {
        ExceptionUtil.handleException(RuntimeEnvironment.getApplication(),
                new MEException.MEUserFriendlyException(40101, "이미 가입된 이메일입니다"));
        assertEquals("이미 가입된 이메일입니다", ShadowToast.getTextOfLatestToast());
    }
}
