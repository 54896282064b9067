/*
 * Tests the conversations list in the message centre and the selector for writing to someone. The
 * first test creates 21 senders so the list needs two pages of 20. It builds the centre through an
 * ActivityController so it can pause and resume it, and uses PushJobTest.push to deliver a
 * new-message push. The second uses the seeded accounts and follows the centre's write button to
 * the selector and on to a chat intent. scrollToEnd and rows are shared helpers.
 */
package com.telrotro.korean.ui.primsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.telrotro.korean.R;
import com.telrotro.korean.host.AppHost;
import com.telrotro.korean.provider.personal.Personalization;
import com.telrotro.korean.server.Api2;
import com.telrotro.korean.ui.dispatcher.PushJobTest;
import com.telrotro.korean.ui.home.HomeActivity;
import com.telrotro.korean.ui.personal.MeTabJobTest;
import com.telrotro.korean.ui.personal.MessageCenterActivity;
import com.telrotro.korean.ui.personal.UserPageJobTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The conversations (PriMsgsDialogFragment in the message centre) and choosing whom to write to. */
@RunWith(RobolectricTestRunner.class)
public class ConversationsJobTest {
	@Before
	public void setUp() throws Exception {
		AppHost.start();
	}

	/** Flings the list until its last row shows, as a user scrolling down does. */
	public static void scrollToEnd(ListView list) throws InterruptedException {
		// At most five flings, stopping as soon as the last row shows; the final idle gives the
		// next page time to load.
		for (int i = 0; i < 5 && list.getLastVisiblePosition() < list.getAdapter().getCount() - 1; i++) {
			list.smoothScrollBy(5000, 100);
			AppHost.idle(500);
		}
		AppHost.idle(1000);
	}

	static int rows(ListView list) {
		// Counts the conversations only, without header or footer rows.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void conversationsPageReloadOnANewMessageAndAreCleared() throws Exception {
		int me = AppHost.signUp("쪽지왕");
		String email = Personalization.get().getAuthInfo().getEmail();
		int last = 0;
		for (int i = 1; i <= 21; i++) {
			last = AppHost.signUp("친구" + i);
			// signUp switches the account, and each new user sends me one message, giving 21
			// conversations.
			AppHost.await(Api2.Primsg().send(0, last, me, "쪽지왕", "안녕 " + i, ""));
		}
		// Signs back in as me before opening the message centre.
		AppHost.signIn(email, "pass1234");
		HomeActivity home = MeTabJobTest.openMeTab(null, null);
		AppHost.click(home.findViewById(R.id.personal_home_message));
		Intent open = shadowOf(home).getNextStartedActivity();
		// Built with a controller instead of follow, so the test can pause and resume the activity
		// later.
		ActivityController<MessageCenterActivity> centreController = Robolectric.buildActivity(MessageCenterActivity.class, open).setup().visible();
		Activity centre = centreController.get();
		AppHost.idle(1500);
		ListView list = UserPageJobTest.list(centre, R.id.primsgList);
		assertEquals(View.VISIBLE, centre.findViewById(R.id.msg_center_primsg).getVisibility());
		assertEquals(20, rows(list));
		scrollToEnd(list);
		// The first page holds 20, and scrolling to the end loads the twenty-first.
		assertEquals(21, rows(list));

		// back from a conversation the list is fetched again, from its first page
		centreController.pause().resume();
		AppHost.idle(1500);
		assertEquals(20, rows(list));

		// a new message from someone: the push reloads the list, which shows it first
		AppHost.signIn(email, "pass1234");
		int newcomer = AppHost.signUp("새친구");
		AppHost.await(Api2.Primsg().send(0, newcomer, me, "쪽지왕", "반가워요", ""));
		// Signed in as me again before the push arrives.
		AppHost.signIn(email, "pass1234");
		// A primsg push whose sid names the sender triggers the reload.
		PushJobTest.push("primsg", 7001, "{\"sid\":\"" + newcomer + "\"}", false);
		AppHost.idle(1500);
		// The first row after the headers is the newcomer's conversation.
		assertEquals("새친구", ((android.widget.TextView) list.getChildAt(list.getHeaderViewsCount())
				.findViewById(R.id.textViewUserName)).getText().toString());

		View row = UserPageJobTest.row(list, R.id.textViewUserName, "새친구");
		row.performLongClick();
		// Item 0 of the long-press menu clears the conversation, and the server then keeps no
		// messages for it.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		AppHost.idle(1000);
		assertTrue(AppHost.await(Api2.Primsg().fetchDetails(me, newcomer, 20, 0)).primsg_list.isEmpty());
	}

	@Test
	public void writeListsThePeopleIFollowAndOpensAChatWithTheOneChosen() throws Exception {
		HomeActivity home = MeTabJobTest.openMeTab("junho@mofun.example", "junho1234");
		AppHost.click(home.findViewById(R.id.personal_home_message));
		Activity centre = AppHost.follow(home);
		AppHost.idle(1000);
		AppHost.click(centre.findViewById(R.id.msg_center_tab_primsg));
		AppHost.click(centre.findViewById(R.id.btnWritePriMsg));
		Intent write = shadowOf(centre).getNextStartedActivity();
		// The write intent marks its origin with the referer extra "primsg".
		assertEquals("primsg", write.getStringExtra("referer"));
		Activity selector = AppHost.launch(PriMsgUserSelectorActivity.class, write);
		AppHost.idle(1500);
		ListView people = UserPageJobTest.list(selector, R.id.mofunshow_list);
		View minji = UserPageJobTest.row(people, R.id.textViewUserName, "민지");
		UserPageJobTest.row(people, R.id.textViewUserName, "김선생");
		// The click passes the row's own position, so the chosen user is the one whose id and name
		// go into the chat intent.
		people.performItemClick(minji, people.getPositionForView(minji), 0);
		Intent chat = shadowOf(selector).getNextStartedActivity();
		assertEquals(PriMsgsDetailsActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(3, chat.getIntExtra("user_id", 0));
		assertEquals("민지", chat.getStringExtra("talker_name"));
		// The selector finishes once the chat is started.
		assertTrue(selector.isFinishing());
	}
}
