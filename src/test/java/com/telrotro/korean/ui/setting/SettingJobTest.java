/*
 * Robolectric tests of the settings screen, reached through the home screen's third tab, each
 * after a fresh stub server and sign-in. open() navigates there, file() puts a file of a given
 * size into a folder, confirm() presses OK on the latest dialog, and tap() clicks a view and
 * returns the intent it starts. Together they cover cache and record sizes and their clearing, the
 * Chinese subtitle switch, push and listening settings, the folder chooser, the external pages and
 * the debug host switch. GlobalSettings and AppConfig hold process-wide state, which the debug
 * test restores in its finally block.
 */
package com.telrotro.korean.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.view.View;

import com.telrotro.korean.R;
import com.telrotro.korean.core.AppConfig;
import com.telrotro.korean.core.GlobalSettings;
import com.telrotro.korean.core.MEApplication;
import com.telrotro.korean.dto.PushConfig;
import com.telrotro.korean.host.AppHost;
import com.telrotro.korean.server.Api;
import com.telrotro.korean.ui.WebViewActivity;
import com.telrotro.korean.ui.course.NoCardLearningActivity;
import com.telrotro.korean.ui.course.PlaySettings;
import com.telrotro.korean.ui.debug.DebugOptionActivity;
import com.telrotro.korean.ui.home.HomeActivity;
import com.telrotro.korean.ui.primsg.PriMsgsDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;

/** The settings screen from the Me tab, its push settings and folder chooser, and the debug host switch. */
@RunWith(RobolectricTestRunner.class)
public class SettingJobTest {
	@Before
	public void setUp() throws Exception {
		AppHost.start();
		AppHost.signIn("junho@mofun.example", "junho1234");
	}

