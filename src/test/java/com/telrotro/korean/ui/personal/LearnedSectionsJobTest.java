/*
 * Tests the learned-history screen reached from the Me tab's visit_records row, for a newly
 * signed-up user with two synced sections. One row is favoured and then un-favoured, then shared
 * to check the points reward, and at the end the history is cleared through a confirmation dialog.
 * isFavourite asks the server for the user's favourite sections and is the check used after each
 * toggle.
 */
package com.telrotro.korean.ui.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import com.telrotro.korean.R;
import com.telrotro.korean.dao.MyFavorite;
import com.telrotro.korean.host.AppHost;
import com.telrotro.korean.server.Api;
import com.telrotro.korean.server.api3.MyFavoritiesApi;
import com.telrotro.korean.server.api3.SectionApi;
import com.telrotro.korean.ui.home.HomeActivity;
import com.telrotro.korean.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Learned history (LearnedSectionsActivity). */
@RunWith(RobolectricTestRunner.class)
public class LearnedSectionsJobTest {
	@Before
	public void setUp() throws Exception {
		AppHost.start();
	}

	/**
	 * Scans only the first 20 favourites (limit 20, offset 0), so a section further down the list
	 * counts as not favoured.
	 */
	static boolean isFavourite(int user, long sectionId) throws Exception {
		for (MyFavorite fav : AppHost.await(MyFavoritiesApi.getSectionList(user, 20, 0)).list)
			if (fav.section_info.section_id == sectionId) return true;
		return false;
	}

	@Test
	public void myLearnedSectionsAreListedFavouredSharedAndClearedAfterTheConfirm() throws Exception {
		int me = AppHost.signUp("공부벌레");
		// Two sections are synced so that the list holds the 주문하기 and 김치볶음밥 rows looked up below.
		Api.Course().syncProgress(12, 1201, true);
		Api.Course().syncProgress(31, 3101, false);
		// A null email skips signing in, so the user just signed up stays signed in.
		HomeActivity home = MeTabJobTest.openMeTab(null, null);
		AppHost.click(home.findViewById(R.id.visit_records));
		Activity learned = AppHost.follow(home);
		AppHost.idle(1500);
		ListView list = UserPageJobTest.list(learned, R.id.learned_section);
		// Only checks that 주문하기 is listed; the row itself is not used.
		UserPageJobTest.row(list, R.id.txtSectionName, "주문하기");
		android.view.View rice = UserPageJobTest.row(list, R.id.txtSectionName, "김치볶음밥");

		// The same wrapper toggles favour on and then off, and each state is checked against the
		// server.
		AppHost.click(rice.findViewById(R.id.fav_section_wrapper));
		AppHost.idle(1000);
		assertTrue(isFavourite(me, 3101));
		AppHost.click(rice.findViewById(R.id.fav_section_wrapper));
		AppHost.idle(1000);
		assertFalse(isFavourite(me, 3101));

		// The score is read before sharing so that the reward can be checked as a difference of 5.
		int score = AppHost.await(Api.User().getOpenUserInfo(me)).getScore();
		AppHost.click(rice.findViewById(R.id.share_section_wrapper));
		AppHost.idle(500);
		// Sharing opens a fragment in sectionListPlaceHolder.
		assertNotNull(((android.support.v4.app.FragmentActivity) learned).getSupportFragmentManager().findFragmentById(R.id.sectionListPlaceHolder));
		// Posting WXShareComplete on the share bus completes the share, after which the screen
		// shows a toast for 5 points and the server adds them.
		WXEntryActivity.getEventBusWXShare().post(new WXEntryActivity.WXShareComplete());
		AppHost.idle(1000);
		assertEquals(learned.getString(R.string.create_moli_value, 5), ShadowToast.getTextOfLatestToast());
		assertEquals(score + 5, AppHost.await(Api.User().getOpenUserInfo(me)).getScore());

		AppHost.click(learned.findViewById(R.id.clearRecords));
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// Records are cleared only after the dialog's positive button is tapped.
		AppHost.click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
		AppHost.idle(1000);
		assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		// After clearing, both the list's data rows and the server's learned list are empty.
		assertTrue(AppHost.await(SectionApi.getSectionLearned(20, 0)).list.isEmpty());
	}
}
