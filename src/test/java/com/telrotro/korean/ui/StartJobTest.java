/*
 * Drives the launch screen under Robolectric through AppHost, and each test starts signed out. The
 * tests launch the splash and move the clock forward so that its delayed hand-over runs. The
 * online test follows the chain from the splash to Home and on to the welcome pages, checking the
 * shortcut broadcast, the three Home tabs and the four welcome pages. The offline test removes the
 * active network and reads the started intents instead.
 */
package com.telrotro.korean.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabHost;

import com.telrotro.korean.R;
import com.telrotro.korean.dto.UserAuthInfo;
import com.telrotro.korean.host.AppHost;
import com.telrotro.korean.provider.personal.Personalization;
import com.telrotro.korean.ui.personal.LocalSectionsActivity;
import com.telrotro.korean.ui.setting.WelcomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher hands over to Home, and on the first run to the welcome pages. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {
	@Before
	public void setUp() throws Exception {
		AppHost.start();
		// An empty UserAuthInfo means no one is signed in when each test begins.
		Personalization.get().setAuthInfo(new UserAuthInfo());
	}

	@Test
	public void firstRunOpensHomeThenWelcomePages() throws Exception {
		Activity splash = AppHost.launch(SplashActivity.class, new Intent());
		// The shortcut request is the first broadcast the splash sends, and it is read before the
		// clock is advanced.
		Intent shortcut = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		// 2500 ms on the clock lets the splash's delayed hand-over run, after which the splash is
		// finishing.
		AppHost.idle(2500);
		assertTrue(splash.isFinishing());
		Activity home = AppHost.follow(splash);
		TabHost tabs = home.findViewById(android.R.id.tabhost);
		assertEquals(3, tabs.getTabWidget().getTabCount());
		// The extra 500 ms lets Home start the welcome pages before the test follows it.
		AppHost.idle(500);
		Activity welcome = AppHost.follow(home);
		assertEquals(WelcomeActivity.ACTION_FIRST_LOGIN, welcome.getIntent().getAction());
		ViewPager pages = welcome.findViewById(R.id.welcome_viewpager);
		assertEquals(4, pages.getAdapter().getCount());
		// the sign-in options come with the last page
		assertEquals(View.GONE, welcome.findViewById(R.id.option_wrapper).getVisibility());
		// Index 3 is the last of the four pages, and the visitor button shows once that page is
		// current.
		pages.setCurrentItem(3);
		assertTrue(welcome.findViewById(R.id.btn_visitor).isShown());
	}

	@Test
	public void offlineAlsoOpensLocalSections() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The shadow treats a null active network as having no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		Activity splash = AppHost.launch(SplashActivity.class, new Intent());
		AppHost.idle(2500);
		// Home and then, on top, the local sections (the host keeps the one intent object, which the
		// splash turns from Home to LocalSections after starting Home)
		assertEquals(LocalSectionsActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertNotNull(shadowOf(splash).getNextStartedActivity());
	}
}
