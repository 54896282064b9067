/*
 * Tests the Me tab of HomeActivity against the server: the user's name, points, counts and
 * previews, the rows that open other screens, a teacher's commented works, which offline section
 * the preview names, and changing the avatar from the gallery or the camera. The other
 * personal-screen tests use openMeTab and text to reach and read this tab. MediaScanner is a
 * content provider that the camera test registers under the media store authority; its call
 * returns a fixed image URI and its other methods do nothing.
 */
package com.telrotro.korean.ui.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.telrotro.korean.R;
import com.telrotro.korean.dto.UserInfo;
import com.telrotro.korean.dto.section.SectionDetail;
import com.telrotro.korean.host.AppHost;
import com.telrotro.korean.server.Api;
import com.telrotro.korean.server.Api2;
import com.telrotro.korean.ui.home.HomeActivity;
import com.telrotro.korean.ui.setting.BindPlatformActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/** The Me tab (MyHomeFragment): my info and counts, the previews, and the rows that open screens. */
@RunWith(RobolectricTestRunner.class)
public class MeTabJobTest {
	@Before
	public void setUp() throws Exception {
		AppHost.start();
	}

	/** Signs in, opens HomeActivity and taps the Me tab as the user would. */
	public static HomeActivity openMeTab(String email, String password) throws Exception {
		// A null email keeps whoever is already signed in, so callers can sign up or sign in as a
		// guest first.
		if (email != null) AppHost.signIn(email, password);
		HomeActivity home = AppHost.launch(HomeActivity.class, new Intent());
		AppHost.idle(500);
		((TabHost) home.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(2).performClick();
		AppHost.idle(2500);
		// Drains every started intent, so the next getNextStartedActivity a caller reads comes
		// from that caller's own click.
		while (shadowOf(home).getNextStartedActivity() != null) {
			// the daily sign-in screen
		}
		return home;
	}

	public static String text(Activity a, int id) {
		// Throws a ClassCastException if the view is not a TextView and a NullPointerException if
		// the id is not found.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void meTabShowsMyInfoAndPreviewsAndEachRowOpensItsScreen() throws Exception {
		AppHost.signIn("minji@mofun.example", "minji1234");
		Api.Course().syncProgress(21, 2101, false);
		// Any exception from this call is swallowed, not only the already-favoured case, so a
		// failed favour shows up only at the myFavSectionTitle check.
		try {
			AppHost.await(Api2.Course().addSectionToFav(1201));
		} catch (Exception alreadyFavourite) {
			// 40307 on a second run in the same server
		}
		HomeActivity home = openMeTab("minji@mofun.example", "minji1234");
		// The expected score, title and counts come from the server for user 3, the id the rows
		// below expect for her, not from fixed numbers.
		UserInfo me = AppHost.await(Api.User().getOpenUserInfo(3));

		assertEquals("민지", text(home, R.id.personal_home_user_name));
		// personal_moli is a format string that takes the score.
		assertEquals(home.getString(R.string.personal_moli, me.getScore()), text(home, R.id.magic_point));
		assertEquals(me.getScore_title(), text(home, R.id.personal_home_usrtitle));
		assertEquals(me.getFans_count() + "", text(home, R.id.personal_home_fans_count));
		assertEquals(me.getFollow_count() + "", text(home, R.id.personal_home_follows_count));
		// The previews name the section favoured above (1201) and the one synced above (2101).
		assertEquals("주문하기", text(home, R.id.myFavSectionTitle));
		assertEquals("이별의 역", text(home, R.id.myLearnedRecord));
		// comment_sections stays hidden here, while the teacher test expects it shown.
		assertEquals(View.GONE, home.findViewById(R.id.comment_sections).getVisibility());
		assertNotNull(((android.widget.ImageView) home.findViewById(R.id.personal_home_product_image)).getDrawable());
		// minji follows 준호 and 김선생, whose posts fill the four avatars; the dot marks news
		assertEquals(View.VISIBLE, home.findViewById(R.id.friends_dynamic_03).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.personal_new_dynamic_news).getVisibility());

		// rows and screens are parallel arrays: index i pairs a view id with the simple name of
		// the activity it must start.
		int[] rows = {R.id.fans, R.id.focus, R.id.imageButtonProfileMore, R.id.product, R.id.friends_dynamic,
				R.id.offline_sections, R.id.fav_section, R.id.visit_records, R.id.personal_home_message,
				R.id.personal_home_setting, R.id.star_voice, R.id.alphabet_speaker};
		String[] screens = {"FriendActivity", "FriendActivity", "UserHomePageActivity", "MyWorksActivity",
				"MFriendsGroupActivity", "LocalSectionsActivity", "MyFavoritesActivity", "LearnedSectionsActivity",
				"MessageCenterActivity", "SettingActivity", "StarVoiceActivity", "AlphabetActivity"};
		for (int i = 0; i < rows.length; i++) {
			AppHost.click(home.findViewById(rows[i]));
			Intent next = shadowOf(home).getNextStartedActivity();
			assertNotNull(screens[i], next);
			// Removes everything up to the last dot, so ".ui.personal.FriendActivity" becomes
			// "FriendActivity".
			assertEquals(screens[i], next.getComponent().getShortClassName().replaceAll(".*\\.", ""));
			// The fans and focus rows start the same activity; focus is told apart by its type
			// extra and the owner's id.
			if (rows[i] == R.id.focus) {
				assertEquals("focus", next.getStringExtra("type"));
				assertEquals(3, next.getIntExtra("owner_user_id", 0));
			}
			if (rows[i] == R.id.imageButtonProfileMore) assertEquals(3, next.getIntExtra("user_id", 0));
		}
		// the friends' row was opened: its newest post is seen
		assertEquals(View.GONE, home.findViewById(R.id.personal_new_dynamic_news).getVisibility());
	}

