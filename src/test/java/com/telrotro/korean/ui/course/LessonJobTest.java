/*
 * Drives the dubbing lesson screen end to end under Robolectric against the app's server API. Each
 * test opens LearningActivity with an intent like the ones the app builds, waits on AppHost.idle
 * for loading and playback, then acts through views and checks views, fields, written files and
 * server replies. setUp signs in and feeds the microphone a steady tone, so every take has known
 * content; tearDown clears the real-services flag and destroys the activity. open always closes
 * the previous screen first, so lesson and la refer to one live screen. Server calls made by the
 * test itself go through await, which blocks until an Observable delivers.
 */
package com.telrotro.korean.ui.course;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.TrackBox;
import com.telrotro.korean.R;
import com.telrotro.korean.core.AppConfig;
import com.telrotro.korean.dto.UserAuthInfo;
import com.telrotro.korean.dto.microblog.DubbingShowAttach;
import com.telrotro.korean.dto.microblog.MicroBlogDetail;
import com.telrotro.korean.dto.section.DialogItem;
import com.telrotro.korean.dto.section.SectionDetail;
import com.telrotro.korean.dto.section.SectionItem;
import com.telrotro.korean.dto.section.SectionParam;
import com.telrotro.korean.dto.section.SectionWrapper;
import com.telrotro.korean.host.AppHost;
import com.telrotro.korean.provider.personal.Personalization;
import com.telrotro.korean.server.Api2;
import com.telrotro.korean.server.MEAuthHttp;
import com.telrotro.korean.server.api3.MicroBlogApi;
import com.telrotro.korean.server.api3.SectionApi;
import com.telrotro.korean.ui.microblog.DubbingShowActivity;
import com.telrotro.korean.ui.microblog.ExplainEditActivity;
import com.telrotro.korean.ui.microblog.ExplainWrapperActivity;
import com.telrotro.korean.ui.microblog.InviteTeacherActivity;
import com.telrotro.korean.ui.section.RoleSelectPanel;
import com.telrotro.korean.widget.FavourableCommentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

import rx.Observable;
import score.mofun.pachira.Result;
import score.mofun.pachira.ScoreExecute;

/** The dubbing lesson: open, study, record, score, mix and preview, publish, offline and pause. */
@RunWith(RobolectricTestRunner.class)
public class LessonJobTest {
	/**
	 * Controller of the screen under test; it is null between tests, and close and open keep it to
	 * one live screen at a time.
	 */
	private ActivityController<LearningActivity> lesson;
	/**
	 * Taken from lesson.get() on every open, so it never points at a destroyed screen.
	 */
	private LearningActivity la;

