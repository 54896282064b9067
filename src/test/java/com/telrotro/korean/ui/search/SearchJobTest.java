/*
 * Tests SearchActivity opened from the home tabs, with minji signed in by setUp. open launches
 * home, switches tab, clears the activities started so far so that follow picks up the search
 * screen, and keeps it in the search field. find types a keyword and taps search. The first test
 * registers 23 users by plain HTTP on the host's register endpoint so that user results span
 * pages. It then covers following a result, section preview and share, and the history kept on the
 * device. The second covers the no-result pages for each range.
 */
package com.telrotro.korean.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.telrotro.korean.R;
import com.telrotro.korean.host.AppHost;
import com.telrotro.korean.ui.home.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** Search from the home page: history, results with paging, follow, play and share; the no-result pages. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {
	private SearchActivity search;

	@Before
	public void setUp() throws Exception {
		AppHost.start();
		AppHost.signIn("minji@mofun.example", "minji1234");
	}

	private void open(int tab, int button) throws Exception {
		Activity home = AppHost.launch(HomeActivity.class, new Intent());
		AppHost.idle(1000);
		((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(tab);
		AppHost.idle(1000);
		// Clearing first keeps activities started while home loaded from being taken for the
		// search screen.
		shadowOf(home).clearNextStartedActivities();
		home.findViewById(button).performClick();
		search = (SearchActivity) AppHost.follow(home);
		AppHost.idle(500);
	}

	private void find(String keyword) throws Exception {
		((EditText) search.findViewById(R.id.si_edit)).setText(keyword);
		search.findViewById(R.id.si_search).performClick();
		AppHost.idle(1500);
	}

	private RecyclerView results() {
		return (RecyclerView) search.findViewById(R.id.resultListView);
	}

	private View row(int position) {
		return results().findViewHolderForAdapterPosition(position).itemView;
	}

	private String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private ListView history() throws Exception {
		// A touch on the field shows the history list.
		search.findViewById(R.id.si_edit).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		AppHost.idle(500);
		return (ListView) search.findViewById(R.id.lvSearchHistory);
	}

	@Test
	public void searchKeepsHistoryAndFindsUsersAndSections() throws Exception {
		String base = AppHost.start().baseUrl();
		for (int i = 1; i <= 23; i++) {
			String name = URLEncoder.encode("페이지" + i, "UTF-8");
			((HttpURLConnection) new URL(base + "user/register?email=page" + i + "@mofun.example&password=p&name=" + name).openConnection()).getResponseCode();
		}
		open(0, R.id.btn_search_wrapper);

		// users: three in the first view, the rest after "more" and scrolling down
		find("페이지");
		// Row 0 is the count row, showing 23 results.
		assertEquals("23건", text(row(0), R.id.titleCount));
		assertEquals(View.VISIBLE, row(3).findViewById(R.id.tvShowMoreUserBtn).getVisibility());
		row(3).findViewById(R.id.tvShowMoreUserBtn).performClick();
		AppHost.idle(1500);
		// The adapter holds the count row and then users: 21 after more, which is 20 users, and 24
		// after scrolling loads all 23.
		assertEquals(21, results().getAdapter().getItemCount());
		results().scrollBy(0, 20000);
		AppHost.idle(1500);
		assertEquals(24, results().getAdapter().getItemCount());
		results().scrollToPosition(0);
		AppHost.idle(300);
		// The follow is checked by searching 페이지23 afresh, so the followed row 1 is expected to be
		// that user.
		row(1).findViewById(R.id.addFocus).performClick();
		AppHost.idle(500);
		find("페이지23");
		assertEquals(View.VISIBLE, row(1).findViewById(R.id.focused).getVisibility());

		// sections: preview and share
		find("서울");
		assertEquals("1화 첫 만남", text(row(1), R.id.txtSectionName));
		row(1).findViewById(R.id.item_video_play_btn).performClick();
		assertEquals(View.GONE, row(1).findViewById(R.id.item_mfs_video_mask).getVisibility());
		row(1).findViewById(R.id.share_section_wrapper).performClick();
		AppHost.idle(1000);
		// Sharing shows the fragment tagged ShareFragment.
		assertTrue(search.getSupportFragmentManager().findFragmentByTag("ShareFragment").isVisible());

		// history on the device, newest first: delete one, then a new search screen still has them
		ListView list = history();
		// The newest entry sits at child 1; the adapter carries two rows besides the entries,
		// hence the count minus two further down.
		assertEquals("서울", text(list.getChildAt(1), R.id.tvSearchHistoryName));
		list.getChildAt(1).findViewById(R.id.btnDelSearchResult).performClick();
		AppHost.idle(300);
		open(0, R.id.btn_search_wrapper);
		list = history();
		// After 서울 is deleted, 페이지23 is the newest entry on a fresh search screen.
		assertEquals("페이지23", text(list.getChildAt(1), R.id.tvSearchHistoryName));
		list.findViewById(R.id.btnClearHistory).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle(300);
		assertEquals(0, list.getAdapter().getCount() - 2);
		open(0, R.id.btn_search_wrapper);
		// The history stays empty on a new search screen as well.
		assertEquals(0, history().getAdapter().getCount() - 2);
	}

	@Test
	public void noResultPagesAndRecommendingACourse() throws Exception {
		open(1, R.id.course_main_search);
		find("우주여행");
		View error = search.findViewById(R.id.resultError);
		// The course tab's search shows the section no-result image and offers to recommend a
		// course.
		assertEquals(R.drawable.pic_search_noresult_section, image());
		assertEquals(View.VISIBLE, error.findViewById(R.id.btnRecommendWrapper).getVisibility());
		error.findViewById(R.id.btnSendRecommend).performClick();
		AppHost.idle(500);
		// Sending the recommendation swaps in the thanks view and a success toast.
		assertEquals(View.VISIBLE, error.findViewById(R.id.showThanksWrapper).getVisibility());
		assertEquals(search.getString(R.string.recommend_success), ShadowToast.getTextOfLatestToast());

		search = AppHost.launch(SearchActivity.class, new Intent().putExtra(SearchActivity.RANGE, MESearchConfig.SEARCH_RANGE_USER));
		find("우주여행");
		// The user range hides the recommend offer and shows the user no-result image.
		assertEquals(View.GONE, search.findViewById(R.id.btnRecommendWrapper).getVisibility());
		assertEquals(0, results().getAdapter().getItemCount());
		assertEquals(R.drawable.pic_search_noresult_mofuner, image());
		search = AppHost.launch(SearchActivity.class, new Intent());
		find("우주여행");
		// Without a range extra the search covers everything and shows the general no-result
		// image.
		assertEquals(R.drawable.pic_search_noresult_all, image());
	}

	private int image() {
		// Returns the resource id that the error image was created from.
		return shadowOf(((ImageView) search.findViewById(R.id.errThumbnails)).getDrawable()).getCreatedFromResId();
	}
}
