/*
 * Tests the message centre of user 3, 민지: a new user sends her a private message and a comment,
 * then she opens the centre from the Me tab. notices() adds up the server's unread counts by
 * notice type; the test reads them before the centre opens and again after each tab is shown, to
 * check that they are cleared. It also checks the tab labels against those counts, the
 * conversation row, and the intents that the private-message and fans tabs start.
 */
package com.telrotro.korean.ui.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.telrotro.korean.R;
import com.telrotro.korean.host.AppHost;
import com.telrotro.korean.server.Api;
import com.telrotro.korean.server.Api2;
import com.telrotro.korean.server.api3.MicroBlogApi;
import com.telrotro.korean.ui.home.HomeActivity;
import com.telrotro.korean.ui.primsg.PriMsgsDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The message centre (MessageCenterActivity): comments and private messages, with their counts. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterJobTest {
	@Before
	public void setUp() throws Exception {
		AppHost.start();
	}

	/** The unread count of a notice type the server holds for the signed-in user. */
	static int notices(int type) throws Exception {
		int count = 0;
		// The cast assumes getNoticeInfo returns a JSON array of objects with integer type and
		// count fields.
		for (JsonElement n : (JsonArray) Api.User().getNoticeInfo())
			if (n.getAsJsonObject().get("type").getAsInt() == type) count += n.getAsJsonObject().get("count").getAsInt();
		return count;
	}

	@Test
	public void theCentreShowsCommentsAndConversationsWithTheirCountsAndClearsEachWhenOpened() throws Exception {
		int sender = AppHost.signUp("말걸기");
		// Both calls are made while 말걸기 is signed in, so the message to user 3 and the comment
		// come from that user.
		AppHost.await(Api2.Primsg().send(0, sender, 3, "민지", "처음 인사드려요", ""));
		AppHost.await(MicroBlogApi.createComment(701, 1, "", 0, "멋진 더빙이네요", false));
		AppHost.signIn("minji@mofun.example", "minji1234");
		// The Me tab's badge is the sum of types 4, 2, 5 and 9; type 1, counted as fans, is not
		// part of it.
		int comments = notices(4), primsgs = notices(2), fans = notices(1), total = comments + primsgs + notices(5) + notices(9);

		HomeActivity home = MeTabJobTest.openMeTab(null, null);
		assertEquals(total + "", MeTabJobTest.text(home, R.id.personal_home_msg_count));
		AppHost.click(home.findViewById(R.id.personal_home_message));
		Activity centre = AppHost.follow(home);
		AppHost.idle(1500);
		// Each label is its string, a space and the count; the fans label shows no number when its
		// count is zero.
		assertEquals(centre.getString(R.string.msg_center_comments) + " " + comments, MeTabJobTest.text(centre, R.id.msg_center_tab_comment));
		assertEquals(centre.getString(R.string.msg_center_primsgs) + " " + primsgs, MeTabJobTest.text(centre, R.id.msg_center_tab_primsg));
		assertEquals(centre.getString(R.string.msg_center_fans) + (fans > 0 ? " " + fans : ""), MeTabJobTest.text(centre, R.id.msg_center_tab_fans));
		UserPageJobTest.row(UserPageJobTest.list(centre, R.id.msg_center_comments), R.id.textViewPrimsgContent, "멋진 더빙이네요");
		// Showing the comment list clears the unread counts of types 4 and 5 on the server.
		assertEquals(0, notices(4));
		assertEquals(0, notices(5));

		AppHost.click(centre.findViewById(R.id.msg_center_tab_primsg));
		AppHost.idle(1500);
		assertEquals(View.VISIBLE, centre.findViewById(R.id.msg_center_primsg).getVisibility());
		// Opening the private-message tab shows its list and clears type 2.
		assertEquals(0, notices(2));
		ListView dialogs = UserPageJobTest.list(centre, R.id.primsgList);
		View conversation = UserPageJobTest.row(dialogs, R.id.textViewUserName, "말걸기");
		assertEquals("처음 인사드려요", ((android.widget.TextView) conversation.findViewById(R.id.textViewPrimsgContent)).getText().toString());
		AppHost.click(conversation);
		Intent chat = shadowOf(centre).getNextStartedActivity();
		assertEquals(PriMsgsDetailsActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(sender, chat.getIntExtra("user_id", 0));
		// The talker's thumbnail extra must be a URL.
		assertTrue(chat.getStringExtra("talker_thumbnails").startsWith("http"));

		AppHost.click(centre.findViewById(R.id.msg_center_tab_fans));
		// The fans tab does not show a list inside the centre; it starts FriendActivity for 민지's
		// fans, id 3.
		Intent newFans = shadowOf(centre).getNextStartedActivity();
		assertEquals(FriendActivity.class.getName(), newFans.getComponent().getClassName());
		assertEquals("fans", newFans.getStringExtra("type"));
		assertEquals(3, newFans.getIntExtra("owner_user_id", 0));
	}
}
