/*
 * Checks the daily check-in shown when Home opens. A fresh account gets the first-check reward
 * text. A user whose stored last level is below the one now reported gets the level-up text
 * instead. Each test starts from the stub server, signed out, with the welcome flag stored as
 * false.
 */
package com.telrotro.korean.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.telrotro.korean.R;
import com.telrotro.korean.core.Database;
import com.telrotro.korean.dto.UserAuthInfo;
import com.telrotro.korean.host.AppHost;
import com.telrotro.korean.provider.UserRegister;
import com.telrotro.korean.provider.personal.Personalization;
import com.telrotro.korean.server.MEAuthHttp;
import com.telrotro.korean.ui.home.HomeActivity;
import com.telrotro.korean.ui.setting.WelcomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Home signs the user in for the day and shows the reward, or a level reached since. */
@RunWith(RobolectricTestRunner.class)
public class DailyCheckJobTest {
	@Before
	public void setUp() throws Exception {
		AppHost.start();
		Personalization.get().setAuthInfo(new UserAuthInfo());
		Database.getSharedPreferences().edit().putBoolean(WelcomeActivity.WELCOME_ACTIVITY_FLAG, false).commit();
	}

	/**
	 * Home is launched and given a second to run its check. follow then returns the screen Home
	 * opened, which the tests read the daily texts from.
	 */
	private static Activity home() throws Exception {
		Activity home = AppHost.launch(HomeActivity.class, new Intent());
		AppHost.idle(1000);
		return AppHost.follow(home);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void firstHomeOfTheDayShowsTheReward() throws Exception {
		// An address made unique per run with System.nanoTime gives an account that has never
		// checked in, so its first Home shows the reward.
		new UserRegister().register("daily" + System.nanoTime() + "@mofun.example", "secret1", "출석");
		AppHost.idle(1000);
		Activity daily = home();
		assertEquals("출석 체크 완료!", text(daily, R.id.daily_title));
		assertEquals("포인트 5점을 받았습니다", text(daily, R.id.daily_content));
		assertEquals("Lv.1 새싹", text(daily, R.id.daily_level));
	}

	@Test
	public void aLevelReachedSinceTheLastCheckShowsTheLevelUp() throws Exception {
		UserAuthInfo info = Personalization.get().getAuthInfo();
		info.setEmail("junho@mofun.example");
		info.setPassword("junho1234");
		MEAuthHttp.instance().auth();
		home(); // today's sign-in, whatever it shows
		// Overwriting the stored last-check record with level 1 and title 새싹 makes the next Home
		// compare against a level the user has since passed.
		Database.getSharedPreferences().edit().putInt(DailyCheck.USERID, info.getId())
				.putInt(DailyCheck.LEVEL, 1).putString(DailyCheck.TITLE, "새싹").commit();
		// This is the second Home of the same day, so the stored level, not the reward, decides
		// the texts read here.
		Activity daily = home();
		assertEquals("레벨 업!", text(daily, R.id.daily_title));
		assertEquals("새싹에서 초급(으)로 올랐습니다", text(daily, R.id.daily_content));
	}
}
