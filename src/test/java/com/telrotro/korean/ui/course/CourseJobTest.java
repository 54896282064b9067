/*
 * Exercises the course tab, the lesson screens, the word look-up panel and the Hangul chart
 * against the stub API server, signed in before each test. The tests reach into package-visible
 * fields of fragments and activities, and they read the server's tables through Rows to check what
 * was stored. AppHost.idle and idleUntil run the looper for a time or until a condition holds.
 * Lessons without cards start from a plain launch with course and section ids. Lessons with cards
 * start through an ActivityController kept in lessonController, so tests can pause and resume
 * them. Section and word favourites are checked on screen and in the server's favs and oven
 * tables.
 */
package com.telrotro.korean.ui.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabWidget;
import android.widget.TextView;

import com.telrotro.korean.R;
import com.telrotro.korean.core.AppConfig;
import com.telrotro.korean.dao.Course;
import com.telrotro.korean.host.AppHost;
import com.telrotro.korean.provider.personal.Personalization;
import com.telrotro.korean.dto.section.SectionDetail;
import com.telrotro.korean.server.MEAuthHttp;
import com.telrotro.net.RequestParams;
import com.telrotro.korean.ui.home.HomeActivity;
import com.telrotro.korean.ui.section.SectionsActivity;
import com.telrotro.korean.widget.WordPlayerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import com.google.gson.JsonObject;

import stubserver.ApiServer;
import stubserver.Rows;

/** The course tab, a lesson without cards, word look-up and the Hangul chart, driven as a user would. */
@RunWith(RobolectricTestRunner.class)
public class CourseJobTest {
	/**
	 * The stub server returned by AppHost.start(), used to edit and read its tables.
	 */
	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = AppHost.start();
		AppHost.signIn("minji@mofun.example", "minji1234");
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	private HomeActivity homeOnTab(int tab) throws Exception {
		HomeActivity home = AppHost.launch(HomeActivity.class, new Intent());
		((TabWidget) home.findViewById(android.R.id.tabs)).getChildTabViewAt(tab).performClick();
		AppHost.idle(1500);
		return home;
	}

	private static CourseMainContentFragment shownPage(CourseFragment tab) {
		// The page whose user-visible hint is set is the one the pager shows, and the method
		// returns null until that page exists.
		for (Fragment f : tab.getChildFragmentManager().getFragments())
			if (f instanceof CourseMainContentFragment && f.getUserVisibleHint()) return (CourseMainContentFragment) f;
		return null;
	}

	private static int courseAt(CourseMainContentFragment page, int i) {
		return ((Course) page.mCourseAdapter.mCourseList.get(i)).getId();
	}