	@Before
	public void setUp() throws Exception {
		AppHost.start();
		// The stored auth info is edited in place, saved with updateAuthInfo, and then used by
		// auth(), so every later request carries this account.
		UserAuthInfo info = Personalization.get().getAuthInfo();
		info.setEmail("junho@mofun.example");
		info.setPassword("junho1234");
		Personalization.get().updateAuthInfo();
		MEAuthHttp.instance().auth();
		// the microphone hears a 1 kHz tone; the mix service is bound and run for real
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			// Sample counter kept across reads, so the tone's phase runs on from one buffer to the
			// next instead of restarting at zero.
			int t;

			@Override
			public int readInShortArray(short[] a, int off, int size, boolean blocking) {
				// Worked: amplitude 8000 at 1 kHz sampled at 44100 Hz gives about 44.1 samples per
				// cycle; at t = 11 the value is 8000·sin(2π·11000/44100) ≈ 7999.
				for (int i = 0; i < size; i++) a[off + i] = (short) (8000 * Math.sin(2 * Math.PI * 1000 * t++ / 44100));
				// Reporting a full buffer on every read means a recording never waits on the
				// source.
				return size;
			}
		});
		// Set before any lesson is built, because services are bound when the activity starts;
		// tearDown clears it so later test classes get Robolectric's default.
		System.setProperty("robolectric.bindRealServices", "true");
	}

	@After
	public void tearDown() {
		System.clearProperty("robolectric.bindRealServices");
		close();
	}

	/**
	 * Drives the activity through pause, stop and destroy so its player and recorder are released;
	 * nulling the field makes a second call do nothing.
	 */
	private void close() {
		if (lesson != null) lesson.pause().stop().destroy();
		lesson = null;
	}

	/** A section row opens the lesson as role 1: cards, cover texts, progress on the server. */
	@Test
	public void lessonOpensWithItsCardsAndSyncsProgress() throws Exception {
		open(1101, 1);
		assertEquals("1화 첫 만남", text(R.id.section_name));
		assertEquals(4, la.mDialogCardsView.getAdapter().getItemCount());
		// Card progress reads position over total, so the first of four cards shows 1/4.
		assertEquals("1/4", card(0).mCourseDialogCardProgress.getText().toString());
		// the other role's line shows its speaker instead of the record controls
		assertEquals(View.VISIBLE, card(1).mCardOpsUnplayingRole.getVisibility());
		assertEquals(View.GONE, card(1).mCardOpsPlayingRole.getVisibility());
		assertEquals(View.VISIBLE, la.findViewById(R.id.download_section_wrapper).getVisibility());
		assertFalse(la.getLoadingDailog() != null && la.getLoadingDailog().isShowing());
		// Reads the first 20 of this user's learned sections; progress counts as synced when 1101
		// is among them, and the |= keeps scanning every item.
		SectionWrapper learned = await(SectionApi.getSections(new SectionParam(uid(), 0, 20, 0), null));
		boolean found = false;
		for (SectionItem item : learned.list) found |= item.section_id == 1101;
		assertTrue(found);
	}

	/** The lesson's favourite icon: add, remove, and "already a favourite" (40307) leaves it a favourite. */
	@Test
	public void favouriteIconFollowsTheServer() throws Exception {
		open(2101, 4);
		View fav = la.findViewById(R.id.fav_section_wrapper);
		// Each click goes through the server, and the one-second idle lets the reply update
		// mSectionDetail.is_fav.
		fav.performClick();
		AppHost.idle(1000);
		assertTrue(la.mSectionDetail.is_fav);
		fav.performClick();
		AppHost.idle(1000);
		assertFalse(la.mSectionDetail.is_fav);
		// Adds the favourite behind the screen's back, so the screen still shows it as not a
		// favourite and the next click tries to add it again.
		await(Api2.Course().addSectionToFav(2101));
		fav.performClick();
		AppHost.idle(1000);
		assertTrue(la.mSectionDetail.is_fav);
		// Puts the server back as it was for later runs; TRUE means the removal was accepted.
		assertEquals(Boolean.TRUE, await(Api2.Course().removeFavSection(2101)));
	}

	/** A swipe plays just that card's line; slow play; the explanation link goes by count. */
	@Test
	public void swipePlaysTheLineAndCardButtonsWork() throws Exception {
		open(1101, 1);
		swipeTo(1);
		long pos = la.mVideoLoader.getVideoPlayer().getCurrentPosition();
		assertTrue("stopped at the line's end: " + pos, pos >= 4000 && pos < 4300);
		assertFalse(la.mVideoLoader.getVideoPlayer().isPlaying());
		card(1).mCourseDialogCardSlowPlay.performClick();
		AppHost.idle(300);
		// Slow play marks the line with 0.7x and plays it; replay at normal speed empties the
		// label.
		assertEquals("0.7x", text(R.id.tv_speed));
		assertTrue(la.mVideoLoader.getVideoPlayer().isPlaying());
		card(1).mCourseDialogCardReplay.performClick();
		assertEquals("", text(R.id.tv_speed));
		// line 1 has an explanation, line 3 none
		card(0).mViewDialogExpr.performClick();
		// getNextStartedActivity consumes the recorded intent, so the second check sees only what
		// card 2's click started.
		assertEquals(ExplainWrapperActivity.class.getName(), shadowOf(la).getNextStartedActivity().getComponent().getClassName());
		card(2).mViewDialogExpr.performClick();
		assertEquals(ExplainEditActivity.class.getName(), shadowOf(la).getNextStartedActivity().getComponent().getClassName());
	}

	/** Holding the button keeps a take that is counted and scored; sliding off cancels. */
	@Test
	public void holdingRecordKeepsAScoredTakeAndSlidingOffCancels() throws Exception {
		open(1101, 1);
		record(1500);
		DialogItem line1 = la.mSectionDetail.dialog_list.get(0);
		File take = new File(line1.getRecordFilePath());
		// Worked: a 44-byte WAV header plus one second of 16-bit single-channel samples at 44100
		// Hz is 88,244 bytes, so the 1.5 s hold must give more than that.
		assertTrue(take.length() > 44 + 44100 * 2);
		assertEquals("1/2", text(R.id.btn_preview_uncomplete_count));
		File score = new File(line1.getRecordFilePath().replace("wav", "score"));
		// Scoring runs in the background and writes a file next to the take; polling up to 20 ×
		// 100 ms gives it 2 s before the level is read.
		for (int i = 0; i < 20 && !score.exists(); i++) AppHost.idle(100);
		assertTrue(ScoreExecute.getResultLevel(SpeechEvaluator.getScoreResult(line1)) > 0);

		swipeTo(1);
		assertFalse(la.findViewById(R.id.btn_voice_record).isEnabled());
		swipeTo(2);
		View button = la.findViewById(R.id.btn_voice_record);
		touch(button, MotionEvent.ACTION_DOWN, 5);
		AppHost.idle(800);
		// Moving to (−500, −500) takes the finger off the button, so lifting there cancels instead
		// of keeping the take.
		touch(button, MotionEvent.ACTION_MOVE, -500);
		touch(button, MotionEvent.ACTION_UP, -500);
		AppHost.idle(1500);
		assertEquals("녹음을 취소했습니다", ShadowToast.getTextOfLatestToast());
		// A cancelled take leaves no file, and the count stays at one of two.
		assertFalse(new File(la.mSectionDetail.dialog_list.get(2).getRecordFilePath()).exists());
		assertEquals("1/2", text(R.id.btn_preview_uncomplete_count));
	}

	/** Preview first leads to the unrecorded line; then the takes are mixed over the scene's sound. */
	@Test
	public void previewMixesTheTakesIntoTheSceneSound() throws Exception {
		open(1101, 1);
		swipeTo(1);
		// Nothing is recorded yet, so preview scrolls back to card 0, the first unrecorded role-1
		// line, even from card 1.
		la.findViewById(R.id.btn_preview).performClick();
		AppHost.idle(1500);
		assertEquals(0, la.mDialogCardsView.getCenterXChildPosition());
		recordLines();
		// a scene whose sound cannot be read gives no mix
		la.findViewById(R.id.btn_preview).performClick();
		AppHost.idle(2000);
		// Without readable scene sound the mix fails with a toast, and the controller area stays
		// visible in the normal state.
		assertEquals("合成出错了", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, la.findViewById(R.id.controller_area).getVisibility());
		// Decodes the scene sound into the section's media dir so the next mix can read it.
		AppHost.decodeSoundIn(new File(AppConfig.getMediaDir() + 1101));
		la.findViewById(R.id.btn_preview).performClick();
		AppHost.idle(4000);

		// Both files are read as little-endian 16-bit samples after a 44-byte header.
		short[] mix = samples(new File(la.mDubPreviewFilePath));
		short[] take = samples(new File(la.mSectionDetail.dialog_list.get(2).getRecordFilePath()));
		// Worked: 8 s at 44100 Hz is 352,800 samples, with a tolerance of 4,410 samples (0.1 s).
		assertEquals(8 * 44100, mix.length, 44100 / 10);
		// line 3 (4-6 s) is the take over the silent background; line 2 (2-4 s) keeps the scene's voice
		assertArrayEquals(Arrays.copyOf(take, 44100), Arrays.copyOfRange(mix, 4 * 44100, 5 * 44100));
		assertTrue(peak(Arrays.copyOfRange(mix, 2 * 44100 + 2000, 4 * 44100 - 2000)) > 1000);
		// Compared by reference: during preview the screen's current controller is the preview
		// controller object itself.
		assertTrue(la.mCurrentMediaController == la.mPreviewStateController);
		assertEquals(View.INVISIBLE, la.findViewById(R.id.controller_area).getVisibility());
		assertTrue(la.mVideoLoader.getVideoPlayer().isPlaying());

		// Back leaves preview and returns to the normal controller instead of closing the lesson.
		la.onBackPressed();
		assertEquals(View.VISIBLE, la.findViewById(R.id.controller_area).getVisibility());
		assertTrue(la.mCurrentMediaController == la.mNormalStateController);
	}

	/** Post the dub (with the line scores), see the success panel, open the posted show. */
	@Test
	public void postingPublishesTheDubWithItsScoreAndMix() throws Exception {
		open(1101, 1);
		recordLines();
		AppHost.decodeSoundIn(new File(AppConfig.getMediaDir() + 1101));
		la.findViewById(R.id.btn_preview).performClick();
		AppHost.idle(4000);
		((EditText) la.findViewById(R.id.mfs_msg_content)).setText("첫 더빙이에요");
		la.findViewById(R.id.btn_post_mfshow).performClick();
		AppHost.idle(4000);

		// The toast reports the points awarded for posting.
		assertEquals("마력 10점을 얻었습니다", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, la.findViewById(R.id.success_view_panel).getVisibility());
		assertEquals("내 작품 보기", text(R.id.return_to_modify));
		// A post starts the rate-the-app screen before the success panel's links are used.
		assertEquals(FavourableCommentActivity.class.getName(), shadowOf(la).getNextStartedActivity().getComponent().getClassName());
		la.findViewById(R.id.watch_work).performClick();
		Intent watch = shadowOf(la).getNextStartedActivity();
		assertEquals(DubbingShowActivity.class.getName(), watch.getComponent().getClassName());
		la.findViewById(R.id.invite_teacher).performClick();
		Intent invite = shadowOf(la).getNextStartedActivity();
		assertEquals(InviteTeacherActivity.class.getName(), invite.getComponent().getClassName());
		// The same message id is read as an int extra from one intent and as a long extra from the
		// other; assertEquals compares both as longs.
		assertEquals(watch.getIntExtra("msg_id", 0), invite.getLongExtra("msg_id", 0));

		MicroBlogDetail posted = await(MicroBlogApi.getMicroBlogDetail(watch.getIntExtra("msg_id", 0)));
		assertEquals("첫 더빙이에요", posted.attachment.dub.content);
		assertEquals(1, posted.attachment.dub.role_id);
		// Worked: each scored line adds the integer mean of pitch, tone and rhythm, so 80, 71 and
		// 90 add 241 / 3 = 80; lines without a result add nothing.
		int total = 0;
		for (DialogItem line : la.mSectionDetail.dialog_list) {
			Result r = SpeechEvaluator.getScoreResult(line);
			if (r != null) total += (r.pitch + r.tone + r.rhythm) / 3;
		}
		assertTrue(total > 0);
		assertEquals(total, posted.attachment.dub.score);
		// The uploaded audio must match the local preview mix byte for byte.
		try (InputStream in = new URL(posted.attachment.dub.audio.file).openStream()) {
			assertArrayEquals(Files.readAllBytes(new File(la.mDubPreviewFilePath).toPath()), in.readAllBytes());
		}
	}

	/** The role panel opens the lesson for role 2; a co-dub merges the partner's voice into the scene. */
	@Test
	public void chosenRoleAndCoDubAgainstAPartnersShow() throws Exception {
		// A plain Activity hosts the panel, so the lesson the panel starts is read from the host's
		// started intents.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		SectionDetail detail = await(SectionDetail.getSectionDetail(1101));
		new RoleSelectPanel(host, 11, 1101, detail.role_list, null).showAtLocation(host.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		// The panel shows itself as a popup, so it is fetched from the application's shadow.
		PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ViewGroup) panel.getContentView().findViewById(R.id.role_select_list)).getChildAt(1).performClick();
		open(shadowOf(host).getNextStartedActivity());
		assertEquals("0/2", text(R.id.btn_preview_uncomplete_count));
		assertFalse(la.findViewById(R.id.btn_voice_record).isEnabled());
		assertEquals(View.VISIBLE, card(0).mCardOpsUnplayingRole.getVisibility());

		// as the partner's show page starts it
		DubbingShowAttach dub = ((MicroBlogDetail) await(MicroBlogApi.getMicroBlogDetail(701))).attachment.dub;
		// Extras as the partner's show page builds them: the role the partner did not dub, the
		// partner's show id, and its video file and size.
		open(new Intent().putExtra("section_id", (long) dub.section_id).putExtra("KEY_ROLE_ID", (long) dub.other_role_id)
				.putExtra("course_id", 11L).putExtra("partner_mfs_id", (long) dub.msg_id)
				.putExtra("KEY_PARTNER_MFS_PATH", dub.video.file).putExtra("KEY_PARTNER_MFS_SIZE", (long) dub.video.size));
		AppHost.idle(2000);
		// The partner's video merged with the scene is written to the buffer dir, and it must hold
		// two tracks.
		File merged = new File(AppConfig.getBufferDir(), "dub_u.mp4");
		try (IsoFile iso = new IsoFile(merged.getPath())) {
			assertEquals(2, iso.getMovieBox().getBoxes(TrackBox.class).size());
		}
		// The merged media lasts 8 s, within 100 ms.
		assertEquals(8000, la.mVideoLoader.getRealDuration(), 100);
		assertEquals("0/2", text(R.id.btn_preview_uncomplete_count));
	}

	/** Save for offline from the lesson; pause and resume keep the position. */
	@Test
	public void savesOfflineAndKeepsThePositionOverPause() throws Exception {
		open(1101, 1);
		la.findViewById(R.id.download_section_wrapper).performClick();
		assertEquals("오프라인 저장을 마쳤습니다", ShadowToast.getTextOfLatestToast());
		// Saving writes the scene video under the section's media dir and hides the save button.
		assertTrue(new File(AppConfig.getMediaDir() + 1101, "d.flv").exists());
		assertEquals(View.GONE, la.findViewById(R.id.download_section_wrapper).getVisibility());

		swipeTo(2);
		card(2).mCourseDialogCardReplay.performClick();
		AppHost.idle(700);
		long at = la.mVideoLoader.getVideoPlayer().getCurrentPosition();
		lesson.pause();
		Bundle saved = new Bundle();
		// Saving state after pause must record the position within 100 ms and that the video was
		// playing.
		lesson.saveInstanceState(saved);
		assertEquals(at, saved.getLong(LearningActivity.SAVED_POSITION), 100);
		assertTrue(saved.getBoolean(LearningActivity.IS_PLAYING_BEFORE_CFG_CHANGES));
		lesson.resume();
		AppHost.idle(1000);
		// the media is loaded again and the same card plays on
		assertEquals(110103, la.getCurDialogItem().dialog_id);
		assertTrue(la.mVideoLoader.getVideoPlayer().getCurrentPosition() >= 4000);
	}

	// as a section row or the role panel opens it
	private void open(long sectionId, long roleId) throws Exception {
		// Every lesson opened this way uses course 11; section and role go in as long extras.
		open(new Intent().putExtra("course_id", 11L).putExtra("section_id", sectionId).putExtra(LearningActivity.KEY_ROLE_ID, roleId));
	}

	private void open(Intent intent) throws Exception {
		// The old screen is destroyed before the new one is built, so two players never run at
		// once.
		close();
		// setup() takes the activity through create, start and resume and makes it visible; the 3
		// s idle lets the section detail and media load before any check.
		lesson = Robolectric.buildActivity(LearningActivity.class, intent).setup().visible();
		la = lesson.get();
		AppHost.idle(3000);
	}

	private void swipeTo(int position) throws Exception {
		la.mDialogCardsView.smoothScrollToPosition(position);
		// The idle lets the scroll settle and the centred card's line play.
		AppHost.idle(3000);
	}

	private void record(long millis) throws Exception {
		View button = la.findViewById(R.id.btn_voice_record);
		touch(button, MotionEvent.ACTION_DOWN, 5);
		AppHost.idle(millis);
		touch(button, MotionEvent.ACTION_UP, 5);
		// The 2.5 s after lifting gives the take time to be written and counted.
		AppHost.idle(2500);
	}

	// lines 1 and 3 are role 1's
	private void recordLines() throws Exception {
		record(1500);
		swipeTo(2);
		record(1500);
	}

	private static void touch(View v, int action, float at) {
		// Down time and event time are 0, both coordinates are at, and there is no meta state; 5
		// lands inside the button and −500 outside it.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at, at, 0));
	}

	private CardViewHolder card(int position) {
		return (CardViewHolder) la.mDialogCardsView.findViewHolderForAdapterPosition(position);
	}

	private String text(int id) {
		return ((TextView) la.findViewById(id)).getText().toString();
	}

	private static int uid() {
		return Personalization.get().getUserAuthInfo().getId();
	}

	private static short[] samples(File wav) throws Exception {
		ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(wav.toPath())).order(ByteOrder.LITTLE_ENDIAN);
		// Worked: an 88,244-byte file gives (88,244 − 44) / 2 = 44,100 samples; an odd trailing
		// byte is dropped by the division.
		short[] s = new short[(b.capacity() - 44) / 2];
		b.position(44);
		// The short view starts at the current position, 44, and keeps the little-endian order.
		b.asShortBuffer().get(s);
		return s;
	}

	private static int peak(short[] s) {
		int max = 0;
		// Worked: {−1200, 300} peaks at 1200 and an empty array gives 0; abs works on the
		// int-promoted value, so −32768 gives 32768.
		for (short v : s) max = Math.max(max, Math.abs(v));
		return max;
	}

	@SuppressWarnings("unchecked")
	static <T> T await(Observable<T> observable) throws Exception {
		Object[] box = new Object[1];
		// Errors land in the same slot as items, so a failing call returns its Throwable in place
		// of a value.
		observable.subscribe(t -> box[0] = t, e -> box[0] = e);
		// Worked: at most 100 rounds of 100 ms, about 10 s, after which null is returned; a null
		// item is indistinguishable from no reply.
		for (int i = 0; i < 100 && box[0] == null; i++) AppHost.idle(100);
		return (T) box[0];
	}
}
