/*
 * Drives the sign-in paths the UI offers against the stub API server, with each test starting
 * signed out. The paths are e-mail registration and login from the welcome pages and their
 * refusals, guest entry, QQ, WeChat and Weibo sign-in, the forgotten-password form, binding a
 * guest to an e-mail, and logging out. Screens reached through next() or screen() pass through
 * open(), which records them so that tearDown can take them off the static WeChat event bus.
 * Results are read from the latest toast, whether the screen is finishing, the auth info held by
 * Personalization, and the push aliases.
 */
package com.telrotro.korean.ui.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.telrotro.korean.R;
import com.telrotro.korean.core.Database;
import com.telrotro.korean.dto.UserAuthInfo;
import com.telrotro.korean.host.AppHost;
import com.telrotro.korean.miapi.MiPushApi;
import com.telrotro.korean.provider.personal.Personalization;
import com.telrotro.korean.ui.home.HomeActivity;
import com.telrotro.korean.server.MEAuthHttp;
import com.telrotro.korean.ui.setting.BindPlatformActivity;
import com.telrotro.korean.ui.setting.SettingActivity;
import com.telrotro.korean.ui.setting.WelcomeActivity;
import com.telrotro.korean.wxapi.WXEntryActivity;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Register, log in, guest, QQ/WeChat/Weibo, forgotten password, binding a guest. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobTest {
	/**
	 * Each activity handed out by open(), kept for tearDown.
	 */
	private final List<Activity> opened = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		AppHost.start();
		Personalization.get().setAuthInfo(new UserAuthInfo());
	}

	/** The host never destroys a finished activity, so it would stay on the static WeChat bus. */
	@After
	public void tearDown() {
		// JUnit runs this after failed tests too, so a failing test still leaves no listener
		// behind.
		for (Activity a : opened) WXEntryActivity.getEventBus().unregister(a);
	}

	private <T extends Activity> T open(T activity) {
		opened.add(activity);
		return activity;
	}

	@SuppressWarnings("unchecked")
	private <T extends Activity> T next(Activity from) throws Exception {
		return open((T) AppHost.follow(from));
	}

	/** The first run: Home opens the welcome pages; the user swipes to the last one. */
	private Activity welcomeLastPage() throws Exception {
		Activity home = AppHost.launch(HomeActivity.class, new Intent());
		// 300 ms lets Home start the welcome pages before next() follows it.
		AppHost.idle(300);
		Activity welcome = next(home);
		((ViewPager) welcome.findViewById(R.id.welcome_viewpager)).setCurrentItem(3);
		return welcome;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private <T extends Activity> T screen(Class<T> type, String action) {
		// Opens a sign-in screen directly with the given action and LOGIN_TYPE set to false, and
		// records it for tearDown.
		return open(AppHost.launch(type, new Intent(action).putExtra("LOGIN_TYPE", false)));
	}

	private static String mail(String name) {
		return name + System.nanoTime() + "@mofun.example";
	}

	@Test
	public void registerWithEmailFromWelcome() throws Exception {
		Activity welcome = welcomeLastPage();
		welcome.findViewById(R.id.btn_register).performClick();
		Activity register = next(welcome);
		String email = mail("new");
		type(register, R.id.login_user_name, email);
		type(register, R.id.login_nickname, "새사람");
		type(register, R.id.login_password, "secret1");
		register.findViewById(R.id.login_submit).performClick();
		// 1500 ms covers the request to the stub server and the handling of its answer.
		AppHost.idle(1500);

		assertTrue(register.isFinishing());
		assertEquals("가입했습니다", ShadowToast.getTextOfLatestToast());
		UserAuthInfo info = Personalization.get().getAuthInfo();
		assertEquals(email, info.getEmail());
		// A positive id and a non-empty token show that the server's answer was stored as the
		// signed-in user.
		assertTrue(info.getId() > 0);
		assertFalse(info.getToken().isEmpty());
	}

	@Test
	public void registerRefusesMalformedOrUsedEmailAndAnUntickedBox() throws Exception {
		Activity register = screen(UserRegisterActivity.class, UserRegisterActivity.ACTION_FROM_LOGIN);
		// Nickname and password are valid, so each refusal below comes from the e-mail or the
		// agreement box alone.
		type(register, R.id.login_nickname, "새사람");
		type(register, R.id.login_password, "secret1");
		type(register, R.id.login_user_name, "no-at-sign");
		register.findViewById(R.id.login_submit).performClick();
		AppHost.idle(800);
		assertEquals("올바른 이메일 주소를 입력해 주세요.", ShadowToast.getTextOfLatestToast());

		// A well-formed address the server already holds is refused by the server, and the screen
		// stays open.
		type(register, R.id.login_user_name, "minji@mofun.example");
		register.findViewById(R.id.login_submit).performClick();
		AppHost.idle(800);
		assertEquals("이미 가입된 이메일입니다.", ShadowToast.getTextOfLatestToast());
		assertFalse(register.isFinishing());

		((CheckBox) register.findViewById(R.id.agree_others_co_chb)).setChecked(false);
		// With the agreement box unticked, the submit shows a dialog instead of registering, and
		// no one is signed in.
		register.findViewById(R.id.login_submit).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("가입하려면 다음 내용을 읽고 동의해야 합니다: 서비스 이용약관",
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		assertFalse(Personalization.get().isAuthorized());
	}

	@Test
	public void logInWithEmailFromWelcome() throws Exception {
		Activity welcome = welcomeLastPage();
		welcome.findViewById(R.id.btn_login).performClick();
		Activity login = next(welcome);
		type(login, R.id.login_user_name, "junho@mofun.example");
		type(login, R.id.login_password, "junho1234");
		login.findViewById(R.id.login_submit).performClick();
		AppHost.idle(1500);

		assertTrue(login.isFinishing());
		assertEquals("로그인했습니다", ShadowToast.getTextOfLatestToast());
		// Id 4 is that account on the stub server, and after login the push alias is the user id
		// as a string.
		assertEquals(4, Personalization.get().getAuthInfo().getId());
		assertEquals(Collections.singletonList("4"), MiPushClient.getAllAlias(login));
	}

	@Test
	public void logInRefusesAnEmptyNameAndShowsTheServersRefusal() throws Exception {
		Activity login = screen(UserLoginActivity.class, UserLoginActivity.ACTION_ALREADY_LOGOUT);
		type(login, R.id.login_password, "junho1234");
		// With the name empty the field gets an error and no password is stored, so the auth info
		// was never touched.
		login.findViewById(R.id.login_submit).performClick();
		AppHost.idle(500);
		assertNotNull(((EditText) login.findViewById(R.id.login_user_name)).getError());
		assertNull(Personalization.get().getAuthInfo().getPassword());

		type(login, R.id.login_user_name, "junho@mofun.example");
		// A wrong password does reach the server, and its refusal text shows as a toast.
		type(login, R.id.login_password, "wrong");
		login.findViewById(R.id.login_submit).performClick();
		AppHost.idle(1000);
		assertEquals("이메일 또는 비밀번호가 올바르지 않습니다.", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertFalse(Personalization.get().isAuthorized());
	}

	@Test
	public void guestFromWelcome() throws Exception {
		Activity welcome = welcomeLastPage();
		welcome.findViewById(R.id.btn_visitor).performClick();
		AppHost.idle(1500);

		assertTrue(welcome.isFinishing());
		UserAuthInfo info = Personalization.get().getAuthInfo();
		assertTrue(info.isGuest());
		assertFalse(info.getToken().isEmpty());
		// A guest also gets a push alias equal to its id.
		assertEquals(Collections.singletonList("" + info.getId()), MiPushClient.getAllAlias(welcome));
	}

	private UserAuthInfo signInWith(int button) throws Exception {
		Activity login = screen(UserLoginActivity.class, UserLoginActivity.ACTION_ALREADY_LOGOUT);
		login.findViewById(button).performClick();
		// WeChat sign-in goes through another started activity, which is followed here so it is
		// recorded and unregistered later; QQ and Weibo skip that step.
		if (button == R.id.login_oauth_wechat) next(login);
		AppHost.idle(2000);
		assertTrue(login.isFinishing());
		assertEquals("인증되었습니다", ShadowToast.getTextOfLatestToast());
		return Personalization.get().getAuthInfo();
	}

	@Test
	public void qqWeChatAndWeiboSignIn() throws Exception {
		// Each platform yields its own type code: QQ gives 7, WeChat 12 and Weibo 3.
		assertEquals("7", signInWith(R.id.login_oauth_qq).getType());
		assertEquals("12", signInWith(R.id.login_oauth_wechat).getType());
		UserAuthInfo weibo = signInWith(R.id.login_oauth_weibo);
		assertEquals("3", weibo.getType());
		assertFalse(weibo.getToken().isEmpty());
	}

	@Test
	public void aSecondQQSignInTakesTheExistingAccount() throws Exception {
		int id = signInWith(R.id.login_oauth_qq).getId();
		// Clearing the auth info signs out locally, so the second QQ sign-in starts from nothing
		// and the server matches it to the account the first one made.
		Personalization.get().setAuthInfo(new UserAuthInfo());
		UserAuthInfo again = signInWith(R.id.login_oauth_qq);
		assertEquals(id, again.getId());
		assertFalse(again.getToken().isEmpty());
	}

	@Test
	public void forgotPasswordFromLogin() throws Exception {
		Activity login = screen(UserLoginActivity.class, UserLoginActivity.ACTION_LOGIN_CLICK);
		login.findViewById(R.id.btnForgetPasswd).performClick();
		Activity forget = next(login);
		type(forget, R.id.editTextEmail, "junho@mofun");
		// The address is refused on the device, and the toast is already there without any idle.
		forget.findViewById(R.id.buttonConfirm).performClick();
		assertEquals("올바른 이메일 주소를 입력해 주세요", ShadowToast.getTextOfLatestToast());
		assertFalse(forget.isFinishing());

		type(forget, R.id.editTextEmail, "junho@mofun.example");
		forget.findViewById(R.id.buttonConfirm).performClick();
		AppHost.idle(1000);
		assertEquals("비밀번호 재설정 메일을 보냈습니다", ShadowToast.getTextOfLatestToast());
		assertTrue(forget.isFinishing());
	}

	private Activity bindAsGuest(String email) throws Exception {
		// Enters as a guest from the last welcome page, then binds through e-mail registration
		// from the bind screen, and returns the register screen for the caller's checks.
		welcomeLastPage().findViewById(R.id.btn_visitor).performClick();
		AppHost.idle(1500);
		Activity bind = open(AppHost.launch(BindPlatformActivity.class, new Intent()));
		bind.findViewById(R.id.bind_platform_email).performClick();
		Activity register = next(bind);
		type(register, R.id.login_user_name, email);
		type(register, R.id.login_nickname, "손님");
		type(register, R.id.login_password, "secret1");
		register.findViewById(R.id.login_submit).performClick();
		AppHost.idle(1500);
		return register;
	}

	@Test
	public void bindGuestToEmail() throws Exception {
		String email = mail("bound");
		Activity register = bindAsGuest(email);
		assertTrue(register.isFinishing());
		assertEquals("계정을 연결했습니다", ShadowToast.getTextOfLatestToast());
		UserAuthInfo info = Personalization.get().getAuthInfo();
		assertFalse(info.isGuest());
		assertEquals(email, info.getEmail());
	}

	@Test
	public void bindingAUsedEmailShowsTheDialog() throws Exception {
		// An address the server already holds cannot be bound: the dialog shows bind_guest_tips2,
		// the screen stays open and the user stays a guest.
		Activity register = bindAsGuest("minji@mofun.example");
		assertFalse(register.isFinishing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(register.getString(R.string.bind_guest_tips2),
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		assertTrue(Personalization.get().getAuthInfo().isGuest());
	}

	@Test
	public void logOutFromSettingsThenHomeAsksForLogin() throws Exception {
		// Signs in directly rather than through the UI: it sets credentials, authenticates, binds
		// the push alias, sets the welcome flag to false and writes a saved user record, so logout
		// has each of these to undo.
		UserAuthInfo info = Personalization.get().getAuthInfo();
		info.setEmail("minji@mofun.example");
		info.setPassword("minji1234");
		MEAuthHttp.instance().auth();
		MiPushApi.bindPushAlias(RuntimeEnvironment.getApplication());
		Database.getSharedPreferences().edit().putBoolean(WelcomeActivity.WELCOME_ACTIVITY_FLAG, false)
				.putString(Personalization.SP_KEY_USER, "{\"name\":\"민지\"}").commit();
		Activity settings = AppHost.launch(SettingActivity.class, new Intent());
		settings.findViewById(R.id.setting_logout).performClick();
		// Confirming with the dialog's positive button carries out the logout.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.idle(300);
		assertTrue(settings.isFinishing());
		assertFalse(Personalization.get().isAuthorized());
		// Logout removes the saved user record and all push aliases.
		assertNull(Database.getSharedPreferences().getString(Personalization.SP_KEY_USER, null));
		assertTrue(MiPushClient.getAllAlias(settings).isEmpty());

		Activity home = AppHost.launch(HomeActivity.class, new Intent());
		// Once signed out, Home opens the welcome pages in wait-login mode, and they open the
		// login screen marked as already logged out.
		Activity welcome = next(home);
		assertEquals(WelcomeActivity.ACTION_WAIT_LOGIN, welcome.getIntent().getAction());
		assertEquals(UserLoginActivity.ACTION_ALREADY_LOGOUT, next(welcome).getIntent().getAction());
	}
}
