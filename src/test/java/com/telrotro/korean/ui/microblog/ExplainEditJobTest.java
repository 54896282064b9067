/*
 * Exercises ExplainEditActivity, where an explanation is built as a vertical run of blocks (text
 * boxes, audio controllers and pictures) in mLinearLayout, and the edit path from the reader
 * ExplainContentActivity. Media enter as a picker would deliver them: the test answers the
 * activity's startActivityForResult with a seed file copied from the stub server's resources, or
 * records through the audio panel. A submit is checked by its toast and finish, and also by the
 * msgs row the stub stores, whose expl_content holds typed blocks that point at uploaded files.
 * Drafts are kept in the explain_draft preferences and offered back by a dialog on the next open.
 */
package com.telrotro.korean.ui.microblog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mofun.widget.AspectRatioImageView;
import com.telrotro.korean.R;
import com.telrotro.korean.host.AppHost;
import com.telrotro.korean.host.LiveSurfaces;
import com.telrotro.korean.widget.AudioController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

import stubserver.ApiServer;
import stubserver.Rows;

/** Write or edit an explanation. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {LiveSurfaces.OfSurfaceView.class, LiveSurfaces.OfTextureView.class})
public class ExplainEditJobTest {
	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = AppHost.start();
		AppHost.signIn("minji@mofun.example", "minji1234");
	}

	private static ExplainEditActivity write() throws Exception {
		// Opens the editor for section 1101, passed as a long extra.
		ExplainEditActivity a = AppHost.launch(ExplainEditActivity.class, new Intent().putExtra("section_id", 1101L));
		AppHost.idle(500);
		return a;
	}

	/** A seed media file of the stub server, copied where a user's files would be. */
	private static String file(String name) throws Exception {
		// Copies from the classpath into the app's files dir under a picked- prefix, replacing any
		// earlier copy, so picking the same name twice reuses one path.
		File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked-" + name);
		try (InputStream in = AppHost.class.getResourceAsStream("/stubserver/media/" + name)) {
			Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		return f.getPath();
	}

	private static void answer(Activity a, Intent data) throws Exception {
		// Answers the pending startActivityForResult with RESULT_OK and the given data, then idles
		// so loading and layout finish. A request must already be pending.
		Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(picker, Activity.RESULT_OK, data);
		AppHost.idle(1500);
	}

	private static void pickPicture(ExplainEditActivity a) throws Exception {
		a.findViewById(R.id.add_pic_img_wrapper).performClick();
		ArrayList<String> photos = new ArrayList<>();
		photos.add(file("green.png"));
		// Photo picks come back as a list of paths under SELECTED_PHOTOS.
		answer(a, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", photos));
	}

	/** Taps into a text box and types. */
	private static void type(View box, String text) {
		// Focus comes before the append, as it would for a user tapping into the box.
		box.requestFocus();
		((EditText) box).append(text);
	}

	private static <T extends View> int count(LinearLayout blocks, Class<T> type) {
		// Only direct children of the block layout are counted.
		int n = 0;
		for (int i = 0; i < blocks.getChildCount(); i++) if (type.isInstance(blocks.getChildAt(i))) n++;
		return n;
	}

	@Test
	public void writeAnExplanationWithTextAClipAnMp3AndAPicture() throws Exception {
		ExplainEditActivity a = write();
		type(a.mExplainTitle, "받침 발음");
		type(a.mLinearLayout.getChildAt(0), "입을 꼭 닫아요.");
		a.findViewById(R.id.add_audio_wrapper).performClick();
		AppHost.idle(100);
		// The first clip is recorded and finished with rp_done. The second is picked as a file
		// whose path comes back under result_file_path.
		a.findViewById(R.id.rp_record).performClick();
		AppHost.idle(1300);
		a.findViewById(R.id.rp_done).performClick();
		AppHost.idle(1000);
		a.findViewById(R.id.add_audio_wrapper).performClick();
		AppHost.idle(100);
		a.findViewById(R.id.audio_selected_wrapper).performClick();
		answer(a, new Intent().putExtra("result_file_path", file("sample.mp3")));
		pickPicture(a);
		// the same picture again: it shows at once, from the memory cache, and is posted too
		pickPicture(a);
		// Two of each: one recorded and one picked clip, and the same picture picked twice.
		assertEquals(2, count(a.mLinearLayout, AudioController.class));
		assertEquals(2, count(a.mLinearLayout, AspectRatioImageView.class));
		// a paused take dropped by closing the panel is not added
		a.findViewById(R.id.add_audio_wrapper).performClick();
		AppHost.idle(100);
		a.findViewById(R.id.rp_record).performClick();
		AppHost.idle(1300);
		// This second rp_record tap pauses the take before the panel is closed.
		a.findViewById(R.id.rp_record).performClick();
		AppHost.idle(100);
		a.findViewById(R.id.add_audio_wrapper).performClick();
		AppHost.idle(500);
		assertEquals(2, count(a.mLinearLayout, AudioController.class));

		a.findViewById(R.id.submit_btn_wrapper).performClick();
		AppHost.idle(3000);
		assertEquals("해설을 올렸습니다", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		JsonObject sent = Rows.of(server, "msgs").get(0); // newest first
		assertEquals("받침 발음", sent.get("content").getAsString());
		assertEquals(1101, sent.get("section_id").getAsInt());
		JsonArray blocks = sent.getAsJsonArray("expl_content");
		// Builds a space-separated list of block types in order. Every block other than text must
		// reference a file uploaded under the stub's media/up_ path.
		StringBuilder types = new StringBuilder();
		for (int i = 0; i < blocks.size(); i++) {
			JsonObject b = blocks.get(i).getAsJsonObject();
			types.append(b.get("type").getAsString()).append(' ');
			if (!b.get("type").getAsString().equals("text"))
				assertTrue(b.toString(), b.toString().contains(AppHost.start().baseUrl() + "media/up_"));
		}
		// The order follows the editor: the first text block, both clips, then both pictures.
		assertEquals("text audio audio pic pic ", types.toString());

		// edited again, its clips and pictures keep their files, and a picture has the middle size the reader shows
		ExplainContentActivity read = AppHost.launch(ExplainContentActivity.class, new Intent().putExtra("msg_id", sent.get("msg_id").getAsLong()));
		AppHost.idle(1500);
		read.findViewById(R.id.edit).performClick();
		AppHost.idle(1500);
		// The edit button starts the editor, which is submitted unchanged, so the newest row shows
		// what an untouched edit keeps.
		AppHost.follow(read).findViewById(R.id.submit_btn_wrapper).performClick();
		AppHost.idle(1500);
		for (JsonElement b : Rows.of(server, "msgs").get(0).getAsJsonArray("expl_content")) {
			JsonObject v = b.getAsJsonObject().getAsJsonObject("value");
			if (b.getAsJsonObject().get("type").getAsString().equals("pic")) assertTrue(v.has("file_m"));
			// Every file URL present must answer HTTP 200, and file_m is required on pictures
			// only.
			for (String k : new String[]{"file", "file_ori", "file_m"})
				if (v.has(k)) assertEquals(200, ((HttpURLConnection) new URL(v.get(k).getAsString()).openConnection()).getResponseCode());
		}
	}

	@Test
	public void aDraftIsKeptOfferedBackAndDroppedWithItsFiles() throws Exception {
		ExplainEditActivity a = write();
		type(a.mExplainTitle, "초안");
		type(a.mLinearLayout.getChildAt(0), "나중에 쓸게요.");
		pickPicture(a);
		a.onBackPressed();
		assertTrue(a.isFinishing());

		a = write();
		// The second open offers the draft, and the positive button restores the title and the
		// first text block.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle(1000);
		assertEquals("초안", a.mExplainTitle.getText().toString());
		assertEquals("나중에 쓸게요.", ((EditText) a.mLinearLayout.getChildAt(0)).getText().toString());
		// A regex pulls the file_ori path out of the draft JSON stored under -1_content. The
		// greedy leading .* means the last file_ori wins if there are several.
		String picture = a.getSharedPreferences("explain_draft", 0).getString("-1_content", "").replaceAll(".*\"file_ori\":\"([^\"]+)\".*", "$1");
		assertTrue(new File(picture).exists());
		a.finish();

		// reset clears the recorded dialog, so the next lookup cannot return the previous one.
		ShadowAlertDialog.reset();
		write();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppHost.idle(300);
		// Declining the draft deletes its copied picture, and the next open shows no dialog at
		// all.
		assertFalse(new File(picture).exists());
		ShadowAlertDialog.reset();
		write();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void editMyOwnExplanation() throws Exception {
		AppHost.signIn("teacher@mofun.example", "teach1234");
		ExplainContentActivity read = AppHost.launch(ExplainContentActivity.class, new Intent().putExtra("msg_id", 802L));
		AppHost.idle(1500);
		read.findViewById(R.id.edit).performClick();
		// Signed in as this account, the reader's edit button opens the editor loaded with
		// explanation 802.
		ExplainEditActivity a = (ExplainEditActivity) AppHost.follow(read);
		AppHost.idle(1500);
		assertEquals("'사랑해'의 억양", a.mExplainTitle.getText().toString());
		a.mExplainTitle.setText("'사랑해'의 억양과 길이");
		a.findViewById(R.id.submit_btn_wrapper).performClick();
		AppHost.idle(1500);
		JsonObject sent = null;
		// The row is found by msg_id, not by position; if several matched, the last would win.
		for (JsonObject m : Rows.of(server, "msgs")) if (m.get("msg_id").getAsLong() == 802) sent = m;
		assertEquals("'사랑해'의 억양과 길이", sent.get("content").getAsString());
		// The body block was left untouched, so its seeded text is sent back as it was.
		assertEquals("끝을 부드럽게 내려 주세요.", sent.getAsJsonArray("expl_content").get(0).getAsJsonObject()
				.getAsJsonObject("value").get("content").getAsString());
	}
}
