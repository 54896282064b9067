/*
 * Runs the app's client code against the stub API server that AppHost.start sets up. Signing in
 * stores the token and user id and makes authenticated calls work. Section progress recorded while
 * the device reports no network is held back, then sent once connectivity returns and is
 * announced.
 */
package com.telrotro.korean.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.telrotro.korean.core.Database;
import com.telrotro.korean.core.MEApplication;
import com.telrotro.korean.dto.UserAuthInfo;
import com.telrotro.korean.dto.learned.SectionLearnedOuterWrapper;
import com.telrotro.korean.host.AppHost;
import com.telrotro.korean.provider.personal.Personalization;
import com.telrotro.korean.server.api3.SectionApi;
import com.telrotro.korean.server.impl.CourseImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The app's client code against the stub API server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MEApplication.class)
public class ApiClientTest {
    @Before
    public void startServer() throws Exception {
        AppHost.start();
    }

    @Test
    public void signingInWithStoredCredentialsSetsTokenAndUserId() throws Exception {
        // These credentials belong to an account in the stub server's data, which supplies the id
        // 4 and the display name expected below.
        AppHost.signIn("junho@mofun.example", "junho1234");

        UserAuthInfo info = Personalization.get().getAuthInfo();
        assertEquals(4, info.getId());
        assertFalse(info.getToken().isEmpty());
        // The saved auth entry only has to contain the token, since it may hold other fields as
        // well.
        assertTrue(Database.getSharedPreferences().getString(Personalization.SP_KEY_AUTH, "").contains(info.getToken()));
        assertEquals("준호", AppHost.await(Api.User().getSelfUserInfo()).getName());
    }

    @Test
    public void progressMadeOfflineIsSentOnceOnline() throws Exception {
        AppHost.signIn("junho@mofun.example", "junho1234");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the app sees itself as offline. The original info is kept so the
        // connection can be restored later.
        shadowOf(cm).setActiveNetworkInfo(null);

        // While offline, syncProgress is expected to return 0 and the server to list no learned
        // sections yet.
        assertEquals(0, new CourseImpl().syncProgress(11, 1102, true));
        assertEquals(0, AppHost.await(SectionApi.getSectionLearned(20, 0)).list.size());

        ServerConfig.init();
        shadowOf(cm).setActiveNetworkInfo(online);
        // Restoring the network info is not announced by itself. This broadcast is what should
        // prompt the app to send the held progress.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        SectionLearnedOuterWrapper learned = null;
        // Sending happens asynchronously, so this polls up to 100 times until the server lists a
        // section. Each round idles the main looper and waits 20 ms, about 2 s in all.
        for (int i = 0; i < 100 && (learned == null || learned.list.isEmpty()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            learned = AppHost.await(SectionApi.getSectionLearned(20, 0));
        }
        assertEquals(1, learned.list.size());
        // The one entry must be the section 1102 recorded offline.
        assertEquals(1102, learned.list.get(0).section_info.section_id);
    }
}
