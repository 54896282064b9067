/*
 * Robolectric tests of sharing a dub, an explanation and search results through the share panel.
 * The ShareKitShadows replace the QQ, Weibo and WeChat SDK calls, keep every params object the app
 * passes in the shared list, and last() reads a field from the newest one. setUp empties that
 * list, share() opens the panel and picks a channel, and the toast that awards points is checked
 * with points(). The SDK packages are instrumented so Robolectric can shadow their classes.
 */
package com.telrotro.korean.ui.share;

import static com.telrotro.korean.ui.share.ShareKitShadows.last;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.telrotro.korean.R;
import com.telrotro.korean.host.AppHost;
import com.telrotro.korean.ui.microblog.DubbingShowActivity;
import com.telrotro.korean.ui.microblog.ExplainContentActivity;
import com.telrotro.korean.ui.search.SearchActivity;
import com.telrotro.korean.ui.sns.FriendInviteActivity;
import com.telrotro.korean.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Sharing a dub, an explanation and sections through the share panel: templates, score and toast. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.sharekit.smartkit.core", "com.tencent.mm.sdk.openapi"},
		shadows = {ShareKitShadows.ShadowQQ.class, ShareKitShadows.ShadowSinaWeibo.class,
				ShareKitShadows.ShadowWeChat.class, ShareKitShadows.ShadowIWXAPI.class})
public class ShareJobTest {
	@Before
	public void setUp() throws Exception {
		AppHost.start();
		ShareKitShadows.shared.clear();
	}

	// Toasts are reset first so showedToast sees only this share's toast; the waits let the panel
	// open and then the share finish.
	private static void share(Activity screen, int button, int channel) throws Exception {
		ShadowToast.reset();
		screen.findViewById(button).performClick();
		AppHost.idle(800);
		screen.findViewById(channel).performClick();
		AppHost.idle(1000);
	}

	private static String points(Activity screen, int points) {
		// The points toast text, with the number passed in as a string.
		return screen.getString(R.string.create_moli_value, String.valueOf(points));
	}

	// QQ and Weibo report completion at once, but the WeChat shadows do not, so the WeChat points
	// toast appears only after WXEntryActivity receives the SDK's answer.
	@Test
	public void myDubToEachChannel() throws Exception {
		AppHost.signIn("xiaolin@mofun.example", "xiaolin1234");
		DubbingShowActivity dub = AppHost.launch(DubbingShowActivity.class, new Intent().putExtra("msg_id", 703));
		AppHost.idle(2000);
		String title = "샤오린님의 더빙 - 마지막 기차", sub = "샤오린님이 '마지막 기차'을(를) 더빙했어요. 들어 보세요!";

		share(dub, R.id.mfs_detail_share, R.id.share_qq_wrapper);
		// The QQ share puts the dub's title in summary and the one-line description in title.
		assertEquals(title, last("summary"));
		assertEquals(sub, last("title"));
		assertTrue(ShadowToast.showedToast(points(dub, 5)));
		share(dub, R.id.mfs_detail_share, R.id.share_weibo_wrapper);
		assertEquals(title, last("content"));
		assertTrue(ShadowToast.showedToast(points(dub, 5)));
		share(dub, R.id.mfs_detail_share, R.id.share_wechat_wrapper);
		assertEquals(title, last("description"));
		share(dub, R.id.mfs_detail_share, R.id.share_timeline_wrapper);
		assertEquals(sub, last("title"));
		share(dub, R.id.mfs_detail_share, R.id.share_favourite_wrapper);
		assertEquals(dub.getString(R.string.share_wechat_timeline, "마지막 기차", "샤오린"), last("title"));
		AppHost.launch(WXEntryActivity.class, new Intent());
		AppHost.idle(800);
		assertTrue(ShadowToast.showedToast(points(dub, 5)));

		// Clearing the queue makes the invite screen the next started activity, carrying the dub's
		// msg_id 703.
		shadowOf(dub).clearNextStartedActivities();
		share(dub, R.id.mfs_detail_share, R.id.invite_friend_wrapper);
		Intent invite = shadowOf(dub).getNextStartedActivity();
		assertEquals(FriendInviteActivity.class.getName(), invite.getComponent().getClassName());
		assertEquals(703, invite.getIntExtra("msg_id", 0));
	}

	@Test
	public void anExplanationAndSectionsWithAndWithoutCards() throws Exception {
		AppHost.signIn("minji@mofun.example", "minji1234");
		ExplainContentActivity expl = AppHost.launch(ExplainContentActivity.class, new Intent().putExtra("msg_id", 802L));
		AppHost.idle(2000);
		// For the explanation, QQ Zone gets its title as the summary.
		share(expl, R.id.share, R.id.share_qqzone_wrapper);
		assertEquals("'사랑해'의 억양", last("summary"));

		SearchActivity search = AppHost.launch(SearchActivity.class, new Intent());
		// Each pair is a search term and the QQ summary expected when the result at adapter
		// position 1 is shared.
		String[][] cases = {{"서울", "1화 첫 만남 - 한국어 더빙"}, {"주문", "주문하기"}};
		for (String[] c : cases) {
			ShadowToast.reset();
			((EditText) search.findViewById(R.id.si_edit)).setText(c[0]);
			search.findViewById(R.id.si_search).performClick();
			AppHost.idle(1500);
			RecyclerView results = (RecyclerView) search.findViewById(R.id.resultListView);
			results.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.share_section_wrapper).performClick();
			AppHost.idle(800);
			search.findViewById(R.id.share_qq_wrapper).performClick();
			AppHost.idle(1000);
			assertEquals(c[1], last("summary"));
			assertTrue(ShadowToast.showedToast(points(search, 5)));
		}
	}
}