	@Test
	public void teacherSeesTheWorksHeCommentedOnAndItsRowOpensThem() throws Exception {
		HomeActivity home = openMeTab("teacher@mofun.example", "teach1234");

		// The teacher sees the comment_sections row and the teacher frame around the avatar.
		assertEquals(View.VISIBLE, home.findViewById(R.id.comment_sections).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.imageView_teacher_around).getVisibility());
		assertEquals("1화 첫 만남", text(home, R.id.comment_first));
		AppHost.click(home.findViewById(R.id.comment_sections));
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(CommentWorksActivity.class.getName(), next.getComponent().getClassName());
		// The row opens CommentWorksActivity for the teacher's own id, 2.
		assertEquals(2, next.getIntExtra("user_id", 0));
		// The captured intent is launched to check that the commented show is listed with 민지 as
		// its author.
		Activity commented = AppHost.launch(CommentWorksActivity.class, next);
		AppHost.idle(1500);
		View show = UserPageJobTest.row(UserPageJobTest.list(commented, R.id.mofunshow_list), R.id.show_name, "1화 첫 만남");
		assertEquals("민지", ((TextView) show.findViewById(R.id.user_name)).getText().toString());
	}

	@Test
	public void offlinePreviewNamesTheNewestSectionEvenWhenTheOtherIsMonthsOlder() throws Exception {
		AppHost.signIn("minji@mofun.example", "minji1234");
		SectionDetail older = AppHost.await(SectionDetail.getSectionDetail(1101));
		SectionDetail newer = AppHost.await(SectionDetail.getSectionDetail(1201));
		// Both sections are saved locally, and then their store directories are given modification
		// times 90 days apart; the preview must name the newer one, 1201, 주문하기.
		older.saveToLocal();
		newer.saveToLocal();
		long now = System.currentTimeMillis();
		// The 90L keeps the product in long: 90 × 24 × 3600 × 1000 is 7,776,000,000 ms, beyond the
		// int range.
		new File(older.getStoreDir()).setLastModified(now - 90L * 24 * 3600 * 1000);
		new File(newer.getStoreDir()).setLastModified(now);

		HomeActivity home = openMeTab("minji@mofun.example", "minji1234");

		assertEquals("주문하기", text(home, R.id.offline_first));
	}

	@Test
	public void changeMyAvatarFromTheGalleryCropsItAndUploadsIt() throws Exception {
		HomeActivity home = openMeTab("junho@mofun.example", "junho1234");
		AppHost.click(home.findViewById(R.id.personal_home_user_photo));
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The gallery path: select_photo starts an ACTION_PICK for a result, and a content URI is
		// returned as the pick.
		AppHost.click(menu.findViewById(R.id.select_photo));
		ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		Uri picture = Uri.parse("content://media/external/images/media/7");
		shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));

		// The picked image must then go to a crop intent with the same URI and an output width of
		// 220.
		ShadowActivity.IntentForResult crop = shadowOf(home).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(picture, crop.intent.getData());
		assertEquals(220, crop.intent.getIntExtra("outputX", 0));
		// A 220x220 bitmap in the data extra is returned as the crop's result, which the app then
		// uploads.
		Bitmap cropped = Bitmap.createBitmap(220, 220, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(Color.MAGENTA);
		shadowOf(home).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		AppHost.idle(2000);

		UserInfo me = AppHost.await(Api.User().getOpenUserInfo(4));
		// After the upload, the server's 240x240 photo URL points to an uploaded file and the name
		// is unchanged.
		assertTrue(me.photo.get("240x240").getAsString().contains("/media/up_"));
		assertEquals("준호", me.getName());
	}

	@Test
	public void theCameraPhotoGoesToTheCropAndAGuestIsSentToBindAnAccount() throws Exception {
		// MediaScanner is registered for the media store authority before the camera path runs.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		HomeActivity home = openMeTab("junho@mofun.example", "junho1234");
		AppHost.click(home.findViewById(R.id.personal_home_user_photo));
		AppHost.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.take_photo));
		ShadowActivity.IntentForResult camera = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera result carries no data, so the crop must use the file the app chose, named
		// with eight digits, an underscore and six digits.
		shadowOf(home).receiveResult(camera.intent, Activity.RESULT_OK, null);
		Intent crop = shadowOf(home).getNextStartedActivityForResult().intent;
		assertTrue(crop.getData().toString().matches("file:.*/IMG_\\d{8}_\\d{6}\\.jpg"));

		AppHost.signInAsGuest();
		// As a guest, tapping the photo opens a dialog, and its positive button leads to
		// BindPlatformActivity.
		home = openMeTab(null, null);
		AppHost.click(home.findViewById(R.id.personal_home_user_photo));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		AppHost.click(ask.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals(BindPlatformActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	/** The host's media store: it answers the scan a camera intent's file output asks for. */
	public static class MediaScanner extends android.content.ContentProvider {
		@Override
		public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
			android.os.Bundle out = new android.os.Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		@Override
		public boolean onCreate() {
			// Returning true reports the provider as loaded.
			return true;
		}

		/**
		 * The other operations are not used by the tests and return null or 0.
		 */
		@Override
		public android.database.Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, android.content.ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, android.content.ContentValues v, String s, String[] a) {
			return 0;
		}
	}
}
