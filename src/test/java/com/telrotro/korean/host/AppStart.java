package com.telrotro.korean.host;

import android.app.Activity;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app in Robolectric the way a phone would. Starts the stub API server, points the
 * app at it, launches the manifest's launcher and follows the screens it opens, writing a screenshot of
 * each under target/screens/. Run it with the README's start command; it makes no assertion.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		AppHost.start();
		android.content.Context app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity screen = AppHost.launch((Class<Activity>) Class.forName(launcher.getComponent().getClassName()), launcher);
		for (int i = 1; screen != null && i <= 6; i++) {
			AppHost.idle(3000);
			String name = i + "-" + screen.getClass().getSimpleName();
			System.out.println("start: " + name + " -> " + AppHost.screenshot(screen, name));
			TabHost tabs = screen.findViewById(android.R.id.tabhost);
			for (int t = 1; tabs != null && t < tabs.getTabWidget().getTabCount(); t++) {
				tabs.setCurrentTab(t);
				AppHost.idle(3000);
				System.out.println("start: tab " + t + " -> " + AppHost.screenshot(screen, name + "-tab" + t));
			}
			if (tabs != null) tabs.setCurrentTab(0);
			screen = AppHost.follow(screen);
		}
	}
}