	/**
	 * Clearing the queue before the click leaves the settings start as the only started activity
	 * for AppHost.follow to work from.
	 */
	private static SettingActivity open() throws Exception {
		Activity home = AppHost.launch(HomeActivity.class, new Intent());
		AppHost.idle(1000);
		((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		AppHost.idle(1000);
		shadowOf(home).clearNextStartedActivities();
		home.findViewById(R.id.personal_home_setting).performClick();
		SettingActivity settings = (SettingActivity) AppHost.follow(home);
		AppHost.idle(500);
		return settings;
	}

	private static void file(String dir, int megabytes) throws Exception {
		new File(dir).mkdirs();
		// setLength gives the file its size without writing any bytes: 2 becomes 2 * 1024 * 1024 =
		// 2097152 bytes, shown as "2M"; the long factors keep the product from overflowing int.
		try (RandomAccessFile f = new RandomAccessFile(new File(dir, "f.dat"), "rw")) {
			f.setLength(megabytes * 1024L * 1024L);
		}
	}

	private static void confirm() throws Exception {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle(200);
	}

	/**
	 * The short idle lets earlier work settle, and clearing the queue means the returned intent is
	 * only one started by this click, or null if there is none.
	 */
	private static Intent tap(Activity screen, int id) throws Exception {
		AppHost.idle(50);
		shadowOf(screen).clearNextStartedActivities();
		screen.findViewById(id).performClick();
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void settings() throws Exception {
		file(AppConfig.getBufferDir(), 2);
		file(AppConfig.getRecordDir(), 1);
		SettingActivity settings = open();
		assertEquals(MEApplication.get().getAppMetaData("UMENG_CHANNEL") + ":" + MEApplication.getPackageInfo().versionName,
				settings.app_version.getText().toString());
		assertEquals(View.GONE, settings.mSettingDebugOption.getVisibility());
		// These sizes come from the 2 MB and 1 MB files made at the start of the test.
		assertEquals("2M", settings.mCacheSize.getText().toString());
		assertEquals("1M", settings.mRecordsSize.getText().toString());
		settings.clear_records.performClick();
		confirm();
		assertFalse(new File(AppConfig.getRecordDir(), "f.dat").exists());
		// Clearing the records closes the settings screen, so it is opened again for the next
		// step.
		assertTrue(settings.isFinishing());
		settings = open();
		settings.clear_cache.performClick();
		confirm();
		assertFalse(new File(AppConfig.getBufferDir(), "f.dat").exists());
		assertEquals(settings.getString(R.string.clear_cache_complete), ShadowToast.getTextOfLatestToast());

		settings = open();
		boolean chinese = GlobalSettings.get().isDisplayChinese();
		// The check box starts out matching the global setting, and one click flips the setting
		// itself.
		assertEquals(chinese, settings.display_chinese.isChecked());
		settings.display_chinese.performClick();
		assertEquals(!chinese, GlobalSettings.get().isDisplayChinese());

		PushConfigActivity push = (PushConfigActivity) AppHost.launch(PushConfigActivity.class, tap(settings, R.id.setting_pushmsg));
		AppHost.idle(500);
		CheckBox primsg = (CheckBox) push.findViewById(R.id.push_config_primsg);
		// Private-message push starts out on; unticking it is stored on the server as 0, while
		// turning off course push shows up in GlobalSettings.
		assertTrue(primsg.isChecked());
		primsg.performClick();
		push.findViewById(R.id.push_config_course).performClick();
		AppHost.idle(500);
		assertEquals(0, AppHost.<PushConfig>await(Api.User().getPushConfig()).primsg);
		assertFalse(GlobalSettings.get().allowReceiveCoursePush());

		ListeningModeSettingActivity listening = (ListeningModeSettingActivity) AppHost.launch(ListeningModeSettingActivity.class,
				tap(settings, R.id.setting_listening_mode));
		// The chosen cycle mode and repeat count are stored in PlaySettings, where the assertions
		// read them.
		listening.findViewById(R.id.listening_mode_big).performClick();
		listening.findViewById(2).performClick();
		assertEquals(PlaySettings.CycleMode.Big, PlaySettings.getCycleMode());
		assertEquals(2, PlaySettings.getRepeatCount());

		// The folder is made first so the chooser lists it; the loop clicks the entry whose name
		// matches.
		new File(AppConfig.getCurrentRoot(), "downloads").mkdirs();
		settings.pick_dir.performClick();
		Intent pickIntent = shadowOf(settings).getNextStartedActivityForResult().intent;
		PickDirActivity pick = AppHost.launch(PickDirActivity.class, pickIntent);
		ListView dirs = (ListView) pick.findViewById(R.id.pick_dir_list);
		for (int i = 0; i < dirs.getCount(); i++)
			if (dirs.getItemAtPosition(i).equals("downloads")) shadowOf(dirs).performItemClick(i);
		pick.findViewById(R.id.pick_dir_select).performClick();
		String chosen = new File(AppConfig.getCurrentRoot(), "downloads").getAbsolutePath();
		assertEquals(chosen, shadowOf(pick).getResultIntent().getStringExtra(PickDirActivity.EXTRA_DIR));
		// The chooser's result is handed back to settings by hand, and the toast it shows ends
		// with the chosen path.
		shadowOf(settings).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith(chosen));

		assertEquals("market://details?id=com.telrotro.korean", tap(settings, R.id.setting_mark).getDataString());
		Intent feedback = tap(settings, R.id.setting_feed_back);
		assertEquals(PriMsgsDetailsActivity.class.getName(), feedback.getComponent().getClassName());
		// Feedback opens a private message thread with user 1.
		assertEquals(1, feedback.getIntExtra("user_id", 0));
		AppHost.idle(50);
		settings.check_version.performClick();
		AppHost.idle(200);
		assertEquals(settings.getString(R.string.lastest_version), ShadowToast.getTextOfLatestToast());
		// pages and urls are parallel arrays: each button must open the web view on the URL at the
		// same index.
		int[] pages = {R.id.setting_terms, R.id.setting_normal_problem, R.id.setting_about};
		String[] urls = {AppConfig.getTelroTroAgreementUrl(), AppConfig.getTelroTroNormalProblem(), AppConfig.getAboutUrl()};
		for (int i = 0; i < 3; i++) {
			Intent page = tap(settings, pages[i]);
			assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
			assertEquals(urls[i], page.getStringExtra(WebViewActivity.KEY_URL));
		}
	}

	@Test
	public void playersFollowTheChineseSubtitleSetting() throws Exception {
		for (boolean chinese : new boolean[]{false, true}) {
			GlobalSettings.get().setDisplayChinese(chinese);
			NoCardLearningActivity watch = AppHost.launch(NoCardLearningActivity.class,
					new Intent().putExtra("course_id", 12L).putExtra("section_id", 1201L));
			TextView english = (TextView) watch.findViewById(R.id.course_a_video_subtitle_en);
			assertTrue(AppHost.idleUntil(() -> english.getText().length() > 0, 20000));
			assertEquals(chinese, !((TextView) watch.findViewById(R.id.course_a_video_subtitle_cn)).getText().toString().isEmpty());
		}
	}

	/**
	 * The stub host is saved first so the finally block can turn debug off and start a fresh
	 * server whatever fails in between.
	 */
	@Test
	public void aDebugBuildSwitchesTheApiHost() throws Exception {
		String stub = AppConfig.getApiHost();
		AppConfig.DEBUG = true;
		try {
			SettingActivity settings = open();
			assertEquals(View.VISIBLE, settings.mSettingDebugOption.getVisibility());
			DebugOptionActivity debug = (DebugOptionActivity) AppHost.launch(DebugOptionActivity.class, tap(settings, R.id.setting_debug_option));
			Spinner hosts = (Spinner) debug.findViewById(R.id.host_select);
			hosts.setSelection(2);
			AppHost.idle(100);
			assertEquals(hosts.getItemAtPosition(2), AppConfig.getApiHost());

			// Eleven quick taps on the version check bring up the host editor, filled in with the
			// host picked above.
			for (int i = 0; i < 11; i++) {
				settings.check_version.performClick();
				AppHost.idle(50);
			}
			AlertDialog edit = (AlertDialog) ShadowAlertDialog.getLatestDialog();
			EditText host = (EditText) shadowOf(edit).getView();
			assertEquals(hosts.getItemAtPosition(2), host.getText().toString());
			host.setText(stub);
			confirm();
			assertEquals(stub, AppConfig.getApiHost());
		} finally {
			AppConfig.DEBUG = false;
			AppHost.start();
		}
	}
}
