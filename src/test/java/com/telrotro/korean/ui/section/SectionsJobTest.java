/*
 * Robolectric tests that drive a course's sections screen against a stub API server, which is
 * started fresh and signed into before each test. Most tests open the screen through open(), which
 * waits until rows and the title have loaded. They then find a section's row with list() and
 * row(), click its buttons, and check the intents started, the popups shown, the server's tables
 * or the files written. The SeekingPlayer shadow, installed for the whole class, makes the
 * player's position follow a pending seek, so a position handed between the list and full screen
 * can be compared at once.
 */
package com.telrotro.korean.ui.section;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrotro.korean.R;
import com.telrotro.korean.core.AppConfig;
import com.telrotro.korean.core.GlobalSettings;
import com.telrotro.korean.host.AppHost;
import com.telrotro.korean.media.vitamio.VitamioMediaPlayerImpl;
import com.telrotro.korean.provider.personal.Personalization;
import com.telrotro.korean.ui.course.LearningActivity;
import com.telrotro.korean.ui.course.NoCardLearningActivity;
import com.telrotro.korean.ui.microblog.DubbingShowListActivity;
import com.telrotro.korean.ui.microblog.ExplShowListActivity;
import com.telrotro.korean.ui.microblog.ExplainEditActivity;
import com.telrotro.korean.ui.personal.LocalSectionsActivity;
import com.telrotro.korean.widget.VideoControllerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import stubserver.ApiServer;
import stubserver.Rows;

