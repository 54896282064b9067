/*
 * Drives the home screen against the stub backend that AppHost starts. One account gains a
 * follower and a private message, signs back in and opens HomeActivity, and then a push arrives.
 * The test traces the third tab's dot through three states: hidden at launch, shown by the push,
 * and hidden again once that tab is opened, where both counters read 1.
 */
package com.telrotro.korean.ui.home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TabHost;

import com.telrotro.korean.R;
import com.telrotro.korean.host.AppHost;
import com.telrotro.korean.provider.personal.Personalization;
import com.telrotro.korean.server.Api2;
import com.telrotro.korean.ui.dispatcher.PushJobTest;
import com.telrotro.korean.ui.personal.MeTabJobTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Unread counts reaching the Me tab's dot (HomeActivity) and the Me tab's badges (MyHomeFragment). */
@RunWith(RobolectricTestRunner.class)
public class BadgesJobTest {
	@Before
	public void setUp() throws Exception {
		AppHost.start();
	}

	@Test
	public void aPushedMessageAndANewFanLightTheMeTabWhoseBadgesCountThem() throws Exception {
		// Each signUp leaves the new account signed in. The second account follows the first and
		// the third messages it, so the first ends with one fan and one message before the test
		// signs back in as it.
		int me = AppHost.signUp("알림받기");
		String email = Personalization.get().getAuthInfo().getEmail();
		AppHost.signUp("새팬");
		AppHost.await(Api2.Relative().addFocus(me));
		int writer = AppHost.signUp("쪽지보냄");
		AppHost.await(Api2.Primsg().send(0, writer, me, "알림받기", "소식 있어요", ""));
		AppHost.signIn(email, "pass1234");
		HomeActivity home = AppHost.launch(HomeActivity.class, new Intent());
		AppHost.idle(1000);
		TabHost tabs = (TabHost) home.findViewById(android.R.id.tabhost);
		View meTab = tabs.getTabWidget().getChildTabViewAt(2);
		// The counts fetched at launch do not light the dot on their own; only the push below
		// does.
		assertEquals(View.GONE, meTab.findViewById(R.id.tab_new_msg).getVisibility());

		PushJobTest.push("fans", 9001, "{}", false);
		AppHost.idle(1500);
		assertEquals(View.VISIBLE, meTab.findViewById(R.id.tab_new_msg).getVisibility());

		// Opening the tab clears the dot and shows the counts the launch already had: one message
		// and one new fan.
		AppHost.click(meTab);
		AppHost.idle(2000);
		assertEquals(View.GONE, meTab.findViewById(R.id.tab_new_msg).getVisibility());
		assertEquals("1", MeTabJobTest.text(home, R.id.personal_home_msg_count));
		assertEquals("1", MeTabJobTest.text(home, R.id.new_fans_count));
		assertEquals(View.VISIBLE, home.findViewById(R.id.personal_home_new_msg).getVisibility());
	}
}
