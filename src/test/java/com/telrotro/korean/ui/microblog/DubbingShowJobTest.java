/*
 * Exercises DubbingShowActivity against the stub ApiServer. The tests open a dub from a deep link
 * or by id, play it, switch pager tabs, favourite it with and without a reachable server, and post
 * text, emoji, reply and voice comments. Further tests cover a teacher's hidden comments that the
 * dub's owner accepts or refuses, praise, deletion and reporting. Each test signs in first, since
 * the account decides what the screen offers. Shared helpers open the activity and idle, reach the
 * comment ListView inside the description fragment, and type and send through the common input
 * bar. Results are checked on screen, through the API, or in the rows the stub server stores.
 */
package com.telrotro.korean.ui.microblog;

import static com.telrotro.korean.ui.microblog.Screen.row;
import static com.telrotro.korean.ui.microblog.Screen.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.telrotro.korean.R;
import com.telrotro.korean.core.AppConfig;
import com.telrotro.korean.dto.CommentListItem;
import com.telrotro.korean.host.AppHost;
import com.telrotro.korean.host.LiveSurfaces;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.ApiServer;
import stubserver.Rows;

/** Watch a dub, favourite it, and its comments. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {LiveSurfaces.OfSurfaceView.class, LiveSurfaces.OfTextureView.class})
public class DubbingShowJobTest {
	// Kept from AppHost.start so a test can read the stored comment rows directly.
	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = AppHost.start();
	}

	// Passes msg_id as an int extra and idles before returning, so the detail and its comments
	// have loaded before any assertion looks.
	private static DubbingShowActivity open(int msgId) throws Exception {
		DubbingShowActivity a = AppHost.launch(DubbingShowActivity.class, new Intent().putExtra("msg_id", msgId));
		AppHost.idle(1500);
		return a;
	}

	private static ListView list(DubbingShowActivity a) {
		// The comments sit in a pull-to-refresh wrapper, and rows are searched in its inner
		// ListView.
		return Screen.comments(a).mMfsCommentList.getRefreshableView();
	}

	// Appends rather than replaces, so an emoji already in the box stays in front of the typed
	// text. It then taps send and idles for the post.
	private static void send(DubbingShowActivity a, String text) throws Exception {
		((EditText) a.findViewById(R.id.mi_edit)).append(text);
		a.findViewById(R.id.mi_send).performClick();
		AppHost.idle(1500);
	}

	@Test
	public void watchADubFromItsLink() throws Exception {
		AppHost.signIn("junho@mofun.example", "junho1234");
		// The custom-scheme link carries msg_id in its query. HomeActivity must forward it, and
		// Screen.follow picks up the DubbingShowActivity it starts.
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("mofunshowkorean://mofunshow?msg_id=701"));
		DubbingShowActivity a = Screen.follow(AppHost.launch(HomeActivity.class, link), DubbingShowActivity.class);
		AppHost.idle(1500);

		assertTrue(texts(a.findViewById(R.id.float_title_bar)).contains("1화 첫 만남"));
		assertTrue(a.findViewById(R.id.cooperation_click_wrapper).isShown());
		assertNotNull(row(list(a), "첫 더빙이에요! 어때요?"));
		a.findViewById(R.id.item_video_play_btn).performClick();
		AppHost.idle(1500);
		assertTrue(a.getMfsDetailMediaController().isVideoPlaying());
		assertEquals("00:08", a.mVideoControllerView.mVideoControllerDuration.getText().toString());

		a.findViewById(R.id.section_hot_click_wrapper).performClick();
		// The pager switches on the click itself, with no idle needed.
		assertEquals(a.PAGER_POSITION_SECTION_HOT, a.mVPager.getCurrentItem());
	}

	@Test
	public void aCoStarredDubHasNoCoOpTabAndLinksToItsPartner() throws Exception {
		AppHost.signIn("junho@mofun.example", "junho1234");
		DubbingShowActivity a = open(702);
		// On this dub the co-op tab is hidden and the pager holds only two pages; the header's
		// other-role link opens dub 701.
		assertFalse(a.findViewById(R.id.cooperation_click_wrapper).isShown());
		assertEquals(2, a.mVPager.getAdapter().getCount());
		Screen.comments(a).headerViewHolder.mPlayOtherRoleWrapper.performClick();
		assertEquals(701, shadowOf(a).getNextStartedActivity().getIntExtra("msg_id", 0));
	}

	@Test
	public void favouriteADubAndTakeItBack() throws Exception {
		AppHost.signIn("junho@mofun.example", "junho1234");
		DubbingShowActivity a = open(703);
		a.findViewById(R.id.fav_section_wrapper).performClick();
		AppHost.idle(1000);
		// The favourite state is read back from the server after each click, so both the add and
		// the removal are checked where they are stored.
		assertEquals(1, AppHost.await(MicroBlogApi.getMicroBlogDetail(703)).rel_status.is_fav);
		a.findViewById(R.id.fav_section_wrapper).performClick();
		AppHost.idle(1000);
		assertEquals(0, AppHost.await(MicroBlogApi.getMicroBlogDetail(703)).rel_status.is_fav);
	}

	@Test
	public void aFavouriteThatFailsLeavesTheDubUnmarked() throws Exception {
		AppHost.signIn("junho@mofun.example", "junho1234");
		DubbingShowActivity a = open(704);
		// The host is saved and pointed elsewhere so the favourite request fails. The finally
		// restores it even if the click throws, so later API calls reach the stub again.
		String host = AppConfig.getApiHost();
		AppConfig.setApiHost("http://127.0.0.1:9/");
		try {
			a.findViewById(R.id.fav_section_wrapper).performClick();
			AppHost.idle(1000);
		} finally {
			AppConfig.setApiHost(host);
		}
		// After the failure the button keeps its normal drawable, identified by the resource it
		// was created from.
		assertEquals(R.drawable.btn_section_collect_normal, shadowOf(a.mFavDubbingShow.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void commentWithEmojiThenReplyThenCommentAgain() throws Exception {
		AppHost.signIn("xiaolin@mofun.example", "xiaolin1234");
		DubbingShowActivity a = open(704);
		a.findViewById(R.id.send_comment).performClick();
		// The emoji panel needs a short idle to appear before its grid can be found.
		a.findViewById(R.id.mi_emoji).performClick();
		AppHost.idle(300);
		GridView emoji = Screen.find(a.findViewById(R.id.emojicons), GridView.class);
		emoji.performItemClick(null, 0, 0);
		// The inserted emoji is read back from the box rather than written into the test.
		String smile = ((EditText) a.findViewById(R.id.mi_edit)).getText().toString();
		send(a, "잘했어요");
		assertNotNull(row(list(a), smile + "잘했어요"));

		// Tapping a row opens its action panel, whose reply button turns the next send into a
		// reply; send_comment afterwards sends a plain comment again.
		row(list(a), "잘했어요").performClick();
		AppHost.idle(1000);
		a.findViewById(R.id.reply).performClick();
		AppHost.idle(500);
		send(a, "고마워요");
		a.findViewById(R.id.send_comment).performClick();
		send(a, "또 봐요");

		assertNotNull(row(list(a), "또 봐요"));
		Map<String, Integer> types = new HashMap<>();
		// Maps each stored comment's content to its target_type. If two comments shared a content,
		// the later row in the list would win.
		for (JsonObject c : Rows.of(server, "comments")) types.put(c.get("content").getAsString(), c.get("target_type").getAsInt());
		// The reply is stored with a prefix naming the replied-to user and type 2, and the plain
		// comment with type 1.
		assertEquals(2, (int) types.get("샤오린님에게 답글:고마워요"));
		assertEquals(1, (int) types.get("또 봐요"));
	}

	private static void hold(View button, long millis) throws Exception {
		// Raw down and up events at (5,5) press and hold the view for millis. The idle afterwards
		// gives whatever follows the release time to finish.
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		AppHost.idle(millis);
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		AppHost.idle(2500);
	}

	@Test
	public void aVoiceCommentIsUploadedAndPlays() throws Exception {
		AppHost.signIn("minji@mofun.example", "minji1234");
		DubbingShowActivity a = open(702);
		a.findViewById(R.id.send_comment).performClick();
		a.findViewById(R.id.mi_switch_type).performClick();
		hold(a.findViewById(R.id.mi_voice), 300);
		// A 300 hold is rejected with the too-short toast; the later 1300 hold is accepted.
		assertEquals("녹음 시간이 너무 짧습니다", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.send_comment).performClick();
		hold(a.findViewById(R.id.mi_voice), 1300);

		// The test relies on the new voice comment being first in the page of 10 from offset 0.
		CommentListItem voice = AppHost.await(MicroBlogApi.getMicroBlogComments(702, 10, 0)).get(0);
		assertTrue(voice.getAudio().endsWith(".mp3"));
		assertTrue(voice.getTime_length() >= 1000);
		// The voice row is found by its duration label: a 1300 hold shows as 00:01.
		AudioItem item = (AudioItem) row(list(a), "00:01").findViewById(R.id.voice_comment_content);
		item.performClick();
		AppHost.idle(500);
		assertEquals(AudioItem.PLAY, item.isPlay);
	}

	@Test
	public void theOwnerAcceptsOrRefusesATeachersHiddenComments() throws Exception {
		AppHost.signIn("teacher@mofun.example", "teach1234");
		DubbingShowActivity a = open(703);
		a.findViewById(R.id.send_comment).performClick();
		assertTrue(a.findViewById(R.id.teacherFlagWrapper).isShown());
		// The approval checkbox is ticked before the first send.
		a.mCheckBox4Approve.performClick();
		send(a, "억양이 좋아요");
		a.findViewById(R.id.send_comment).performClick();
		send(a, "속도를 늦춰요");
		a.finish();

		AppHost.signIn("junho@mofun.example", "junho1234");
		// Before the owner acts, another viewer does not see the hidden comment.
		assertNull(row(list(open(703)), "억양이 좋아요"));

		AppHost.signIn("xiaolin@mofun.example", "xiaolin1234");
		a = open(703);
		View accepted = row(list(a), "억양이 좋아요");
		// The owner sees the comment labelled hidden. Accept turns the label to public, while
		// refuse asks for confirmation and then removes the row.
		assertTrue(texts(accepted).contains("숨김"));
		accepted.findViewById(R.id.accepet).performClick();
		AppHost.idle(1500);
		assertTrue(texts(row(list(a), "억양이 좋아요")).contains("공개"));
		row(list(a), "속도를 늦춰요").findViewById(R.id.refuse).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle(1500);
		assertNull(row(list(a), "속도를 늦춰요"));

		AppHost.signIn("junho@mofun.example", "junho1234");
		// Once accepted, the comment shows for other viewers too.
		assertNotNull(row(list(open(703)), "억양이 좋아요"));
	}

	@Test
	public void praiseTheDubDeleteMyCommentAndReportAnother() throws Exception {
		AppHost.signIn("xiaolin@mofun.example", "xiaolin1234");
		DubbingShowActivity a = open(701);
		DubbingShowDescriptionFragment d = Screen.comments(a);
		// The count is parsed before and after the tap, so the check holds whatever the seeded
		// count is.
		String praise = d.headerViewHolder.mDubbingShowPraisedCount.getText().toString();
		d.headerViewHolder.mUserPraiseWrapper.performClick();
		AppHost.idle(1000);
		assertEquals(Integer.parseInt(praise) + 1, Integer.parseInt(d.headerViewHolder.mDubbingShowPraisedCount.getText().toString()));

		a.findViewById(R.id.send_comment).performClick();
		send(a, "지울 댓글");
		row(list(a), "지울 댓글").performClick();
		AppHost.idle(1000);
		// On one's own comment the action panel hides reply and offers delete, which is confirmed
		// through a dialog.
		assertFalse(a.findViewById(R.id.reply).isShown());
		a.findViewById(R.id.delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle(1500);
		assertNull(row(list(a), "지울 댓글"));

		// A seeded comment by another user offers feedback, confirmed through a dialog and
		// answered by a toast.
		row(list(a), "목소리 좋아요!").performClick();
		AppHost.idle(1000);
		a.findViewById(R.id.feedback).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle(1000);
		assertEquals("댓글을 신고했습니다", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tappingACommentWhileTypingClosesTheInputBar() throws Exception {
		AppHost.signIn("junho@mofun.example", "junho1234");
		DubbingShowActivity a = open(701);
		a.findViewById(R.id.send_comment).performClick();
		row(list(a), "목소리 좋아요!").performClick();
		AppHost.idle(500);
		// Tapping a row while typing closes both the input bar and the reply fragment.
		assertFalse(a.mIsDisplayCommentInputbar);
		assertFalse(a.replyFragment.is_show);
	}
}
