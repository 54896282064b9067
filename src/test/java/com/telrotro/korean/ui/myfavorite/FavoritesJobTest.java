/*
 * Drives the favourites screen end to end: each test signs in, seeds favourites through the server
 * APIs, then calls open() to reach MyFavoritesActivity from HomeActivity's third tab. The activity
 * is kept in fav, which open() sets and row() and count() read, so open() must run first. row()
 * moves the view pager to a page and returns one laid-out recycler row of that page's fragment.
 * count() returns that page's adapter size less two. Each UI action is followed by an AppHost.idle
 * call before the assertions, which check both the rows shown and the lists the server returns.
 */
package com.telrotro.korean.ui.myfavorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.telrotro.korean.R;
import com.telrotro.korean.host.AppHost;
import com.telrotro.korean.provider.personal.Personalization;
import com.telrotro.korean.server.Api2;
import com.telrotro.korean.server.api3.CommonApi;
import com.telrotro.korean.server.api3.CourseApi;
import com.telrotro.korean.server.api3.MyFavoritiesApi;
import com.telrotro.korean.ui.course.NoCardLearningActivity;
import com.telrotro.korean.ui.home.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;

/** Favourites: the four tabs of MyFavoritesActivity, reached from the Me tab. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesJobTest {
	/**
	 * Set only by open(); until then it is null, and row() and count() throw a
	 * NullPointerException.
	 */
	private MyFavoritesActivity fav;

	@Before
	public void setUp() throws Exception {
		AppHost.start();
	}

	private void open() throws Exception {
		Activity home = AppHost.launch(HomeActivity.class, new Intent());
		AppHost.idle(1000);
		((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		AppHost.idle(1000);
		// Empties the queue of started intents, so the only launch left for AppHost.follow is the
		// one caused by the fav_section click below.
		shadowOf(home).clearNextStartedActivities();
		home.findViewById(R.id.fav_section).performClick();
		// The cast throws if the click opened some other activity.
		fav = (MyFavoritesActivity) AppHost.follow(home);
		AppHost.idle(2000);
	}

	/**
	 * The tests use page 0 for sections, 1 for dubs, 2 for explanations and 3 for words; the pager
	 * is moved and idled first so that the page's fragment and view exist when they are read.
	 */
	private View row(int page, int position) throws Exception {
		fav.mMyfavoritiesMainViewPager.setCurrentItem(page);
		AppHost.idle(1000);
		RecyclerView list = fav.mPageMap.get(page).get().getView().findViewById(R.id.square_home_recommend);
		// findViewHolderForAdapterPosition gives null for a position that is not laid out, so
		// asking for an off-screen row ends in a NullPointerException rather than a null result.
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	private int count(int page) {
		// Takes two from the adapter count, and the tests address data rows from position 1; with
		// two favourite words seeded the words adapter holds four items and count(3) gives 2.
		return ((RecyclerView) fav.mPageMap.get(page).get().getView().findViewById(R.id.square_home_recommend)).getAdapter().getItemCount() - 2;
	}

	@Test
	public void favouritesOfEachKindArePlayedAndRemoved() throws Exception {
		AppHost.signIn("xiaolin@mofun.example", "xiaolin1234");
		int me = Personalization.get().getUserAuthInfo().getId();
		// Two sections are favoured so that the toggle and the delete below each remove one; row 1
		// is expected to be 주문하기.
		AppHost.await(Api2.Course().addSectionToFav(1101));
		AppHost.await(Api2.Course().addSectionToFav(1201));
		AppHost.await(CommonApi.createMsgFav(701, 3));
		AppHost.await(CommonApi.createMsgFav(801, 4));
		AppHost.await(CourseApi.addEvenWord(301, 1101, 11));
		AppHost.await(CourseApi.addEvenWord(302, 1101, 11));
		open();

		// sections, newest first: preview, play, favourite toggle, delete
		View section = row(0, 1);
		assertEquals("주문하기", ((TextView) section.findViewById(R.id.txtSectionName)).getText().toString());
		section.findViewById(R.id.item_video_play_btn).performClick();
		((ShowContentFragment) fav.mPageMap.get(0).get()).notifyDataSetChanged();
		AppHost.idle(300);
		// The row is fetched again after the notify because the holder can be rebound; the preview
		// mask must be gone once the play button was tapped.
		assertEquals(View.GONE, row(0, 1).findViewById(R.id.item_mfs_video_mask).getVisibility());
		section.findViewById(R.id.btnPlay).performClick();
		// Read straight from the started-activity queue, without an idle: btnPlay starts
		// NoCardLearningActivity at once.
		assertEquals(NoCardLearningActivity.class.getName(), shadowOf(fav).getNextStartedActivity().getComponent().getClassName());
		// The favourite toggle on the first section un-favours it on the server, leaving one
		// section there.
		section.findViewById(R.id.fav_section_wrapper).performClick();
		AppHost.idle(500);
		assertEquals(1, AppHost.await(MyFavoritiesApi.getSectionList(me, 20, 0)).list.size());
		fav.mEditbtn.performClick();
		row(0, 2).findViewById(R.id.delete_btn).performClick();
		AppHost.idle(500);
		// Both sections are gone on the server, yet count(0) is still 1: the row un-favoured by
		// the toggle stays in the list and only the deleted row leaves it.
		assertEquals(0, AppHost.await(MyFavoritiesApi.getSectionList(me, 20, 0)).list.size());
		assertEquals(1, count(0));

		// dubs and explanations
		assertEquals("민지", ((TextView) row(1, 1).findViewById(R.id.user_name)).getText().toString());
		// Deleting the only dub empties page 1 and the server's dub list, while the one
		// explanation on page 2 stays.
		row(1, 1).findViewById(R.id.delete_btn).performClick();
		AppHost.idle(500);
		assertEquals(0, count(1));
		assertEquals(1, count(2));
		assertEquals(0, AppHost.await(MyFavoritiesApi.getFavDubList(me, 20, 0)).list.size());

		// words: expand one at a time, play, delete
		View word = row(3, 1);
		fav.mEditbtn.performClick();
		AppHost.idle(300);
		word.findViewById(R.id.myfavorities_word_title).performClick();
		AppHost.idle(300);
		assertEquals(View.VISIBLE, row(3, 1).findViewById(R.id.myfavorities_word_detial).getVisibility());
		// Opening row 2 closes row 1, so at most one word shows its detail.
		row(3, 2).findViewById(R.id.myfavorities_word_title).performClick();
		AppHost.idle(300);
		assertEquals(View.GONE, row(3, 1).findViewById(R.id.myfavorities_word_detial).getVisibility());
		row(3, 2).findViewById(R.id.speaker_wrapper).performClick();
		AppHost.idle(500);
		// The speaker is marked selected after its wrapper is tapped.
		assertTrue(row(3, 2).findViewById(R.id.speaker).isSelected());
		fav.mEditbtn.performClick();
		row(3, 1).findViewById(R.id.delete_btn).performClick();
		AppHost.idle(500);
		// Two words were seeded, so one is left after row 1 is deleted.
		assertEquals(1, AppHost.await(MyFavoritiesApi.getFavWordList(me, 20, 0)).list.size());
		assertEquals(View.VISIBLE, row(3, 1).findViewById(R.id.myfavorities_word_detial).getVisibility()); // the open word moved up, still open
	}

	@Test
	public void wordsLoadOnRetryAfterAnOfflineFirstLoad() throws Exception {
		AppHost.signIn("teacher@mofun.example", "teach1234");
		AppHost.await(CourseApi.addEvenWord(303, 1201, 12));
		open();
		// The words page is first shown with no active network, so its first load fails and
		// no_data shows; the saved network is put back before no_data is tapped to retry.
		ShadowConnectivityManager net = shadowOf((ConnectivityManager) fav.getSystemService(Context.CONNECTIVITY_SERVICE));
		// The current network info is saved here so that it can be restored after the offline
		// load.
		NetworkInfo online = ((ConnectivityManager) fav.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		net.setActiveNetworkInfo(null);
		fav.mMyfavoritiesMainViewPager.setCurrentItem(3);
		AppHost.idle(500);
		View page = fav.mPageMap.get(3).get().getView();
		assertEquals(View.VISIBLE, page.findViewById(R.id.no_data).getVisibility());
		net.setActiveNetworkInfo(online);
		page.findViewById(R.id.no_data).performClick();
		AppHost.idle(1000);
		// After the retry the content view shows and the words page has at least one row.
		assertEquals(View.VISIBLE, page.findViewById(R.id.contentView).getVisibility());
		assertTrue(count(3) > 0);
	}

	@Test
	public void backClosesTheRolePanelBeforeTheScreen() throws Exception {
		AppHost.signIn("teacher@mofun.example", "teach1234");
		AppHost.await(Api2.Course().addSectionToFav(2101));
		open();
		// btnPlay on a section row opens a popup window over the screen.
		row(0, 1).findViewById(R.id.btnPlay).performClick();
		assertTrue(shadowOf(fav.getApplication()).getLatestPopupWindow().isShowing());
		// A back key press must close the popup first and leave the activity running.
		fav.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(shadowOf(fav.getApplication()).getLatestPopupWindow().isShowing());
		assertFalse(fav.isFinishing());
	}
}