	@Test
	public void catalogPagesAGroupsCoursesInTimeOrHotOrderAndOpensOne() throws Exception {
		Rows.copies(server, "courses", "id", 11, 22); // group 1: 24 courses, more than a page
		HomeActivity home = homeOnTab(1);
		CourseFragment tab = (CourseFragment) home.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
		// Waits up to 5000 ms until the shown page has loaded at least one course.
		AppHost.idleUntil(() -> shownPage(tab) != null && shownPage(tab).mCourseAdapter.getItemCount() > 0, 5000);
		assertEquals(3, tab.mPager.getAdapter().getCount());
		assertEquals("드라마", tab.mPager.getAdapter().getPageTitle(0));
		CourseMainContentFragment page = shownPage(tab);
		// The first load brings 20 of the 24 courses, so one more load is needed for the other 4.
		assertEquals(20, page.mCourseAdapter.getItemCount());
		assertEquals(12, courseAt(page, 0)); // newest first
		// Scrolling 10000 px reaches the end of the list and loads the next page; a second scroll
		// finds nothing more and shows no_more_toast.
		page.mCourseList.scrollBy(0, 10000);
		AppHost.idleUntil(() -> page.mCourseAdapter.getItemCount() == 24, 5000);
		page.mCourseList.scrollBy(0, 10000);
		AppHost.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
		assertEquals(24, page.mCourseAdapter.getItemCount());
		assertEquals(home.getString(R.string.no_more_toast), ShadowToast.getTextOfLatestToast());

		// Switching to hot order reloads from the first page, so the list is back to 20 items.
		tab.getView().findViewById(R.id.course_sort).performClick();
		AppHost.idleUntil(() -> page.mCourseAdapter.getItemCount() == 20, 5000);
		assertEquals(20, page.mCourseAdapter.getItemCount());
		assertEquals(11, courseAt(page, 0)); // most clicked and used first
		// Tapping the first row starts SectionsActivity with that course's id, here 11.
		page.mCourseList.findViewHolderForAdapterPosition(0).itemView.performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(SectionsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(11, next.getIntExtra(SectionsActivity.COURSE_ID, -1));
	}

	@Test
	public void withNoCatalogsTheSortButtonOnlyTurnsItsLabel() throws Exception {
		// With the groups table empty there are no catalog pages, and clicking sort only changes
		// its label to course_sort_hot.
		Rows.of(server, "groups").clear();
		HomeActivity home = homeOnTab(1);
		TextView sort = (TextView) home.findViewById(R.id.course_sort);
		sort.performClick();
		assertEquals(home.getString(R.string.course_sort_hot), sort.getText().toString());
	}

	private NoCardLearningActivity openNoCardSection(long sectionId) throws InterruptedException {
		Intent intent = new Intent(app(), NoCardLearningActivity.class);
		intent.putExtra("course_id", 12L);
		intent.putExtra("section_id", sectionId);
		NoCardLearningActivity a = AppHost.launch(NoCardLearningActivity.class, intent);
		a.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // as the manifest asks
		// Waits up to 20 s until the video plays or the loading dialog is gone, so both success
		// and failure return.
		AppHost.idleUntil(() -> a.mVideoLoader.getVideoPlayer().isPlaying() || a.getLoadingDailog() == null, 20000);
		return a;
	}

	@Test
	public void noCardSectionDownloadsPlaysWithSubtitlesTurnsSharesAndIsFavoured() throws Exception {
		NoCardLearningActivity a = openNoCardSection(1201);
		assertNull(a.getLoadingDailog());
		// The section's media is saved under the media dir in a folder named by the section id.
		assertTrue(new File(AppConfig.getMediaDir() + "1201/sample.mp4").exists());
		assertTrue(a.mVideoLoader.getVideoPlayer().isPlaying());
		assertEquals("주문하기", a.mSectionName.getText().toString());
		assertEquals("아이스 아메리카노 한 잔 주세요.", a.mVideoSubtitleEn.getText().toString());
		assertEquals("请给我一杯冰美式。", a.mVideoSubtitleCn.getText().toString());

		a.mVideoControllerView.mVideoControllerRepeatSwitch.performClick();
		// With repeat on, seeking to 7900 ms lets playback reach the end and start again instead
		// of stopping.
		a.mVideoLoader.getVideoPlayer().seekTo(7900);
		AppHost.idle(1000);
		assertTrue(a.mVideoLoader.getVideoPlayer().isPlaying()); // came round again

		a.mVideoControllerView.mVideoControllerFullscreenSwitch.performClick();
		// Fullscreen turns the screen to landscape; pressing back in full screen returns to
		// portrait rather than closing the screen.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
		a.mFavSectionWrapper.performClick(); // favoured in full screen
		// The favourite is checked three ways: on the activity's SectionDetail, in the server's
		// favs table, and through the drawable's resource.
		assertTrue(AppHost.idleUntil(() -> detail(a).is_fav, 5000));
		assertTrue(isFav(1201));
		assertEquals(R.drawable.btn_section_collect_selected, shadowOf(a.mFavSection.getDrawable()).getCreatedFromResId());
		a.onBackPressed();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
		a.mFavSectionWrapper.performClick();
		assertTrue(AppHost.idleUntil(() -> !detail(a).is_fav, 5000));
		assertFalse(isFav(1201));

		a.findViewById(R.id.section_share_btn).performClick();
		AppHost.idle(300);
		assertNotNull(a.getSupportFragmentManager().findFragmentByTag("ShareFragment"));
	}

	private static SectionDetail detail(NoCardLearningActivity a) {
		// mSectionDetail is private, so ReflectionHelpers reads it by name, and renaming the field
		// breaks this helper.
		return ReflectionHelpers.getField(a, "mSectionDetail");
	}

	private boolean isFav(long sectionId) {
		// The match needs both the signed-in user's id and the section, so another user's
		// favourite of the same section does not count.
		int me = Personalization.get().getAuthInfo().getId();
		for (JsonObject f : Rows.of(server, "favs"))
			if (f.get("user_id").getAsInt() == me && f.get("section_id").getAsLong() == sectionId) return true;
		return false;
	}

	@Test
	public void favouringASectionFavouredElsewhereKeepsItMarked() throws Exception {
		NoCardLearningActivity a = openNoCardSection(3101);
		RequestParams params = new RequestParams();
		params.put("section_id", "3101");
		// The section becomes a favourite through the API while the screen still shows it
		// unmarked, and the tap must then leave it marked.
		MEAuthHttp.instance().get("course/fav/section/create", params); // from another screen meanwhile
		a.mFavSectionWrapper.performClick();
		AppHost.idle(800);
		assertTrue(detail(a).is_fav);
		assertEquals(R.drawable.btn_section_collect_selected, shadowOf(a.mFavSection.getDrawable()).getCreatedFromResId());
		// Takes the favourite off again on the server.
		MEAuthHttp.instance().get("course/fav/section/remove", params);
	}

	@Test
	public void aCorruptSavedSectionIsFetchedAgain() throws Exception {
		// The saved section file is overwritten with text that does not parse, and opening the
		// section must still fetch and play it.
		File saved = new File(SectionDetail.getSectionEntityFilePath(1201));
		saved.getParentFile().mkdirs();
		java.nio.file.Files.write(saved.toPath(), "not a section".getBytes());
		NoCardLearningActivity a = openNoCardSection(1201);
		assertTrue(a.mVideoLoader.getVideoPlayer().isPlaying());
	}

	@Test
	public void aFailedDownloadClosesTheLoadingDialog() throws Exception {
		// Section 999 is one the server cannot find; the loading dialog must be gone or hidden and
		// the not-found message shown.
		NoCardLearningActivity a = openNoCardSection(999);
		assertFalse(a.getLoadingDailog() != null && a.getLoadingDailog().isShowing());
		assertEquals("찾을 수 없습니다.", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Set by lessonOnCards and used to pause and resume the lesson.
	 */
	private ActivityController<LearningActivity> lessonController;

	private LearningActivity lessonOnCards() throws Exception {
		Intent intent = new Intent(app(), LearningActivity.class);
		intent.putExtra("course_id", 11L);
		intent.putExtra("section_id", 1101L);
		lessonController = Robolectric.buildActivity(LearningActivity.class, intent).setup().visible();
		LearningActivity a = lessonController.get();
		// Waits up to 20 s for the first card's text view, then a further 300 ms.
		AppHost.idleUntil(() -> a.findViewById(R.id.course_dialog_card_en) != null, 20000);
		AppHost.idle(300);
		return a;
	}

	private static void tapFirstWord(LearningActivity lesson) {
		TextView en = (TextView) lesson.findViewById(R.id.course_dialog_card_en);
		Spanned text = (Spanned) en.getText();
		// The first ClickableSpan on the card text is the first word, and calling onClick does
		// what a tap would; with no clickable word this throws ArrayIndexOutOfBoundsException.
		text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(en);
	}

	/** Taps the lesson's first word and waits until its panel lists the results. */
	private static WordShowPanelFragment wordPanel(LearningActivity lesson) throws InterruptedException {
		tapFirstWord(lesson);
		AppHost.idle(300);
		// The panel is a dialog fragment added with the tag search_word, and its list lives in the
		// dialog's view.
		WordShowPanelFragment panel = (WordShowPanelFragment) lesson.getSupportFragmentManager().findFragmentByTag("search_word");
		ListView words = (ListView) panel.getDialog().findViewById(R.id.word_list);
		AppHost.idleUntil(() -> words.getChildCount() > 0, 5000);
		return panel;
	}

	@Test
	public void aTappedWordShowsItsMarkTranslationsAndSoundAndIsKept() throws Exception {
		LearningActivity lesson = lessonOnCards();
		WordShowPanelFragment panel = wordPanel(lesson);
		ListView words = (ListView) panel.getDialog().findViewById(R.id.word_list);
		View row = words.getChildAt(0);
		// The Korean column shows the word followed by its romanized reading in parentheses and
		// brackets.
		assertEquals("안녕하세요([an-nyeong-ha-se-yo])", ((TextView) row.findViewById(R.id.korean)).getText().toString());
		assertEquals("만나거나 헤어질 때 하는 인사你好",
				((TextView) ((ViewGroup) row.findViewById(R.id.chinese_wrapper)).getChildAt(0)).getText().toString());
		row.findViewById(R.id.korean_wrapper).performClick();
		AppHost.idle(500);
		// The speaker view stays selected while the word sounds.
		assertTrue(((WordPlayerView) row.findViewById(R.id.speaker)).isSelected()); // sounding

		row.findViewById(R.id.fav_wrapper).performClick();
		AppHost.idleUntil(() -> lesson.getString(R.string.fav_success).equals(ShadowToast.getTextOfLatestToast()), 5000);
		assertEquals(lesson.getString(R.string.fav_success), ShadowToast.getTextOfLatestToast());
		// The row is fetched again after the answer rather than reusing the old view.
		row = ((ListView) panel.getDialog().findViewById(R.id.word_list)).getChildAt(0);
		assertEquals(lesson.getString(R.string.word_faved), ((TextView) row.findViewById(R.id.fav)).getText().toString());
		// The newest row of the oven table is the kept word, and it records word 301 together with
		// the lesson's section 1101 and course 11.
		JsonObject kept = Rows.of(server, "oven").get(Rows.of(server, "oven").size() - 1);
		assertEquals(301, kept.get("word_id").getAsInt());
		assertEquals(1101, kept.get("section_id").getAsInt());
		assertEquals(11, kept.get("course_id").getAsInt());

		panel.getDialog().findViewById(R.id.alphabet).performClick();
		assertEquals(AlphabetActivity.class.getName(), shadowOf(lesson).getNextStartedActivity().getComponent().getClassName());

		lesson.findViewById(R.id.fav_section_wrapper).performClick(); // the lesson's own favourite
		assertTrue(AppHost.idleUntil(() -> isFav(1101), 5000));
		AppHost.idle(500); // the answer reaches the lesson too
		lesson.findViewById(R.id.fav_section_wrapper).performClick();
		assertTrue(AppHost.idleUntil(() -> !isFav(1101), 5000));
	}

	@Test
	public void aFavouriteAnsweredAfterThePanelReloadsOrClosesIsKept() throws Exception {
		LearningActivity lesson = lessonOnCards();
		WordShowPanelFragment panel = wordPanel(lesson);
		ListView words = (ListView) panel.getDialog().findViewById(R.id.word_list);
		// The favourite's answer and a fresh search race each other below, and the word must still
		// read as kept afterwards.
		words.getChildAt(0).findViewById(R.id.fav_wrapper).performClick();
		Thread.sleep(500); // the answer waits for the main thread
		lessonController.pause().resume(); // the panel searches again
		AppHost.idleUntil(() -> words.getAdapter().getCount() > 0, 5000);
		AppHost.idle(300);
		assertEquals(lesson.getString(R.string.word_faved), ((TextView) words.getChildAt(0).findViewById(R.id.fav)).getText().toString());

		RequestParams params = new RequestParams();
		params.put("id", "301");
		// Removing word 301 from the oven on the server unmarks it, so the next tap adds it again.
		MEAuthHttp.instance().get("course/ovenword/remove", params);
		lessonController.pause().resume();
		AppHost.idleUntil(() -> words.getAdapter().getCount() > 0, 5000);
		AppHost.idle(300);
		// Resetting toasts makes sure the fav_success checked below comes from this second tap.
		ShadowToast.reset();
		words.getChildAt(0).findViewById(R.id.fav_wrapper).performClick();
		Thread.sleep(500);
		panel.dismiss(); // before the answer is handled
		// executePendingTransactions finishes the dismiss at once, so the answer arrives after the
		// panel is gone.
		lesson.getSupportFragmentManager().executePendingTransactions();
		AppHost.idle(300);
		assertEquals(lesson.getString(R.string.fav_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void offlineATappedWordOnlySaysSo() throws Exception {
		LearningActivity lesson = lessonOnCards();
		// Going offline after the lesson loaded means only the tap sees no network: no panel opens
		// and word_box_offline_msg is shown.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		tapFirstWord(lesson);
		AppHost.idle(300);
		assertNull(lesson.getSupportFragmentManager().findFragmentByTag("search_word"));
		assertEquals(lesson.getString(R.string.word_box_offline_msg), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void hangulChartFromTheMeTabShowsBothTablesAndSoundsATappedCell() throws Exception {
		HomeActivity home = homeOnTab(2);
		home.findViewById(R.id.alphabet_speaker).performClick();
		AlphabetActivity chart = (AlphabetActivity) AppHost.follow(home);
		AppHost.idle(500);
		// The first table fills the pool with 11 × 19 = 209 cells, and the second below fills it
		// with 12 × 19 = 228.
		assertEquals(11 * 19, chart.mAlphabetPool.getChildCount());
		((ViewGroup) chart.mAlphabetPool.getChildAt(1)).getChildAt(0).performClick(); // 가
		AppHost.idle(300);
		PopupWindow cover = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(cover.isShowing());
		assertEquals("가", ((TextView) cover.getContentView().findViewById(R.id.word)).getText().toString());
		// player is a private field read by reflection; either STARTED or PLAYBACK_COMPLETED shows
		// the sound began, since a short clip may already have ended.
		MediaPlayer player = ReflectionHelpers.getField(chart, "player");
		ShadowMediaPlayer.State state = shadowOf(player).getState();
		assertTrue(state == ShadowMediaPlayer.State.STARTED || state == ShadowMediaPlayer.State.PLAYBACK_COMPLETED);

		assertTrue(chart.mAlphabetTable2.isShown());
		chart.mAlphabetTable2.performClick();
		AppHost.idle(500);
		assertEquals(12 * 19, chart.mAlphabetPool.getChildCount());
		((ViewGroup) chart.mAlphabetTitle.getChildAt(1)).getChildAt(0).performClick(); // ㅐ, a picture cell
		AppHost.idle(300);
		cover = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// For a picture cell the popup shows its img view with a drawable set.
		assertEquals(View.VISIBLE, cover.getContentView().findViewById(R.id.img).getVisibility());
		assertNotNull(((android.widget.ImageView) cover.getContentView().findViewById(R.id.img)).getDrawable());
	}
}
