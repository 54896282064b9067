/*
 * Tests the star screens against AppHost, with each test signing in the account it needs. The
 * first test follows the home header's ranking link to a star's page, votes, walks the page's four
 * tabs and pulls the ranking down to see the vote counted. The second checks the refusals of a
 * vote, and the third records on the star voice screen and then reaches it from a push. row()
 * finds a ranking row by name among the rows on screen, and star() opens a star's page directly by
 * id. Activity starts are read from Robolectric's queue, so earlier starts are cleared before a
 * click whose start matters.
 */
package com.telrotro.korean.ui.star;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.telrotro.korean.R;
import com.telrotro.korean.core.AppConfig;
import com.telrotro.korean.dto.UserAuthInfo;
import com.telrotro.korean.host.AppHost;
import com.telrotro.korean.provider.personal.Personalization;
import com.telrotro.korean.server.api3.StarVoiceApi;
import com.telrotro.korean.ui.PushMsgReceiver;
import com.telrotro.korean.ui.home.HomeActivity;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.telrotro.korean.ui.mofunshow.MofunWebAllInOne;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The star ranking from the home page and a star's page: vote and its four tabs. */
@RunWith(RobolectricTestRunner.class)
public class StarJobTest {
	@Before
	public void setUp() throws Exception {
		AppHost.start();
	}

