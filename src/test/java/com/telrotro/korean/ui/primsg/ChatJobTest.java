/*
 * Tests the one-to-one chat screen. setUp signs up two fresh users, the other first and then me,
 * and reads each email straight after its signUp so it belongs to that account. Messages are
 * seeded through Api2.Primsg().send, and stored reads the server back, so checks cover both the
 * screen and what was kept. rows, text, count and row turn message indexes into list positions by
 * skipping header views. Several tests point AppConfig at an unreachable port around one send to
 * make it fail, then restore the host before resending.
 */
package com.telrotro.korean.ui.primsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.telrotro.korean.R;
import com.telrotro.korean.core.AppConfig;
import com.telrotro.korean.dto.primsg.PrimsgDetail;
import com.telrotro.korean.host.AppHost;
import com.telrotro.korean.provider.personal.Personalization;
import com.telrotro.korean.server.Api2;
import com.telrotro.korean.ui.personal.MeTabJobTest;
import com.telrotro.korean.ui.setting.SettingActivity;
import com.telrotro.korean.widget.PrimsgPullToAddHistory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The chat with one user (PriMsgsDetailsActivity). */
@RunWith(RobolectricTestRunner.class)
public class ChatJobTest {
	private int me, other;
	private String myEmail, otherEmail;

	@Before
	public void setUp() throws Exception {
		AppHost.start();
		other = AppHost.signUp("상대");
		otherEmail = Personalization.get().getAuthInfo().getEmail();
		me = AppHost.signUp("나");
		myEmail = Personalization.get().getAuthInfo().getEmail();
	}

	Activity openChat(int talker, String name) throws Exception {
		Activity chat = AppHost.launch(PriMsgsDetailsActivity.class, new Intent()
				.putExtra("user_id", talker).putExtra("talker_name", name).putExtra("talker_thumbnails", ""));
		AppHost.idle(1500);
		return chat;
	}

	static ListView rows(Activity chat) {
		return ((PrimsgPullToAddHistory) chat.findViewById(R.id.primsgDetailsList)).getRefreshableView();
	}

	/** The texts of the chat's messages, oldest first. */
	static String text(Activity chat, int index) {
		ListView list = rows(chat);
		// Index 0 is the oldest message loaded, shifted past the header views.
		return ((PrimsgDetail) list.getAdapter().getItem(list.getHeaderViewsCount() + index)).data.content;
	}