/** A course's sections: the list and its buttons, the inline and full-screen player, offline download, favourites. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SectionsJobTest.SeekingPlayer.class)
public class SectionsJobTest {
	/** The host's player, which like a device's reports the place a seek goes to while it seeks. */
	@Implements(MediaPlayer.class)
	public static class SeekingPlayer extends ShadowMediaPlayer {
		@Implementation
		@Override
		protected int getCurrentPosition() {
			// A negative pending seek means none is in progress, so the shadow's own clock is
			// used; with a seek to 2600 pending, 2600 comes back even before the shadow finishes
			// the seek.
			return getPendingSeek() >= 0 ? getPendingSeek() : super.getCurrentPosition();
		}
	}

	/**
	 * Set by AppHost.start in setUp; the Rows helpers use it to seed tables and to read them back.
	 */
	private ApiServer server;

	/**
	 * Runs before each test, so every test begins with a new server and the same signed-in user,
	 * whose id isFav compares against.
	 */
	@Before
	public void setUp() throws Exception {
		server = AppHost.start();
		AppHost.signIn("minji@mofun.example", "minji1234");
	}

	/**
	 * Waits up to 5000 ms until the adapter holds more than its three non-section items and the
	 * course title has text, then idles 300 ms so the rows are laid out and row(a, 0) can find
	 * them.
	 */
	private static SectionsActivity open(int courseId) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SectionsActivity.class);
		intent.putExtra(SectionsActivity.COURSE_ID, courseId);
		SectionsActivity sections = AppHost.launch(SectionsActivity.class, intent);
		AppHost.idleUntil(() -> list(sections).getAdapter().getCount() > 3
				&& ((TextView) sections.findViewById(R.id.txtSectionTitle)).length() > 0, 5000);
		AppHost.idle(300);
		return sections;
	}

	private static ListView list(Activity a) {
		// The refreshable view is the inner ListView, whose adapter counts the headers as well as
		// the sections, which is why the tests subtract 3.
		return ((PullToRefreshListView) a.findViewById(R.id.section_list)).getRefreshableView();
	}

	/** The row of the n-th section (the list has the pull header and the course header first). */
	private static View row(Activity a, int n) {
		// getChildAt indexes only the visible children, so the adapter position is shifted by the
		// first visible one: section 0 at the top is child 2, while section 10 with position 5
		// first visible is child 2 + 10 - 5 = 7; the row must be on screen.
		return list(a).getChildAt(2 + n - list(a).getFirstVisiblePosition());
	}

	/** A finger drawn up the list, scrolling it on. */
	private static void drag(View view) throws InterruptedException {
		// One gesture moves down at y 400, then makes ten moves of 35 px each, 20 ms apart, ending
		// at y 50 (400 - 10 * 35), and lifts at 400 ms.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
		for (int i = 1; i <= 10; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 100, 400 - 35 * i, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 100, 50, 0));
		AppHost.idle(100);
	}

	private static Intent started(Activity a, Class<?> type) {
		// Each call takes the next started intent off the queue, so calls must follow the clicks
		// in the same order.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return next;
	}

	/**
	 * The first page holds 20 rows; scrolling to the end loads the rest, and each row button is
	 * then checked against the screen it starts.
	 */
	@Test
	public void sectionsShowTheCourseAndPagedRowsWhoseButtonsOpenTheirScreens() throws Exception {
		Rows.copies(server, "sections", "section_id", 1101, 21); // 23 sections in course 11
		SectionsActivity a = open(11);
		assertEquals("서울의 봄날", ((TextView) a.findViewById(R.id.txtSectionTitle)).getText().toString());
		assertEquals("서울에 사는 두 친구의 이야기로 일상 회화를 배워요.", ((TextView) a.findViewById(R.id.sectionDescription)).getText().toString());
		assertTrue(AppHost.idleUntil(() -> ((ImageView) a.findViewById(R.id.coverBlurImage)).getDrawable() != null, 5000)); // blurred picture
		assertEquals(View.GONE, a.findViewById(R.id.ivSectionListHeaderBg).getVisibility());
		assertEquals(20, list(a).getAdapter().getCount() - 3);
		// Twelve gestures are enough to reach the list's end, which asks for the next page.
		for (int i = 0; i < 12; i++) drag(list(a)); // to the end: the next page
		AppHost.idleUntil(() -> list(a).getAdapter().getCount() - 3 == 23, 5000);
		assertEquals(23, list(a).getAdapter().getCount() - 3);
		// Moving back to the top puts section 0 on screen again, as row() requires.
		list(a).setSelection(0);
		AppHost.idle(300);

		View first = row(a, 0);
		assertEquals("1.1화 첫 만남", ((TextView) first.findViewById(R.id.txtSectionName)).getText().toString());
		first.findViewById(R.id.show_more_dub).performClick();
		assertEquals(1101, started(a, DubbingShowListActivity.class).getIntExtra("section_id", 0));
		first.findViewById(R.id.show_more_expl).performClick();
		assertEquals(1101, started(a, ExplShowListActivity.class).getIntExtra("section_id", 0));
		first.findViewById(R.id.btnTopic).performClick();
		// The topic button passes the id as a long while the two list buttons pass an int, so each
		// is read with the matching getter.
		assertEquals(1101L, started(a, ExplainEditActivity.class).getLongExtra("section_id", 0));
		first.findViewById(R.id.share_section_wrapper).performClick();
		AppHost.idle(300);
		assertNotNull(a.getSupportFragmentManager().findFragmentByTag("ShareFragment"));

		first.findViewById(R.id.btnPlay).performClick(); // two roles: pick one
		PopupWindow roles = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(roles.isShowing());
		// The popup's second entry is the role 민호, whose id 2 must reach the lesson as
		// KEY_ROLE_ID.
		View minho = ((android.view.ViewGroup) roles.getContentView().findViewById(R.id.role_select_list)).getChildAt(1);
		assertEquals("민호", ((TextView) minho.findViewById(R.id.role_select_name)).getText().toString());
		minho.performClick();
		Intent lesson = started(a, LearningActivity.class);
		assertEquals(1101L, lesson.getLongExtra("section_id", 0));
		assertEquals(2L, lesson.getLongExtra(LearningActivity.KEY_ROLE_ID, 0));
		assertFalse(roles.isShowing());
	}

	/**
	 * Course 12's first section, 1201, starts the no-card lesson directly, without a role popup.
	 */
	@Test
	public void aSectionWithoutCardsOpensTheNoCardLesson() throws Exception {
		SectionsActivity a = open(12);
		row(a, 0).findViewById(R.id.btnPlay).performClick();
		Intent lesson = started(a, NoCardLearningActivity.class);
		assertEquals(1201L, lesson.getLongExtra("section_id", 0));
	}

	private static void playUntil(long ms) throws InterruptedException {
		// Polls at most 100 times with 100 ms idles and stops early once the position reaches ms;
		// it never fails by itself, so the assertions that follow catch a player that did not get
		// there.
		for (int i = 0; i < 100 && VitamioMediaPlayerImpl.sMediaPlayer.getCurrentPosition() < ms; i++) AppHost.idle(100);
	}

	private static VideoControllerView controller(Activity a) {
		return (VideoControllerView) a.findViewById(R.id.video_controller_view);
	}

	/**
	 * Built with an ActivityController rather than open() so the test can pause and resume the
	 * list around the full-screen handoff.
	 */
	@Test
	public void previewPlaysInItsRowWithSubtitlesCountsOnceAndFullScreenKeepsThePlace() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SectionsActivity.class).putExtra(SectionsActivity.COURSE_ID, 11);
		ActivityController<SectionsActivity> list = Robolectric.buildActivity(SectionsActivity.class, intent).setup().visible();
		SectionsActivity a = list.get();
		AppHost.idleUntil(() -> list(a).getAdapter().getCount() > 3, 5000);
		AppHost.idle(300);
		// Turned off before play starts, so the Chinese subtitle view stays empty.
		GlobalSettings.get().setDisplayChinese(false);
		row(a, 0).findViewById(R.id.item_video_play_btn).performClick();
		// Playback starts only once the texture view reports a surface, which surfaceReady gives
		// it.
		AppHost.surfaceReady((TextureView) a.findViewById(R.id.mfs_video_textureview));
		playUntil(2600); // into the second line
		assertTrue(VitamioMediaPlayerImpl.sMediaPlayer.isPlaying());
		assertEquals("반가워요. 저는 민호예요.", ((TextView) a.findViewById(R.id.video_subtitle_en)).getText().toString());
		assertEquals("", ((TextView) a.findViewById(R.id.video_subtitle_cn)).getText().toString());
		// The preview count after this first play; the later check expects the same value after
		// the return from full screen.
		assertEquals(41, Rows.of(server, "sections").get(0).get("preview_count").getAsInt());

		controller(a).mVideoControllerFullscreenSwitch.performClick();
		Intent full = shadowOf(a).getNextStartedActivity();
		// The place handed to full screen; past 2000 ms because playback was taken to at least
		// 2600 ms first.
		long listPosition = full.getLongExtra("seek_position", 0);
		assertTrue(listPosition > 2000);
		// The list is paused before the full screen starts, and after that the stats table holds
		// exactly one row.
		list.pause();
		ActivityController<VideoFullScreenActivity> fullScreen = Robolectric.buildActivity(VideoFullScreenActivity.class, full).setup().visible();
		AppHost.surfaceReady((TextureView) fullScreen.get().findViewById(R.id.mfs_video_textureview));
		AppHost.idle(1000);
		assertEquals(1, Rows.of(server, "stats").size()); // the row's player stopped
		long fullPosition = VitamioMediaPlayerImpl.sMediaPlayer.getCurrentPosition();
		// Because SeekingPlayer reports a pending seek's target, this holds as soon as full screen
		// has sought to the list's position.
		assertTrue(fullPosition >= listPosition);

		controller(fullScreen.get()).mVideoControllerFullscreenSwitch.performClick(); // back to the list
		assertTrue(fullScreen.get().isFinishing());
		fullScreen.pause().stop();
		// The same intent is given back with RESULT_OK, which is how the list learns that full
		// screen has finished.
		shadowOf(a).receiveResult(full, Activity.RESULT_OK, new Intent());
		list.resume();
		// The resumed list needs its surface reported again before its player plays on.
		AppHost.surfaceReady((TextureView) a.findViewById(R.id.mfs_video_textureview));
		AppHost.idle(500);
		assertTrue(VitamioMediaPlayerImpl.sMediaPlayer.isPlaying());
		assertTrue(VitamioMediaPlayerImpl.sMediaPlayer.getCurrentPosition() >= fullPosition);
		assertEquals(41, Rows.of(server, "sections").get(0).get("preview_count").getAsInt()); // once per section
		// GlobalSettings outlives the activity, so Chinese display is turned back on here.
		GlobalSettings.get().setDisplayChinese(true);

		// full screen tapped before the row's video has its surface
		ActivityController<SectionsActivity> again = Robolectric.buildActivity(SectionsActivity.class, intent).setup().visible();
		AppHost.idleUntil(() -> list(again.get()).getAdapter().getCount() > 3, 5000);
		AppHost.idle(300);
		row(again.get(), 0).findViewById(R.id.item_video_play_btn).performClick();
		controller(again.get()).mVideoControllerFullscreenSwitch.performClick();
		assertEquals(VideoFullScreenActivity.class.getName(), shadowOf(again.get()).getNextStartedActivity().getComponent().getClassName());

		// opened without a video, the full screen says so and its play button does nothing
		VideoFullScreenActivity bare = Robolectric.buildActivity(VideoFullScreenActivity.class,
				new Intent().putExtra(VideoFullScreenActivity.SECTION_NAME, "1과")).setup().get();
		assertEquals(bare.getString(R.string.fullscreen_data_err), ShadowToast.getTextOfLatestToast());
		bare.findViewById(R.id.play).performClick();
		assertFalse(bare.isFinishing());
	}

	private static String status(ListView downloads, int i) {
		// Reads the status label of the i-th visible child of the download list.
		return ((TextView) downloads.getChildAt(i).findViewById(R.id.downloadStatus)).getText().toString();
	}

	/**
	 * Two sections are chosen for offline use, their files are waited for on disk, and they are
	 * then shown as downloaded and in the saved list.
	 */
	@Test
	public void chosenSectionsDownloadForOfflineAndShowAsSaved() throws Exception {
		SectionsActivity a = open(11);
		a.findViewById(R.id.btnOffline).performClick();
		AppHost.idle(500);
		ListView downloads = (ListView) a.findViewById(R.id.downloadSectionListView);
		Button confirm = (Button) a.findViewById(R.id.btnSelected);
		downloads.getChildAt(0).performClick();
		// The confirm button's label carries the selected count: 1 after tapping one row, then 2
		// after select-all picks course 11's two sections.
		assertEquals(a.getString(R.string.offline_selected_count, 1), confirm.getText().toString());
		a.findViewById(R.id.selectAllSections).performClick();
		assertEquals(a.getString(R.string.offline_selected_count, 2), confirm.getText().toString());
		AppHost.idle(100);
		confirm.performClick();
		assertEquals(a.getString(R.string.start_download_notice), ShadowToast.getTextOfLatestToast());
		// Waits up to 10 s for the video file of both sections.
		AppHost.idleUntil(() -> new File(AppConfig.getMediaDir() + "1102/d.flv").exists()
				&& new File(AppConfig.getMediaDir() + "1101/d.flv").exists(), 10000);
		AppHost.idle(500); // the last progress reports
		for (long id : new long[]{1101, 1102}) {
			String[] files = new File(AppConfig.getMediaDir() + id).list();
			Arrays.sort(files);
			// The two sections have different numbers of lines, so their file counts differ: 7 for
			// 1101 and 5 for 1102.
			assertEquals(id == 1101 ? 7 : 5, files.length); // video, background sound, one feature file a line, the detail
			assertTrue(Arrays.asList(files).containsAll(Arrays.asList("d.flv", "sample.mp3", "sample.mp4")));
		}
		a.findViewById(R.id.btnOffline).performClick();
		AppHost.idle(500);
		downloads = (ListView) a.findViewById(R.id.downloadSectionListView);
		assertEquals(a.getString(R.string.downloaded), status(downloads, 0));
		assertEquals(a.getString(R.string.downloaded), status(downloads, 1));
		// A downloaded row hides its check box, so it can no longer be selected.
		assertEquals(View.GONE, downloads.getChildAt(0).findViewById(R.id.checkSelected).getVisibility());

		LocalSectionsActivity saved = AppHost.launch(LocalSectionsActivity.class, new Intent());
		// The saved list counts exactly the two sections downloaded above.
		assertEquals(2, ((android.support.v7.widget.RecyclerView) saved.findViewById(R.id.personal_local_recyclerview)).getAdapter().getItemCount());
	}

	private boolean isFav(long sectionId) {
		// Scans the whole favs table for a row with both the signed-in user's id and this
		// section's id; an empty table gives false.
		int me = Personalization.get().getAuthInfo().getId();
		for (JsonObject f : Rows.of(server, "favs"))
			if (f.get("user_id").getAsInt() == me && f.get("section_id").getAsLong() == sectionId) return true;
		return false;
	}

	/**
	 * Each tap waits up to 5 s for the star's drawable resource to change, then checks the favs
	 * table agrees.
	 */
	@Test
	public void theRowStarFavoursAndUnfavoursTheSection() throws Exception {
		SectionsActivity a = open(31);
		ImageView star = (ImageView) row(a, 0).findViewById(R.id.fav_dubbing_show);
		row(a, 0).findViewById(R.id.fav_section_wrapper).performClick();
		assertTrue(AppHost.idleUntil(() -> shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.btn_section_collect_selected, 5000));
		assertTrue(isFav(3101));
		row(a, 0).findViewById(R.id.fav_section_wrapper).performClick();
		assertTrue(AppHost.idleUntil(() -> shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.btn_section_collect_normal, 5000));
		assertFalse(isFav(3101));
	}
}
