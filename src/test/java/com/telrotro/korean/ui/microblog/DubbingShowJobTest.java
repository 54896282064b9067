package com.telrotro.korean.ui.microblog;

import static com.telrotro.korean.ui.microblog.Screen.await;
import static com.telrotro.korean.ui.microblog.Screen.row;
import static com.telrotro.korean.ui.microblog.Screen.signIn;
import static com.telrotro.korean.ui.microblog.Screen.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.telrotro.korean.R;
import com.telrotro.korean.dto.CommentListItem;
import com.telrotro.korean.host.AppHost;
import com.telrotro.korean.host.ShadowLiveSurfaceView;
import com.telrotro.korean.server.api3.MicroBlogApi;
import com.telrotro.korean.ui.home.HomeActivity;
import com.telrotro.korean.widget.AudioItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Jobs 1 to 3 of issue 10: watch a dub, favourite it, and its comments. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowLiveSurfaceView.class)
public class DubbingShowJobTest {
	@Before
	public void setUp() throws Exception {
		AppHost.start();
	}

	private static DubbingShowActivity open(int msgId) throws Exception {
		DubbingShowActivity a = AppHost.launch(DubbingShowActivity.class, new Intent().putExtra("msg_id", msgId));
		AppHost.idle(1500);
		return a;
	}

	private static DubbingShowDescriptionFragment comments(DubbingShowActivity a) {
		for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments())
			if (f instanceof DubbingShowDescriptionFragment) return (DubbingShowDescriptionFragment) f;
		return null;
	}

	private static ListView list(DubbingShowActivity a) {
		return comments(a).mMfsCommentList.getRefreshableView();
	}

	private static void send(DubbingShowActivity a, String text) throws Exception {
		((EditText) a.findViewById(R.id.mi_edit)).append(text);
		a.findViewById(R.id.mi_send).performClick();
		AppHost.idle(1500);
	}

	@Test
	public void watchADubFromItsLink() throws Exception {
		signIn("junho");
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("mofunshowkorean://mofunshow?msg_id=701"));
		DubbingShowActivity a = Screen.follow(AppHost.launch(HomeActivity.class, link), DubbingShowActivity.class);
		AppHost.idle(1500);

		assertTrue(texts(a.findViewById(R.id.float_title_bar)).contains("1화 첫 만남"));
		assertTrue(a.findViewById(R.id.cooperation_click_wrapper).isShown());
		assertTrue(texts(list(a)).contains("첫 더빙이에요! 어때요?"));
		a.findViewById(R.id.item_video_play_btn).performClick();
		AppHost.idle(1500);
		assertTrue(a.getMfsDetailMediaController().isVideoPlaying());
		assertEquals("00:08", a.mVideoControllerView.mVideoControllerDuration.getText().toString());

		a.findViewById(R.id.section_hot_click_wrapper).performClick();
		assertEquals(a.PAGER_POSITION_SECTION_HOT, a.mVPager.getCurrentItem());
	}

	@Test
	public void aCoStarredDubHasNoCoOpTab() throws Exception {
		signIn("junho");
		DubbingShowActivity a = open(702);
		assertFalse(a.findViewById(R.id.cooperation_click_wrapper).isShown());
		assertEquals(2, a.mVPager.getAdapter().getCount());
		assertTrue(texts(list(a)).contains("민지"));
	}

	@Test
	public void favouriteADubAndTakeItBack() throws Exception {
		signIn("junho");
		DubbingShowActivity a = open(703);
		a.findViewById(R.id.fav_section_wrapper).performClick();
		AppHost.idle(1000);
		assertEquals(1, await(MicroBlogApi.getMicroBlogDetail(703)).rel_status.is_fav);
		a.findViewById(R.id.fav_section_wrapper).performClick();
		AppHost.idle(1000);
		assertEquals(0, await(MicroBlogApi.getMicroBlogDetail(703)).rel_status.is_fav);
	}

	@Test
	public void commentWithEmojiThenReplyThenCommentAgain() throws Exception {
		signIn("xiaolin");
		DubbingShowActivity a = open(704);
		a.findViewById(R.id.send_comment).performClick();
		a.findViewById(R.id.mi_emoji).performClick();
		AppHost.idle(300);
		GridView emoji = Screen.find(a.findViewById(R.id.emojicons), GridView.class);
		emoji.performItemClick(null, 0, 0);
		String smile = ((EditText) a.findViewById(R.id.mi_edit)).getText().toString();
		send(a, "잘했어요");
		assertTrue(texts(list(a)).contains(smile + "잘했어요"));

		row(list(a), "잘했어요").performClick();
		AppHost.idle(1000);
		a.findViewById(R.id.reply).performClick();
		AppHost.idle(500);
		send(a, "고마워요");
		a.findViewById(R.id.send_comment).performClick();
		send(a, "또 봐요");

		List<CommentListItem> all = await(MicroBlogApi.getMicroBlogComments(704, 10, 0));
		assertEquals("또 봐요", all.get(0).getContent());
		assertTrue(all.get(1).getContent().endsWith("고마워요"));
		assertTrue(texts(list(a)).contains("또 봐요"));
	}
}
