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

import com.telrotro.korean.core.AppConfig;
import com.telrotro.korean.core.Database;
import com.telrotro.korean.core.MEApplication;
import com.telrotro.korean.core.MEException;
import com.telrotro.korean.dao.Course;
import com.telrotro.korean.dao.MyFavoriteWrapper;
import com.telrotro.korean.dto.UserAuthInfo;
import com.telrotro.korean.dto.learned.SectionLearnedOuterWrapper;
import com.telrotro.korean.provider.DataFetcher;
import com.telrotro.korean.provider.UserRegister;
import com.telrotro.korean.provider.personal.Personalization;
import com.telrotro.korean.server.api3.CourseApi;
import com.telrotro.korean.server.api3.MyFavoritiesApi;
import com.telrotro.korean.server.api3.SectionApi;
import com.telrotro.korean.server.impl.CourseImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import stubserver.ApiServer;

/** The app's client code against the stub API server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MEApplication.class)
public class ApiClientTest {
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start(0);
        AppConfig.setApiHost(server.baseUrl());
        Personalization.get().setAuthInfo(new UserAuthInfo());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void signIn(String email, String password) throws Exception {
        UserAuthInfo info = Personalization.get().getAuthInfo();
        info.setEmail(email);
        info.setPassword(password);
        Personalization.get().updateAuthInfo();
        MEAuthHttp.instance().auth();
    }

    /** Waits for the single item of an Observable, idling the main looper the app observes on. */
    private static <T> T await(Observable<T> observable) throws Throwable {
        final Object[] box = new Object[2];
        observable.subscribe(new Subscriber<T>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                box[1] = e;
            }

            @Override
            public void onNext(T t) {
                box[0] = t;
            }
        });
        for (int i = 0; i < 500 && box[0] == null && box[1] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (box[1] != null) throw (Throwable) box[1];
        @SuppressWarnings("unchecked") T result = (T) box[0];
        return result;
    }

    @Test
    public void signingInWithStoredCredentialsSetsTokenAndUserId() throws Throwable {
        signIn("junho@mofun.example", "junho1234");

        UserAuthInfo info = Personalization.get().getAuthInfo();
        assertEquals(4, info.getId());
        assertFalse(info.getToken().isEmpty());
        assertTrue(Database.getSharedPreferences().getString(Personalization.SP_KEY_AUTH, "").contains(info.getToken()));
        assertEquals("준호", await(Api.User().getSelfUserInfo()).getName());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        try {
            signIn("junho@mofun.example", "wrong");
            throw new AssertionError("signed in with a wrong password");
        } catch (MEException.MEUserFriendlyException e) {
            assertEquals(40302, e.getErrorCode());
        }
    }

    public static class Listener {
        Throwable error;

        public void onEvent(DataFetcher.ErrorEvent event) {
            error = event.e;
        }
    }

    @Test
    public void registeringAUsedEmailGives40101() throws Throwable {
        UserRegister register = new UserRegister();
        Listener listener = new Listener();
        register.getEventBus().register(listener);
        register.register("minji@mofun.example", "secret1", "민지2");
        for (int i = 0; i < 500 && listener.error == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(listener.error instanceof MEAuthHttp.MEEmailAlreadyExistException);
        assertEquals(40101, ((MEException) listener.error).getErrorCode());
    }

    @Test
    public void coursesPageByCountAndCursorInHotOrTimeOrder() throws Throwable {
        List<Course> first = await(CourseApi.getCourses(0, 2, 0, false));
        List<Course> second = await(CourseApi.getCourses(0, 2, 2, false));
        assertEquals(2, first.size());
        assertEquals(21, first.get(0).getId());
        assertEquals(11, first.get(1).getId());
        assertEquals(12, second.get(0).getId());
        assertEquals(31, second.get(1).getId());
        assertTrue(await(CourseApi.getCourses(0, 2, 4, false)).isEmpty());

        List<Course> newest = await(CourseApi.getCourses(1, 20, 0, true));
        assertEquals(12, newest.get(0).getId());
        assertEquals(11, newest.get(1).getId());
    }

    @Test
    public void favouriteSectionIsListedAndCannotBeAddedTwice() throws Throwable {
        signIn("junho@mofun.example", "junho1234");
        assertTrue(await(Api2.Course().addSectionToFav(2101)));

        MyFavoriteWrapper favourites = await(MyFavoritiesApi.getSectionList(4, 20, 0));
        assertEquals(1, favourites.count);
        assertEquals(2101, favourites.list.get(0).section_id);
        assertEquals("이별의 역", favourites.list.get(0).section_info.name);

        try {
            await(Api2.Course().addSectionToFav(2101));
            throw new AssertionError("added twice");
        } catch (MEException.MEUserFriendlyException e) {
            assertEquals(40307, e.getErrorCode());
        }
    }

    @Test
    public void progressMadeOfflineIsSentOnceOnline() throws Throwable {
        signIn("junho@mofun.example", "junho1234");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);

        assertEquals(0, new CourseImpl().syncProgress(11, 1102, true));
        assertEquals(0, await(SectionApi.getSectionLearned(20, 0)).list.size());

        ServerConfig.init();
        shadowOf(cm).setActiveNetworkInfo(online);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        SectionLearnedOuterWrapper learned = null;
        for (int i = 0; i < 100 && (learned == null || learned.list.isEmpty()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            learned = await(SectionApi.getSectionLearned(20, 0));
        }
        assertEquals(1, learned.list.size());
        assertEquals(1102, learned.list.get(0).section_info.section_id);
    }
}
