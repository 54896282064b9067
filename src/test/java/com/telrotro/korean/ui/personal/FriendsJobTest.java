/*
 * Checks the fans list of a user with 21 followers: loading twenty at a time, the refresh that
 * goes back to the first page, following back and unfollowing from a row, and opening a fan's own
 * page. The users are created with AppHost.signUp inside the test, and the screen is reached from
 * the Me tab through helpers of MeTabJobTest and UserPageJobTest.
 */
package com.telrotro.korean.ui.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.telrotro.korean.R;
import com.telrotro.korean.host.AppHost;
import com.telrotro.korean.server.Api2;
import com.telrotro.korean.ui.home.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Fans and following (FriendActivity). */
@RunWith(RobolectricTestRunner.class)
public class FriendsJobTest {
	@Before
	public void setUp() throws Exception {
		AppHost.start();
	}

	@Test
	public void myFansComeInPagesOfTwentyAndIFollowAndUnfollowThemAndOpenTheirPages() throws Exception {
		int me = AppHost.signUp("인기인");
		// Read before the loop while 인기인 is the signed-in user; each signUp in the loop is
		// followed by an addFocus(me), which is made as the fan just created.
		String email = com.telrotro.korean.provider.personal.Personalization.get().getAuthInfo().getEmail();
		int last = 0;
		for (int i = 1; i <= 21; i++) {
			// last ends as the id of 팬21, the newest fan, used later for the follow checks and the
			// user_id extra.
			last = AppHost.signUp("팬" + i);
			AppHost.await(Api2.Relative().addFocus(me));
		}
		// openMeTab signs in again as 인기인 with the saved email and password.
		HomeActivity home = MeTabJobTest.openMeTab(email, "pass1234");
		assertEquals("21", MeTabJobTest.text(home, R.id.personal_home_fans_count));
		AppHost.click(home.findViewById(R.id.fans));
		Activity fans = AppHost.follow(home);
		AppHost.idle(1500);
		ListView list = UserPageJobTest.list(fans, R.id.friend_list);
		// Data rows exclude header and footer views; 21 fans, with twenty loaded first, gives 20
		// here.
		assertEquals(20, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		// Scrolling far past the end loads the next page, which holds only the 21st fan.
		list.smoothScrollBy(20000, 100);
		AppHost.idle(1500);
		assertEquals(21, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

		list.smoothScrollBy(-20000, 100);
		AppHost.idle(500);
		// The list is scrolled back to the top before the pull-down, and the refresh brings the
		// count back to the first 20.
		AppHost.pullDown(fans.findViewById(R.id.friend_list));
		AppHost.idle(1500);
		// a refresh starts again from the first page
		assertEquals(20, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

		AppHost.idle(500);
		// 팬21 is looked up after the refresh, because the refresh rebuilt the rows.
		View newest = UserPageJobTest.row(list, R.id.user_name, "팬21");
		AppHost.click(newest.findViewById(R.id.add_focus));
		AppHost.idle(1000);
		assertTrue(UserPageJobTest.follows(me, last));
		// Once followed back, the row shows each_focus in place of add_focus.
		assertEquals(View.VISIBLE, newest.findViewById(R.id.each_focus).getVisibility());

		AppHost.click(newest.findViewById(R.id.each_focus));
		// Unfollowing asks for a confirmation in a popup window, and ensure confirms it.
		View confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		AppHost.click(confirm.findViewById(R.id.ensure));
		AppHost.idle(1000);
		assertFalse(UserPageJobTest.follows(me, last));
		assertEquals(View.VISIBLE, newest.findViewById(R.id.add_focus).getVisibility());

		AppHost.click(newest);
		Intent page = shadowOf(fans).getNextStartedActivity();
		assertEquals(UserHomePageActivity.class.getName(), page.getComponent().getClassName());
		// The fan's page gets that fan's id under user_id.
		assertEquals(last, page.getIntExtra("user_id", 0));
	}
}
