/*
 * Drives the home screen through AppHost: each test opens HomeActivity with home(), then clicks or
 * touches views and checks what the lists hold or which activity a click started. home() waits for
 * the first feed page. feed() and inRoot() look up the current fragment in two different
 * containers, shown() scrolls a row into view before it is read, and started() checks the next
 * recorded activity start. Tests that need the server to fail point AppConfig's API host at a
 * closed local port and set it back afterwards. online() switches the shadowed network state that
 * the offline placeholder depends on.
 */
package com.telrotro.korean.ui.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.telrotro.korean.R;
import com.telrotro.korean.core.AppConfig;
import com.telrotro.korean.host.AppHost;
import com.telrotro.korean.ui.course.CourseFragment;
import com.telrotro.korean.ui.course.NoCardLearningActivity;
import com.telrotro.korean.ui.dispatcher.DispatcherAnalysis;
import com.telrotro.korean.ui.home.HomeActivity;
import com.telrotro.korean.ui.home.NoWebFragment;
import com.telrotro.korean.ui.microblog.DubbingShowActivity;
import com.telrotro.korean.ui.microblog.ExplainContentActivity;
import com.telrotro.korean.ui.personal.LocalSectionsActivity;
import com.telrotro.korean.ui.personal.UserHomePageActivity;
import com.telrotro.korean.ui.search.SearchActivity;
import com.telrotro.korean.ui.star.StarRankActivity;
import com.telrotro.korean.ui.star.StarVoiceActivity;
import com.telrotro.korean.widget.AudioItem;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import de.greenrobot.event.EventBus;
import stubserver.Rows;

