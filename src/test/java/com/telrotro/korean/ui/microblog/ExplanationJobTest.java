/*
 * Exercises ExplainContentActivity, whose comment list starts with a header row holding the
 * explanation itself, and the two explanation lists. The tests play an explanation's clip and
 * section video, praise it through a popup, and favourite it with the server reachable and not.
 * Others page through comments after sending one and reply to one. For the lists, they check which
 * explanations a section shows and which a single line shows. Touch helpers send raw down and up
 * events at computed points, and the popups and player are read from private fields by reflection.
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

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.mofun.widget.SmoothlySeekBar;
import com.telrotro.korean.R;
import com.telrotro.korean.core.AppConfig;
import com.telrotro.korean.host.AppHost;
import com.telrotro.korean.host.LiveSurfaces;
import com.telrotro.korean.server.api3.MicroBlogApi;
import com.telrotro.korean.widget.AudioController;
import com.telrotro.korean.widget.MEItemMediaPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import stubserver.ApiServer;
import stubserver.Rows;

/** Read an explanation, and the lists of explanations. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {LiveSurfaces.OfSurfaceView.class, LiveSurfaces.OfTextureView.class})
public class ExplanationJobTest {
	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = AppHost.start();
		AppHost.signIn("junho@mofun.example", "junho1234");
	}

	private static ExplainContentActivity open(long msgId) throws Exception {
		ExplainContentActivity a = AppHost.launch(ExplainContentActivity.class,
				new Intent().putExtra("msg_id", msgId).putExtra("referer", "list"));
		AppHost.idle(1500);
		return a;
	}

	private static ListView list(ExplainContentActivity a) {
		// The comment list is a pull-to-refresh wrapper, and its inner ListView holds both the
		// header row and the comments.
		return a.mCommentList.getRefreshableView();
	}

	private static void tapThumb(SmoothlySeekBar bar) {
		// The seek bar draws its thumb shifted right by paddingLeft and left by thumbOffset, and
		// down by paddingTop. The bounds centre is mapped the same way: for example, centre x 10,
		// padding 16 and offset 8 give x = 18.
		Rect b = bar.getThumb().getBounds();
		float x = b.centerX() + bar.getPaddingLeft() - bar.getThumbOffset(), y = b.centerY() + bar.getPaddingTop();
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** A finger's tap on the middle of a small button, which lands on its wrapper first. */
	private static void tap(View button) {
		View wrapper = (View) button.getParent();
		// The centre is computed in the parent's coordinates because the events go to the wrapper.
		float x = button.getLeft() + button.getWidth() / 2f, y = button.getTop() + button.getHeight() / 2f;
		wrapper.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		wrapper.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		// A view's click on ACTION_UP is posted, so the main looper is run to handle it before
		// returning.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void readAnExplanationPlayItsPartsPraiseAndFavouriteIt() throws Exception {
		ExplainContentActivity a = open(801);
		String header = texts(list(a).getChildAt(0));
		// The title, body and clip times appear as Screen.texts joins them, followed by the source
		// section.
		assertTrue(header.contains("'처음 뵙겠습니다' 발음 요령|'뵙겠습니다'는 [뵙껟씀니다]처럼 발음해요.|00:00|/|00:02|"));
		assertTrue(header.contains("1화 첫 만남|출처: 《서울의 봄날》"));
		assertNotNull(list(a).findViewById(R.id.explainPic));

		AudioController clip = Screen.find(list(a), AudioController.class);
		tapThumb(Screen.find(clip, SmoothlySeekBar.class));
		AppHost.idle(500);
		assertEquals(AudioController.PLAY, clip.isPlay);

		list(a).findViewById(R.id.section_thumbnail).performClick();
		AppHost.idle(1000);
		// The player and both popups are private, so they are read by reflection.
		MEItemMediaPlayer player = ReflectionHelpers.getField(a, "player");
		assertTrue(a.findViewById(R.id.video_player_wrapper).isShown());
		assertTrue(player.getMfsDetailMediaController().isVideoPlaying());
		tap(a.findViewById(R.id.close_video_player));
		assertFalse(a.findViewById(R.id.video_player_wrapper).isShown());

		int praise = Integer.parseInt(a.mEvaluationCount.getText().toString());
		tap(a.findViewById(R.id.evaluationButton));
		PopupWindow vote = ReflectionHelpers.getField(a, "mPraisePopupWin");
		vote.getContentView().findViewById(R.id.praiseWrapper).performClick();
		AppHost.idle(1000);
		// The count is parsed before and after the praise, so the check holds for any seeded
		// value.
		assertEquals(praise + 1, Integer.parseInt(a.mEvaluationCount.getText().toString()));

		a.findViewById(R.id.fav).performClick();
		AppHost.idle(1000);
		assertEquals("즐겨찾기에 담았습니다", ShadowToast.getTextOfLatestToast());
		assertEquals(1, AppHost.await(MicroBlogApi.getMicroBlogDetail(801)).rel_status.is_fav);

		a.findViewById(R.id.more_action_wrapper).performClick();
		PopupWindow menu = ReflectionHelpers.getField(a, "mMenuPopupWin");
		// show_other_expl opens the explanations of the same line, passing its section id and
		// dialog id.
		menu.getContentView().findViewById(R.id.show_other_expl).performClick();
		Bundle line = shadowOf(a).getNextStartedActivity().getExtras();
		assertEquals(1101, line.getLong("section_id"));
		assertEquals(110101, line.getLong("dialog_id"));
	}

	@Test
	public void aFavouriteThatFailsSaysSo() throws Exception {
		ExplainContentActivity a = open(802);
		String host = AppConfig.getApiHost();
		// The host is swapped so the favourite fails, and it is restored in the finally even if
		// the click throws.
		AppConfig.setApiHost("http://127.0.0.1:9/");
		try {
			a.findViewById(R.id.fav).performClick();
			AppHost.idle(1500);
		} finally {
			AppConfig.setApiHost(host);
		}
		assertEquals("즐겨찾기에 담지 못했습니다", ShadowToast.getTextOfLatestToast());
		// The top compound drawable, index 1, keeps the normal favourite image after the failure.
		assertEquals(R.drawable.btn_cardteaching_tablebar_collect_normal,
				shadowOf(a.mButtonFavStatus.getCompoundDrawables()[1]).getCreatedFromResId());
	}

	@Test
	public void commentsPageOnFromWhatIsShownAfterASendAndRepliesEnd() throws Exception {
		AppHost.signIn("xiaolin@mofun.example", "xiaolin1234");
		// 45 comments seeded from another account, plus the one sent below, make 46, so the list
		// has to page.
		for (int i = 1; i <= 45; i++) AppHost.await(MicroBlogApi.createComment(802, 1, "", 0, "댓글 " + i, false));
		AppHost.signIn("junho@mofun.example", "junho1234");
		ExplainContentActivity a = open(802);
		a.findViewById(R.id.comment).performClick();
		((EditText) a.findViewById(R.id.mi_edit)).setText("마흔여섯");
		a.findViewById(R.id.mi_send).performClick();
		AppHost.idle(1500);
		// Selecting near the end and reporting an idle scroll state by hand makes the list load
		// its next page. The set check then fails if any comment id shows twice, so the next page
		// must start after everything already shown, including the sent comment.
		list(a).setSelection(list(a).getCount() - 2);
		AppHost.idle(300);
		((AbsListView.OnScrollListener) a.mCommentList).onScrollStateChanged(list(a), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		AppHost.idle(1500);
		Set<Long> ids = new HashSet<>();
		for (int i = 0; i < list(a).getAdapter().getCount(); i++) {
			Object item = list(a).getAdapter().getItem(i);
			// Null adapter items are not counted.
			if (item != null) assertTrue(ids.add(list(a).getAdapter().getItemId(i)));
		}
		assertTrue(ids.size() >= 46);

		list(a).setSelection(0);
		row(list(a), "마흔여섯").performClick();
		AppHost.idle(1000);
		// Reply on the tapped comment makes the next send a reply, and comment switches back to a
		// plain one; the stored target_types 2 and 1 confirm each.
		a.findViewById(R.id.reply).performClick();
		((EditText) a.findViewById(R.id.mi_edit)).setText("네");
		a.findViewById(R.id.mi_send).performClick();
		AppHost.idle(1000);
		a.findViewById(R.id.comment).performClick();
		((EditText) a.findViewById(R.id.mi_edit)).setText("마지막");
		a.findViewById(R.id.mi_send).performClick();
		AppHost.idle(1000);
		Map<String, Integer> types = new HashMap<>();
		for (JsonObject c : Rows.of(server, "comments")) types.put(c.get("content").getAsString(), c.get("target_type").getAsInt());
		assertEquals(2, (int) types.get("준호님에게 답글:네"));
		assertEquals(1, (int) types.get("마지막"));
	}

	@Test
	public void aSectionsAndALinesExplanations() throws Exception {
		Bundle row = new Bundle();
		row.putInt("section_id", 1101);
		ExplShowListActivity section = AppHost.launch(ExplShowListActivity.class, new Intent().putExtras(row));
		AppHost.idle(1500);
		ListView list = Screen.find(section.getWindow().getDecorView(), ListView.class);
		// A section lists only its own explanations, so this title is absent here.
		assertNull(row(list, "'사랑해'의 억양"));
		row(list, "'처음 뵙겠습니다' 발음 요령").performClick();
		Intent open = shadowOf(section).getNextStartedActivity();
		assertEquals(801, open.getLongExtra("msg_id", 0));
		assertEquals("list", open.getStringExtra("referer"));

		ExplainWrapperActivity line = AppHost.launch(ExplainWrapperActivity.class,
				new Intent().putExtra("section_id", 2101L).putExtra("dialog_id", 210102L));
		AppHost.idle(1500);
		list = Screen.find(line.getWindow().getDecorView(), ListView.class);
		assertNotNull(row(list, "'사랑해'의 억양"));
		assertNull(row(list, "'처음 뵙겠습니다' 발음 요령"));
	}
}
