/*
 * Checks the rate-the-app prompt that FavourableCommentActivity raises after a dub is posted. One
 * test posts from a lesson, captures the started intent, then relaunches the prompt screen with it
 * several times to see which answers bring it back. Opening the store is made to fail and then
 * succeed by turning Robolectric's activity checking on and off.
 */
package com.telrotro.korean.ui.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.telrotro.korean.R;
import com.telrotro.korean.host.AppHost;
import com.telrotro.korean.widget.FavourableCommentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The rate-the-app prompt after posting a dub: rate or never ends the asking, later asks again. */
@RunWith(RobolectricTestRunner.class)
public class RateAppJobTest {
	@Before
	public void setUp() throws Exception {
		AppHost.start();
		AppHost.signIn("teacher@mofun.example", "teach1234");
	}

	/**
	 * The recorded dialogs are reset first, so the latest dialog belongs to this launch; a screen
	 * that finishes at once has decided not to ask, and that is returned as null.
	 */
	private static AlertDialog prompt(Intent intent) throws Exception {
		ShadowAlertDialog.reset();
		FavourableCommentActivity activity = AppHost.launch(FavourableCommentActivity.class, intent);
		AppHost.idle(100);
		return activity.isFinishing() ? null : (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	@Test
	public void postingADubAsksForARating() throws Exception {
		LearningActivity learning = AppHost.launch(LearningActivity.class, new Intent().putExtra("course_id", 11L)
				.putExtra("section_id", 1102L).putExtra(LearningActivity.KEY_ROLE_ID, 1L));
		AppHost.idle(3000);
		learning.playWithDubFromBegin();
		AppHost.idle(500);
		// Older started intents are cleared, so the next one read is the one the post starts.
		shadowOf(learning).clearNextStartedActivities();
		learning.findViewById(R.id.btn_post_mfshow).performClick();
		AppHost.idle(3000);
		Intent asked = shadowOf(learning).getNextStartedActivity();
		assertEquals(FavourableCommentActivity.class.getName(), asked.getComponent().getClassName());
		// OPERATION_PUBLISHED selects the message shown for a published dub, checked against
		// widget_favourable_published.
		assertEquals(FavourableCommentActivity.OPERATION_PUBLISHED, asked.getIntExtra("operation", 0));

		AlertDialog dialog = prompt(asked);
		assertEquals(learning.getString(R.string.widget_favourable_published), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppHost.idle(100);
		shadowOf(learning.getApplication()).checkActivities(true); // no store app: nothing opens, ask again later
		// With activity checking on, the store intent cannot be resolved, so rating fails and the
		// prompt comes back.
		prompt(asked).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle(100);
		// With checking off, the store intent is recorded as started.
		shadowOf(learning.getApplication()).checkActivities(false);
		dialog = prompt(asked);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle(100);
		assertEquals("market://details?id=com.telrotro.korean", shadowOf(learning.getApplication()).getNextStartedActivity().getDataString());
		// Once the store has opened, the screen finishes at once without asking.
		assertTrue(prompt(asked) == null);
	}
}
