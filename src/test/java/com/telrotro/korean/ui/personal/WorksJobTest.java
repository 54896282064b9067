/*
 * Checks the works list and the friends feed opened from the Me tab, reusing UserPageJobTest's row
 * and list helpers to find rows by their text. The first test plays a work inline, opens it, and
 * then opens the friends feed and taps a poster's photo. The second signs up a fresh user who has
 * no works and expects the empty view.
 */
package com.telrotro.korean.ui.personal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.telrotro.korean.R;
import com.telrotro.korean.host.AppHost;
import com.telrotro.korean.ui.home.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My works (MyWorksActivity) and my friends' feed (MFriendsGroupActivity). */
@RunWith(RobolectricTestRunner.class)
public class WorksJobTest {
	@Before
	public void setUp() throws Exception {
		AppHost.start();
	}

	@Test
	public void myWorksPlayInlineAndOpenAndMyFriendsFeedShowsWhoPosted() throws Exception {
		HomeActivity home = MeTabJobTest.openMeTab("junho@mofun.example", "junho1234");
		AppHost.click(home.findViewById(R.id.product));
		Activity works = AppHost.follow(home);
		AppHost.idle(1500);
		ListView list = UserPageJobTest.list(works, R.id.mofunshow_list);
		View first = UserPageJobTest.row(list, R.id.show_name, "1화 첫 만남");
		// row throws when the text is not found, so this call alone checks that the second work is
		// listed.
		UserPageJobTest.row(list, R.id.show_name, "주문하기");
		assertEquals(View.GONE, works.findViewById(R.id.no_data).getVisibility());
		AppHost.click(first.findViewById(R.id.item_video_play_btn));
		AppHost.idle(500);
		// Playing inline hides the video mask over the row.
		assertEquals(View.GONE, first.findViewById(R.id.item_mfs_video_mask).getVisibility());
		AppHost.click(first.findViewById(R.id.contentView));
		Intent show = shadowOf(works).getNextStartedActivity();
		assertEquals("DubbingShowActivity", show.getComponent().getShortClassName().replaceAll(".*\\.", ""));
		// Tapping the row opens the show screen for the work with message id 702.
		assertEquals(702, show.getIntExtra("msg_id", 0));
		works.finish();

		AppHost.click(home.findViewById(R.id.friends_dynamic));
		Activity feed = AppHost.follow(home);
		AppHost.idle(1500);
		View post = UserPageJobTest.row(UserPageJobTest.list(feed, R.id.mofunshow_list), R.id.user_name, "민지");
		// Each post in the feed shows the poster's bar.
		assertEquals(View.VISIBLE, post.findViewById(R.id.user_bar).getVisibility());
		AppHost.click(post.findViewById(R.id.user_photo));
		// Tapping the poster's photo opens the page of user 3.
		assertEquals(3, shadowOf(feed).getNextStartedActivity().getIntExtra("user_id", 0));
	}

	@Test
	public void someoneWithoutWorksSeesTheEmptyView() throws Exception {
		AppHost.signUp("새내기");
		// The new account has no works, so the list is launched directly and must show the no_data
		// view.
		Activity works = AppHost.launch(MyWorksActivity.class, new Intent());
		AppHost.idle(1500);
		assertEquals(View.VISIBLE, works.findViewById(R.id.no_data).getVisibility());
	}
}
