/*
 * Sends push messages into the app's receiver in the form the MiPush SDK broadcasts them, and
 * follows where they lead. A tapped push starts HomeActivity, which is launched again with that
 * intent to see which screen it routes to; a push that arrives while the app is in use becomes a
 * system notification. The same HomeActivity routing is checked for the app's custom URI links.
 * push, tapped and openedBy are static helpers that the tests chain in that order.
 */
package com.telrotro.korean.ui.dispatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.telrotro.korean.R;
import com.telrotro.korean.core.Database;
import com.telrotro.korean.host.AppHost;
import com.telrotro.korean.ui.home.HomeActivity;
import com.telrotro.korean.ui.personal.FriendActivity;
import com.telrotro.korean.ui.personal.MessageCenterActivity;
import com.telrotro.korean.ui.personal.UserHomePageActivity;
import com.telrotro.korean.ui.primsg.PriMsgsDetailsActivity;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push messages through the MiPush stand-in to PushMsgReceiver and DispatcherAnalysis, and the app's links. */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {
	@Before
	public void setUp() throws Exception {
		AppHost.start();
		AppHost.signIn("junho@mofun.example", "junho1234");
	}

	/** Delivers a push as the MiPush service would; tapped: the user opened its system notification. */
	public static void push(String action, int id, String data, boolean tapped) {
		MiPushMessage message = new MiPushMessage();
		// Built by concatenation: data goes in as it stands, so it must be a JSON object literal,
		// and the id also becomes the notification id.
		message.setContent("{\"action\":\"" + action + "\",\"id\":" + id + ",\"title\":\"알림\",\"content\":\"새 소식이 있어요\",\"data\":" + data + "}");
		message.getExtra().put("notify_foreground", "1");
		// The notified flag separates a push the user tapped from one that arrived while the app
		// was running.
		message.setNotified(tapped);
		Context app = RuntimeEnvironment.getApplication();
		// setPackage keeps the broadcast to this app's own receivers.
		app.sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(app.getPackageName())
				.putExtra(PushMessageReceiver.KEY_MESSAGE, message));
		// Idling the main looper runs the receiver before push returns, so callers can read
		// started activities and notifications right away.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The screen HomeActivity opens for the intent it was started with. */
	static Intent openedBy(Intent home) {
		Activity activity = AppHost.launch(HomeActivity.class, home);
		Intent next;
		// Skips the DailyActivity starts that HomeActivity makes on launch and returns the first
		// other screen, or null when there is none.
		do {
			next = shadowOf(activity).getNextStartedActivity();
		} while (next != null && next.getComponent().getClassName().endsWith("DailyActivity"));
		return next;
	}

	static Intent tapped(String action, int id, String data) {
		push(action, id, data, true);
		Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		// CLEAR_TOP brings an existing home screen to the top instead of stacking another one.
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		return openedBy(home);
	}

	@Test
	public void aTappedPrivateMessagePushOpensTheChatWhichShowsWhoWrote() throws Exception {
		Intent chat = tapped("primsg", 8001, "{\"sid\":\"3\"}");
		assertEquals(PriMsgsDetailsActivity.class.getName(), chat.getComponent().getClassName());
		// sid arrives as the string "3" and is delivered as the int extra 3.
		assertEquals(3, chat.getIntExtra("user_id", 0));
		// In this case the action ends with the push id 8001.
		assertEquals("com.memory.me8001", chat.getAction());
		Activity opened = AppHost.launch(PriMsgsDetailsActivity.class, chat);
		AppHost.idle(1500);
		// The chat title shows the sender's name, loaded within 1.5 s.
		assertEquals("민지", ((android.widget.TextView) opened.findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void eachTappedPushGoesToItsScreenWithItsExtras() throws Exception {
		Intent fans = tapped("fans", 8002, "{}");
		assertEquals(FriendActivity.class.getName(), fans.getComponent().getClassName());
		assertEquals("fans", fans.getStringExtra("type"));
		assertEquals(4, fans.getIntExtra("owner_user_id", 0));

		Intent user = tapped("user", 8003, "{\"user_id\":\"0\"}");
		assertEquals(UserHomePageActivity.class.getName(), user.getComponent().getClassName());
		// user_id "0" is not passed through: the page opens for user 4, the same id the fans
		// screen got as owner.
		assertEquals(4, user.getIntExtra("user_id", 0));

		Intent notice = tapped("primsg_list", 8004, "{}");
		assertEquals(MessageCenterActivity.class.getName(), notice.getComponent().getClassName());
		assertEquals("primsg_list", notice.getStringExtra("type"));

		push("unknown_action", 8005, "{}", true);
		// An unknown action starts nothing.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void aPushArrivingInTheAppRaisesANotificationThatOpensTheMessageCentre() throws Exception {
		push("comment", 8006, "{\"id\":\"701\"}", false);
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is posted under the push id, 8006.
		Notification shown = shadowOf(manager).getNotification(8006);
		assertEquals("알림", shadowOf(shown).getContentTitle().toString());
		Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(MessageCenterActivity.class.getName(), tap.getComponent().getClassName());
		// Arrival also sets the notifyState preference to "new".
		assertEquals("new", Database.getSharedPreferences().getString("notifyState", ""));
	}

	@Test
	public void theAppsLinksOpenTheirScreens() throws Exception {
		// The query is URL-encoded push JSON, so the link is routed the way a push with the same
		// action and data is.
		Intent page = openedBy(new Intent(Intent.ACTION_VIEW, Uri.parse(
				"mofunshowkorean://open?" + Uri.encode("{\"action\":\"user\",\"data\":{\"user_id\":\"3\"}}"))));
		assertEquals(UserHomePageActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(3, page.getIntExtra("user_id", 0));

		Intent show = openedBy(new Intent(Intent.ACTION_VIEW, Uri.parse("mofunshowkorean://show?msg_id=702")));
		// The regex strips everything up to the last dot, leaving the simple class name whether or
		// not the short name starts with a dot.
		assertEquals("DubbingShowActivity", show.getComponent().getShortClassName().replaceAll(".*\\.", ""));
		assertEquals(702, show.getIntExtra("msg_id", 0));

		Intent web = openedBy(new Intent(Intent.ACTION_VIEW, Uri.parse("mofunshowwebviewkorean://help/faq.html")));
		assertEquals("WebViewActivity", web.getComponent().getShortClassName().replaceAll(".*\\.", ""));
		Activity browser = AppHost.launch((Class<Activity>) (Class<?>) com.telrotro.korean.ui.WebViewActivity.class, web);
		String loaded = shadowOf((android.webkit.WebView) browser.findViewById(R.id.web_view)).getLastLoadedUrl();
		// The link's path is appended to the API host; startsWith leaves room for anything added
		// after it.
		assertTrue(loaded, loaded.startsWith(com.telrotro.korean.core.AppConfig.getApiHost() + "help/faq.html"));

		Intent learn = openedBy(new Intent(Intent.ACTION_VIEW, Uri.parse("mofunshowsectionkorean://section?section_id=1101&role_id=2")));
		assertEquals("LearningActivity", learn.getComponent().getShortClassName().replaceAll(".*\\.", ""));
		assertEquals(1101, learn.getLongExtra(com.telrotro.korean.ui.course.LearningActivity.KEY_SECTION_ID, 0));
		assertEquals(2, learn.getLongExtra(com.telrotro.korean.ui.course.LearningActivity.KEY_ROLE_ID, 0));
		// The lesson does not finish on launch, so the link's section and role extras are enough
		// to start it.
		assertFalse(AppHost.launch(com.telrotro.korean.ui.course.LearningActivity.class, learn).isFinishing());
	}
}