	static int count(Activity chat) {
		ListView list = rows(chat);
		// Counts only the messages, without header or footer rows.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The row view of a message, scrolled into view. */
	static View row(Activity chat, int index) throws Exception {
		ListView list = rows(chat);
		// Selecting scrolls the row into view; after the layout its child index is the adapter
		// position minus the first visible one, for example header 1, index 3 and first visible 2
		// give child 2.
		list.setSelection(list.getHeaderViewsCount() + index);
		AppHost.idle(200);
		return list.getChildAt(list.getHeaderViewsCount() + index - list.getFirstVisiblePosition());
	}

	List<PrimsgDetail> stored(int owner, int talker) throws Exception {
		// Reads the first 20 stored messages; the tests find the newest at index 0.
		return AppHost.await(Api2.Primsg().fetchDetails(owner, talker, 20, 0)).primsg_list;
	}

	void send(Activity chat, String text) throws Exception {
		((EditText) chat.findViewById(R.id.replyPrimsgContent)).append(text);
		AppHost.click(chat.findViewById(R.id.replySendButton));
		AppHost.idle(1000);
	}

	@Test
	public void theHistoryPagesBackToItsOldestAndIReplyWithTextAndEmoji() throws Exception {
		AppHost.signIn(myEmail, "pass1234");
		// 23 messages seeded, three more than a page of 20.
		for (int i = 1; i <= 23; i++) AppHost.await(Api2.Primsg().send(0, me, other, "상대", "메시지 " + i, ""));
		Activity chat = openChat(other, "상대");
		assertEquals("상대", MeTabJobTest.text(chat, R.id.title));
		assertEquals(20, count(chat));
		// The first page holds the newest 20, messages 4 to 23, so the oldest shown is number 4.
		assertEquals("메시지 4", text(chat, 0));
		PrimsgPullToAddHistory ptr = chat.findViewById(R.id.primsgDetailsList);
		rows(chat).setSelection(0);
		AppHost.idle(300);
		// The list is first scrolled to its top so the pull loads the three older messages, after
		// which the toast reports there is no more data.
		AppHost.pullDown(ptr);
		AppHost.idle(1500);
		assertEquals(23, count(chat));
		assertEquals("메시지 1", text(chat, 0));
		assertEquals(chat.getString(R.string.no_more_data), ShadowToast.getTextOfLatestToast());

		((EditText) chat.findViewById(R.id.replyPrimsgContent)).setText("좋아요 ");
		AppHost.click(chat.findViewById(R.id.imageButtonEmoji));
		AppHost.idle(200);
		assertEquals(View.VISIBLE, chat.findViewById(R.id.emojicons).getVisibility());
		android.view.ViewGroup keyboard = chat.findViewById(R.id.emojicons).findViewById(0x00ee0001);
		GridView grid = (GridView) keyboard.getChildAt(0);
		// Clicking the first emoji adds it to the typed text, which is then longer than before.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		String typed = ((EditText) chat.findViewById(R.id.replyPrimsgContent)).getText().toString();
		assertTrue(typed.length() > "좋아요 ".length());
		// Sends the text and emoji already typed, and the box is emptied afterwards.
		send(chat, "");
		assertEquals(24, count(chat));
		assertEquals(typed, stored(me, other).get(0).data.content);
		assertEquals("", ((EditText) chat.findViewById(R.id.replyPrimsgContent)).getText().toString());
	}

	@Test
	public void aVoiceMessageIsRecordedUploadedSentAndPlayed() throws Exception {
		AppHost.signIn(myEmail, "pass1234");
		Activity chat = openChat(other, "상대");
		AppHost.click(chat.findViewById(R.id.imageButtonInputTypeChange));
		View hold = chat.findViewById(R.id.btnReplyVoice);
		assertEquals(View.VISIBLE, hold.getVisibility());
		long down = SystemClock.uptimeMillis();
		// Touch down starts the recording on the hold button shown after switching input type; the
		// up event about 3 s later ends it and sends it.
		hold.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
		AppHost.idle(3000); // the take starts a little after the touch, more so on a busy machine
		hold.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
		AppHost.idle(3000);

		PrimsgDetail voice = stored(me, other).get(0);
		// A voice message is stored as type 2 with an audio path under /media/up_.
		assertEquals(2, voice.type);
		assertTrue(voice.data.audio.contains("/media/up_"));
		// the sent message, as the chat shows it when opened again, plays on a tap
		chat.finish();
		chat = openChat(other, "상대");
		assertEquals(1, count(chat));
		View row = row(chat, 0);
		// held for 3 s, at least 2.5 s of it recorded: the received message shows the seconds of sound it carries
		assertTrue(voice.data.millisecond >= 2500);
		// The duration shows whole seconds followed by two apostrophes, so 2800 ms reads as 2''.
		assertEquals(voice.data.millisecond / 1000 + "''", ((TextView) row.findViewById(R.id.textViewAudioDuration)).getText().toString());
		AppHost.click(row);
		TextView bubble = row.findViewById(R.id.priMsgReplyContent);
		// While the message plays, the bubble's right-hand drawable animates.
		assertTrue(((AnimationDrawable) bubble.getCompoundDrawables()[2]).isRunning());
	}

	@Test
	public void aLongPressCopiesReportsDeletesAndResendsWhatFailed() throws Exception {
		AppHost.signIn(myEmail, "pass1234");
		AppHost.await(Api2.Primsg().send(0, me, other, "상대", "지울 말", ""));
		// The account is switched so each side sends one message; mine is at index 0 and hers at
		// index 1.
		AppHost.signIn(otherEmail, "pass1234");
		AppHost.await(Api2.Primsg().send(0, other, me, "나", "이상한 말", ""));
		AppHost.signIn(myEmail, "pass1234");
		Activity chat = openChat(other, "상대");
		assertEquals("이상한 말", text(chat, 1));

		row(chat, 1).performLongClick();
		// Her message offers three items: item 1 copies to the clipboard and item 2 reports.
		assertEquals(3, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("이상한 말", clip.getPrimaryClip().getItemAt(0).getText().toString());
		row(chat, 1).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		AppHost.idle(1000);
		assertEquals(chat.getString(R.string.primsg_report_success), ShadowToast.getTextOfLatestToast());

		row(chat, 0).performLongClick();
		// On my own message item 0 deletes it, both on screen and on the server.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		AppHost.idle(1000);
		assertEquals(1, count(chat));
		assertEquals(1, stored(me, other).size());

		String host = AppConfig.getApiHost();
		AppConfig.setApiHost("http://127.0.0.1:1/");
		// The send fails while the host is unreachable, so the row shows the failure mark.
		send(chat, "다시 보낼 말");
		AppConfig.setApiHost(host);
		assertEquals(View.VISIBLE, row(chat, 1).findViewById(R.id.sendPrimsgResult).getVisibility());
		row(chat, 1).performLongClick();
		CharSequence[] items = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
		// For a failed message, item 2 is resend; it goes through once the host is back.
		assertEquals(chat.getString(R.string.primsg_resend), items[2].toString());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		AppHost.idle(1000);
		assertEquals("다시 보낼 말", stored(me, other).get(0).data.content);
	}

	@Test
	public void theFeedbackChatFromSettingsAddsTheDeviceLineOnceAlsoWhenResent() throws Exception {
		AppHost.signIn(myEmail, "pass1234");
		Activity settings = AppHost.launch(SettingActivity.class, new Intent());
		AppHost.click(settings.findViewById(R.id.setting_feed_back));
		Activity chat = AppHost.follow(settings);
		AppHost.idle(1500);
		// Feedback from settings opens the chat with user 1 under the feedback name.
		assertEquals(AppConfig.FEEDBACK_MOFUN_NAME, MeTabJobTest.text(chat, R.id.title));
		send(chat, "앱이 멈춰요");
		String sent = stored(me, 1).get(0).data.content;
		// The sent text gets a device information line appended after a line break.
		assertTrue(sent.startsWith("앱이 멈춰요\n[기기 정보: "));

		String host = AppConfig.getApiHost();
		AppConfig.setApiHost("http://127.0.0.1:1/");
		send(chat, "또 멈춰요");
		AppConfig.setApiHost(host);
		row(chat, count(chat) - 1).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		AppHost.idle(1000);
		String resent = stored(me, 1).get(0).data.content;
		// The resent message carries the same device line once, with only the user text changed.
		assertEquals(sent.replace("앱이 멈춰요", "또 멈춰요"), resent);
	}
}