/** The home tab's feed, its offline placeholder, the square's lists and subject groups, and the tab a push opens. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobTest {

	@Before
	public void setUp() throws Exception {
		// Every test starts AppHost and signs in before it launches anything, so each screen below
		// opens for a signed-in user.
		AppHost.start();
		AppHost.signIn("junho@mofun.example", "junho1234");
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	private static HomeActivity home() throws Exception {
		HomeActivity home = AppHost.launch(HomeActivity.class, new Intent());
		// Waits, up to the 5000 limit, until the root container holds something other than
		// HomeFragment (the offline placeholder, for instance) or the feed has more than its
		// header. It then idles a further 200.
		AppHost.idleUntil(() -> !(inRoot(home) instanceof HomeFragment) || loaded((HomeFragment) inRoot(home)), 5000);
		AppHost.idle(200);
		return home;
	}

	private static boolean loaded(HomeFragment feed) {
		// Position 0 is the header, so a count above 1 means at least one post of the first page
		// has arrived.
		return feed.square_home_recommend.getAdapter() != null && feed.square_home_recommend.getAdapter().getItemCount() > 1;
	}

	private static HomeFragment feed(HomeActivity home) {
		return (HomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
	}

	private static Intent started(Activity a, Class<?> type) {
		// Robolectric's getNextStartedActivity removes the intent it returns. Consecutive calls
		// therefore check consecutive starts in order, and a start left unchecked is seen by the
		// next call.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return next;
	}

	private static void tap(View view) {
		// A down and an up at (50, 50), 50 ms apart, give code that reads raw touches, such as the
		// banner pager, a short tap. performClick sends no touch events.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
	}

	private static void pullDown(View view) {
		// Drags down from y 400 in ten 60-pixel moves, 30 ms apart, to y 1000 (a 600-pixel pull),
		// then lifts at 400 ms.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
		for (int i = 1; i <= 10; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30 * i, MotionEvent.ACTION_MOVE, 100, 400 + 60 * i, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 100, 1000, 0));
	}

	@Test
	public void feedShowsBannersAndPagesOfTwentyRefreshesAndGoesBackToTop() throws Exception {
		// AppHost.start() is called here for the ApiServer it returns. Rows.copies adds 22 copies
		// of post 801 under ids 801 * 1000 + 1 to + 22, that is 801001 to 801022, which with the 6
		// posts the feed shows unseeded makes 28.
		Rows.copies(AppHost.start(), "msgs", "msg_id", 801, 22); // 28 posts
		HomeFragment feed = feed(home());
		assertEquals(2, feed.bannerViewAdapter.getCount());
		RecyclerView list = feed.square_home_recommend;
		assertEquals(1 + 20, list.getAdapter().getItemCount()); // the header, then a page
		// The first load brought 20 of the 28. Scrolling far past the end asks for the next page,
		// which brings the other 8, so the count reaches 1 + 28.
		list.scrollBy(0, 100000);
		AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 1 + 28, 5000);
		assertEquals(1 + 28, list.getAdapter().getItemCount());
		// Scrolling up a little and back down reaches the end again; with all 28 loaded, the count
		// must stay put through 800 of idling.
		list.scrollBy(0, -10);
		list.scrollBy(0, 100000); // nothing more to ask for
		AppHost.idle(800);
		assertEquals(1 + 28, list.getAdapter().getItemCount());

		feed.square_top.performClick(); // back to the top
		// The layout manager keeps its running smooth scroller in the private field
		// mSmoothScroller. It is read by reflection to check that the top button started a smooth
		// scroll aimed at position 0.
		RecyclerView.SmoothScroller scroller = ReflectionHelpers.getField(list.getLayoutManager(), "mSmoothScroller");
		assertTrue(scroller.isRunning());
		assertEquals(0, scroller.getTargetPosition());
		// Jumps straight to the top so the pull below can start a refresh, because
		// SwipeRefreshLayout only takes a pull while its child cannot scroll further up.
		list.scrollToPosition(0);
		AppHost.idle(300);
		pullDown(feed.swipeLayout);
		assertTrue(feed.swipeLayout.isRefreshing());
		// the spinner's settle animation, which the host does not run, ends by telling the listener
		((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(feed.swipeLayout, "mListener")).onRefresh();
		AppHost.idle(1000);
		assertFalse(feed.swipeLayout.isRefreshing());
		// The refresh leaves the first page alone in the list again, header plus 20, not the 28
		// loaded before.
		assertEquals(1 + 20, list.getAdapter().getItemCount());

		// a refresh that cannot reach the server ends its spinner too
		String host = AppConfig.getApiHost();
		// Port 1 on the loopback address normally has nothing listening, so the refresh fails to
		// connect. The finally block puts the host back even if an assertion fails.
		AppConfig.setApiHost("http://127.0.0.1:1/");
		try {
			pullDown(feed.swipeLayout);
			((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(feed.swipeLayout, "mListener")).onRefresh();
			AppHost.idle(1000);
			assertFalse(feed.swipeLayout.isRefreshing());
		} finally {
			AppConfig.setApiHost(host);
		}
	}

	private static View shown(RecyclerView list, int position) throws InterruptedException {
		// findViewByPosition gives null for rows that are not laid out, so the row is scrolled to
		// and the host idled first.
		list.scrollToPosition(position);
		AppHost.idle(100);
		return list.getLayoutManager().findViewByPosition(position);
	}

	@Test
	public void bannersRowsAndButtonsOfTheFeedOpenWhatTheyShow() throws Exception {
		HomeActivity home = home();
		HomeFragment feed = feed(home);
		tap(feed.mBannerViews.bannerViewPager); // the first banner: a section
		assertEquals(1101L, started(home, NoCardLearningActivity.class).getLongExtra("section_id", 0));

		RecyclerView list = feed.square_home_recommend;
		View first = shown(list, 1); // newest post: a dub
		first.performClick();
		assertEquals(704, started(home, DubbingShowActivity.class).getIntExtra(DubbingShowActivity.MICRO_BLOG_MSG_ID, 0));
		// The photo inside the same row starts the author's page instead of the post, with the id
		// in USER_ID.
		first.findViewById(R.id.home_item_user_photo).performClick();
		assertEquals(4, started(home, UserHomePageActivity.class).getIntExtra(UserHomePageActivity.USER_ID, 0));
		shown(list, 2).performClick(); // an explanation
		assertEquals(802L, started(home, ExplainContentActivity.class).getLongExtra("msg_id", 0));

		// The header is scrolled back into view, since reading rows 1 and 2 may have moved it off
		// screen.
		View header = shown(list, 0);
		assertTrue(((TextView) header.findViewById(R.id.home_star_voice_text)).getText().toString().contains(" - "));
		header.findViewById(R.id.home_star_voice).performClick();
		started(home, StarVoiceActivity.class);
		header.findViewById(R.id.home_star_voice_more).performClick();
		started(home, StarRankActivity.class);

		home.findViewById(R.id.btn_search_wrapper).performClick();
		started(home, SearchActivity.class);
		AppHost.idle(100);
		home.findViewById(R.id.btn_downloads_wrapper).performClick();
		started(home, LocalSectionsActivity.class);
	}

	private static void online(boolean on) {
		// A null active network makes getActiveNetworkInfo return null, as a device without a
		// connection does; true sets a connected Wi-Fi network.
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	private static Fragment inRoot(HomeActivity home) {
		return home.getSupportFragmentManager().findFragmentById(R.id.root);
	}

	@Test
	public void offlineTabsShowThePlaceholderUntilATapFindsTheNetwork() throws Exception {
		online(false);
		HomeActivity home = home();
		assertTrue(inRoot(home) instanceof NoWebFragment);
		// A tap on the placeholder while still offline must leave it in place after 700 of idling.
		home.findViewById(R.id.pic_noweb).performClick(); // still offline: it stays
		AppHost.idle(700);
		assertTrue(inRoot(home) instanceof NoWebFragment);
		online(true);
		// Once online, the same tap replaces the placeholder with the feed. With no rows seeded,
		// the feed holds the header plus 6 posts.
		home.findViewById(R.id.pic_noweb).performClick();
		AppHost.idleUntil(() -> inRoot(home) instanceof HomeFragment && loaded((HomeFragment) inRoot(home)), 5000);
		HomeFragment feed = (HomeFragment) inRoot(home);
		assertEquals(1 + 6, feed.square_home_recommend.getAdapter().getItemCount());

		online(false);
		((TabWidget) home.findViewById(android.R.id.tabs)).getChildTabViewAt(1).performClick();
		AppHost.idle(500);
		assertTrue(inRoot(home) instanceof NoWebFragment);
		online(true);
		AppHost.idle(100);
		home.findViewById(R.id.pic_noweb).performClick();
		AppHost.idle(1000);
		assertTrue(inRoot(home) instanceof CourseFragment);
	}

	private static RecommandActivity square(HomeActivity home) throws Exception {
		RecyclerView list = feed(home).square_home_recommend;
		// The square entry sits in the header at position 0, which home() leaves on screen at the
		// top of the list. The square's adapter is then waited on so callers find its rows.
		list.getLayoutManager().findViewByPosition(0).findViewById(R.id.home_square_entry).performClick();
		RecommandActivity square = (RecommandActivity) AppHost.follow(home);
		AppHost.idleUntil(() -> square.mAdapter.getItemCount() > 0, 5000);
		return square;
	}

	@Test
	public void squareListsEachMenuAndTheirRowsOpenOrPlay() throws Exception {
		RecommandActivity square = square(home());
		ViewGroup menus = (ViewGroup) square.findViewById(R.id.recommand_menus);
		// Expected row counts of the five menus, indexed by menu position.
		int[] rows = {4, 2, 2, 4, 2};
		for (int menu = 0; menu < 5; menu++) {
			menus.getChildAt(menu).performClick();
			SquareDetailActivity list = (SquareDetailActivity) AppHost.follow(square);
			AppHost.idleUntil(() -> list.square_detail_listview.getAdapter() != null, 5000);
			AppHost.idle(100);
			assertEquals(((TextView) menus.getChildAt(menu)).getText(), list.square_detail_title.getText());
			assertEquals(rows[menu], list.square_detail_listview.getAdapter().getItemCount());
			assertNotNull(list.square_detail_listview.getLayoutManager().findViewByPosition(1)); // rows share the screen
			// HOT_EXPLAIN and HOT_AUDIO are compared with the menu's position, so these branches
			// rely on the menus being laid out in that order.
			if (menu == HomeFragment.HOT_EXPLAIN) {
				View row = list.square_detail_listview.getLayoutManager().findViewByPosition(0);
				AudioItem audio = (AudioItem) row.findViewById(R.id.square_detail_audio);
				audio.performClick();
				// The result of idleUntil is asserted, so the test fails if the audio item has not
				// reached PLAY by the limit, rather than going on after the wait.
				assertTrue(AppHost.idleUntil(() -> audio.isPlay == AudioItem.PLAY, 5000));
				row.performClick();
				assertEquals(801L, started(list, ExplainContentActivity.class).getLongExtra("msg_id", 0));
			} else if (menu == HomeFragment.HOT_AUDIO) {
				list.square_detail_listview.getLayoutManager().findViewByPosition(0).performClick();
				started(list, DubbingShowActivity.class);
			}
		}
	}

	@Test
	public void subjectGroupsOpenTheirPostsFromTheSquareMoreGroupsAndAPush() throws Exception {
		HomeActivity home = home();
		RecommandActivity square = square(home);
		RecyclerView groups = (RecyclerView) square.findViewById(R.id.recommand_groups);
		assertEquals(2, groups.getAdapter().getItemCount());
		groups.getLayoutManager().findViewByPosition(0).performClick();
		SubjectDetailActivity subject = (SubjectDetailActivity) AppHost.follow(square);
		AppHost.idleUntil(() -> subject.mItems.size() > 0 && subject.mTitle.length() > 0, 5000);
		assertEquals("처음 시작하는 분께", subject.mTitle.getText().toString());
		assertEquals(1, subject.mItems.size());
		assertEquals("억양이 좋아요", ((TextView) ((RecyclerView) subject.findViewById(R.id.square_detail_listview))
				.getLayoutManager().findViewByPosition(0).findViewById(R.id.home_item_note)).getText().toString());

		square.findViewById(R.id.recommand_more_groups).performClick();
		SquareSubjectActivity all = (SquareSubjectActivity) AppHost.follow(square);
		AppHost.idleUntil(() -> all.square_detail_listview.getAdapter() != null, 5000);
		AppHost.idle(100);
		assertEquals(2, all.square_detail_listview.getAdapter().getItemCount());
		// The full group list passes the group's id in GROUP_ID; its second row carries 2.
		all.square_detail_listview.getLayoutManager().findViewByPosition(1).performClick();
		assertEquals(2, started(all, SubjectDetailActivity.class).getIntExtra(SubjectDetailActivity.GROUP_ID, 0));

		// The push names group 2 in its data, as a string, and must open the same detail screen
		// with that group's title.
		Activity pushed = push(home, "mb_group", "\"group_id\":\"2\"");
		assertEquals(SubjectDetailActivity.class, pushed.getClass());
		AppHost.idleUntil(() -> ((SubjectDetailActivity) pushed).mTitle.length() > 0, 5000);
		assertEquals("선생님 추천 더빙", ((SubjectDetailActivity) pushed).mTitle.getText().toString());
	}

	/** A tapped push notice: HomeActivity gets it and starts its target. */
	private static Activity push(Activity from, String action, String data) throws Exception {
		MiPushMessage message = new MiPushMessage();
		// data is spliced in raw between braces, so callers pass ready-quoted key-value pairs, and
		// an empty string gives an empty data object. For mb_group the content reads
		// {"action":"mb_group","id":9,"data":{"group_id":"2"}}.
		String content = "{\"action\":\"" + action + "\",\"id\":9,\"data\":{" + data + "}}";
		message.setContent(content);
		message.setNotified(true);
		message.getExtra().put("notify_foreground", "0");
		DispatcherAnalysis.Dispense(from, message, new EventBus(), content);
		return AppHost.follow(AppHost.follow(from));
	}

	private static int tabOf(Activity home) {
		return ((TabHost) home.findViewById(android.R.id.tabhost)).getCurrentTab();
	}

	@Test
	public void aPushOpensTheTabItNames() throws Exception {
		HomeActivity home = home();
		// The activity each push returns is checked for its current tab: course_group expects tab
		// 1, while square and home both expect tab 0.
		assertEquals(1, tabOf(push(home, "course_group", "")));
		assertEquals(0, tabOf(push(home, "square", "")));
		assertEquals(0, tabOf(push(home, "home", "")));
	}
}