	private static View row(ListView list, String name) {
		// Searches only the ListView's current children, the rows laid out on screen, for an exact
		// topic_detail match. A row off screen fails the same way as a missing name.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView text = (TextView) list.getChildAt(i).findViewById(R.id.topic_detail);
			if (text != null && text.getText().toString().equals(name)) return list.getChildAt(i);
		}
		throw new AssertionError("no row " + name);
	}

	private static StarSupportDetail star(int id) throws Exception {
		StarSupportDetail detail = AppHost.launch(StarSupportDetail.class, new Intent().putExtra(StarSupportDetail.STAR_ID, id));
		AppHost.idle(1500);
		return detail;
	}

	@Test
	public void rankingAndAStarsPage() throws Exception {
		AppHost.signIn("junho@mofun.example", "junho1234");
		String host = AppConfig.getApiHost();
		// Port 1 on loopback has nothing listening, so the ranking's first load fails. The host is
		// set back before HomeActivity launches.
		AppConfig.setApiHost("http://127.0.0.1:1/");
		StarRankActivity unreached = AppHost.launch(StarRankActivity.class, new Intent());
		AppHost.idle(500);
		assertEquals(View.GONE, unreached.findViewById(R.id.progressBar).getVisibility()); // a failed first load ends its spinner
		AppConfig.setApiHost(host);
		Activity home = AppHost.launch(HomeActivity.class, new Intent());
		AppHost.idle(1500);
		// Drops the activity starts recorded while the home screen opened, so the next one
		// recorded is the ranking link's.
		shadowOf(home).clearNextStartedActivities();
		home.findViewById(R.id.home_star_voice_more).performClick();
		StarRankActivity rank = (StarRankActivity) AppHost.follow(home);
		AppHost.idle(1500);
		ListView list = rank.mListView.getRefreshableView();
		assertEquals(3, rank.myMofunShowAdapter.getCount());
		View first = row(list, "이하늘");
		assertEquals("1", ((TextView) first.findViewById(R.id.text_rank)).getText().toString());
		// Strips every non-digit from the hot text, so a text such as "hot 35" gives 35, which the
		// vote below should raise to 36.
		int hot = Integer.parseInt(((TextView) first.findViewById(R.id.text_hot)).getText().toString().replaceAll("\\D", ""));
		first.performClick();
		StarSupportDetail detail = (StarSupportDetail) AppHost.follow(rank);
		AppHost.idle(1500);

		// A vote must raise the shown count by one and leave the vote button no longer clickable.
		detail.mUserPraiseWrapper.performClick();
		AppHost.idle(500);
		assertEquals(String.valueOf(hot + 1), detail.mPraisedCount.getText().toString());
		assertFalse(detail.mUserPraiseWrapper.isClickable());

		detail.mStarBaseClickWrapper.performClick();
		AppHost.idle(300);
		// The four adapter items are cast to the base, course, topic and show fragment types.
		// getView(2, null, ...) builds the base list's third row directly, with no layout needed.
		StarBaseFragment base = (StarBaseFragment) detail.myViewPagerAdapter.getItem(0);
		assertEquals("소개", ((TextView) base.mStarBaseList.getAdapter().getView(2, null, base.mStarBaseList).findViewById(R.id.title)).getText().toString());
		assertEquals(2, ((StarCourseFragment) detail.myViewPagerAdapter.getItem(1)).starCourseAdapter.getCount());
		detail.mStarTopicClickWrapper.performClick();
		AppHost.idle(300);
		// On the topic tab the post-topic button is expected to be visible.
		assertEquals(View.VISIBLE, detail.mPostTopicClickWrapper.getVisibility());
		assertEquals(1, ((StarTopicFragment) detail.myViewPagerAdapter.getItem(2)).starTopicListAdapter.getCount());
		detail.mStarMofunshowClickWrapper.performClick();
		AppHost.idle(300);
		assertEquals(3, ((StarShowFragment) detail.myViewPagerAdapter.getItem(3)).starShowListAdapter.getCount());

		// back on the ranking, pulling down shows the new vote
		detail.finish();
		// Fifteen moves at y 40, 80 and so on up to 600, then an up after 700 ms, drag the ranking
		// list down so it refreshes.
		long t = SystemClock.uptimeMillis();
		rank.mListView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
		for (int y = 40; y <= 600; y += 40)
			rank.mListView.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		rank.mListView.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
		AppHost.idle(1500);
		// The refreshed row's hot text is expected in the mostar_hot_degree format with the count
		// one higher, for example 36 where 35 was read.
		assertEquals(detail.getString(R.string.mostar_hot_degree, String.valueOf(hot + 1)),
				((TextView) row(list, "이하늘").findViewById(R.id.text_hot)).getText().toString());
	}

	@Test
	public void aVoteIsRefusedBelowLevelTwoTwiceADayAndWithoutSignIn() throws Exception {
		AppHost.signIn("xiaolin@mofun.example", "xiaolin1234");
		StarSupportDetail detail = star(3);
		assertTrue(detail.star_bg.endsWith("orange.png"));
		// The first account's vote on star 3 brings up a dialog, and its positive button must open
		// MofunWebAllInOne.
		detail.mUserPraiseWrapper.performClick();
		AppHost.idle(500);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle(100);
		assertEquals(MofunWebAllInOne.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

		AppHost.signIn("minji@mofun.example", "minji1234");
		// Both pages of star 3 are opened before either vote, so the second vote comes from a page
		// that has not seen the first; it must be refused with the mostar_supported_desc toast.
		StarSupportDetail one = star(3), two = star(3);
		one.mUserPraiseWrapper.performClick();
		AppHost.idle(500);
		two.mUserPraiseWrapper.performClick();
		AppHost.idle(500);
		assertEquals(two.getString(R.string.mostar_supported_desc), ShadowToast.getTextOfLatestToast());

		detail = star(2);
		// The auth info is cleared only after star 2's page has loaded signed in, so the page is
		// there and only the vote meets the missing sign-in.
		Personalization.get().setAuthInfo(new UserAuthInfo());
		detail.mUserPraiseWrapper.performClick();
		AppHost.idle(500);
		assertEquals(detail.getString(R.string.mostar_need_login), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void starVoiceFromTheMeTabAndFromAPush() throws Exception {
		AppHost.signIn("junho@mofun.example", "junho1234");
		Activity home = AppHost.launch(HomeActivity.class, new Intent());
		AppHost.idle(1000);
		((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		AppHost.idle(1000);
		shadowOf(home).clearNextStartedActivities();
		home.findViewById(R.id.star_voice).performClick();
		StarVoiceActivity voice = (StarVoiceActivity) AppHost.follow(home);
		AppHost.idle(1000);
		assertFalse(((TextView) voice.findViewById(R.id.star_voice_sentence)).getText().toString().isEmpty());
		// The record button is clicked twice, 1000 apart, before the results are waited on for
		// 3000.
		voice.findViewById(R.id.star_voice_record).performClick();
		AppHost.idle(1000);
		voice.findViewById(R.id.star_voice_record).performClick();
		AppHost.idle(3000);
		ListView results = (ListView) voice.findViewById(R.id.star_voice_results);
		assertEquals(3, results.getAdapter().getCount());
		double best = Double.parseDouble(((StarVoiceApi.StarScoreItem) results.getAdapter().getItem(0)).score);
		// The best score is expected first, checked here against the last of the three results.
		assertTrue(best >= Double.parseDouble(((StarVoiceApi.StarScoreItem) results.getAdapter().getItem(2)).score));
		// Clicking the first result must start that star's page with its star_id in STAR_ID.
		shadowOf(results).performItemClick(0);
		Intent next = shadowOf(voice).getNextStartedActivity();
		assertEquals(((StarVoiceApi.StarScoreItem) results.getAdapter().getItem(0)).star_id, next.getIntExtra(StarSupportDetail.STAR_ID, 0));

		MiPushMessage push = new MiPushMessage();
		push.setContent("{\"action\":\"star_voice\",\"id\":7,\"title\":\"스타 목소리\",\"content\":\"\",\"data\":{}}");
		push.setNotified(true);
		// Unlike push() in HomeJobTest, this message goes through PushMsgReceiver with
		// notify_foreground "1". Two follows then lead to StarVoiceActivity.
		push.getExtra().put("notify_foreground", "1");
		new PushMsgReceiver().onReceiveMessage(home, push);
		Activity tapped = AppHost.follow(home);
		assertEquals(StarVoiceActivity.class, AppHost.follow(tapped).getClass());
	}
}
