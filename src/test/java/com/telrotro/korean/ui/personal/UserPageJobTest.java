/*
 * Tests a user's home page and the profile editor against the running host. The static helpers
 * row, list and follows are shared; WorksJobTest and ConversationsJobTest also use row and list to
 * find rows by text. follows reads the server's focus list, so follow assertions check what was
 * stored and not only the screen. The first test visits user 3 as user 4, toggles the follow and
 * opens a chat, and reports her. The second edits a freshly signed-up profile and its header
 * picture. The third checks the title background and gender icon for three users.
 */
package com.telrotro.korean.ui.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mofun.widget.PullToRefreshListViewExtend;
import com.telrotro.korean.R;
import com.telrotro.korean.core.AppConfig;
import com.telrotro.korean.dto.UserInfo;
import com.telrotro.korean.parser.FriendUser;
import com.telrotro.korean.host.AppHost;
import com.telrotro.korean.server.Api;
import com.telrotro.korean.server.Api2;
import com.telrotro.korean.ui.home.HomeActivity;
import com.telrotro.korean.ui.primsg.PriMsgsDetailsActivity;
import com.telrotro.korean.ui.setting.UserInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** A user's page (UserHomePageActivity) and editing my profile (UserInfoActivity). */
@RunWith(RobolectricTestRunner.class)
public class UserPageJobTest {
	@Before
	public void setUp() throws Exception {
		AppHost.start();
	}

	/** The list row whose text view shows the text. */
	public static View row(ListView list, int textId, String text) {
		// Searches only the children that are laid out, so the row must be on screen.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = list.getChildAt(i).findViewById(textId);
			// The null check skips children without that text view, such as header or footer
			// views.
			if (t != null && text.equals(t.getText().toString())) return list.getChildAt(i);
		}
		throw new AssertionError("no row " + text);
	}

	public static ListView list(Activity a, int id) {
		// The pull-to-refresh wrapper holds the ListView that carries the rows.
		return ((PullToRefreshListViewExtend) a.findViewById(id)).getRefreshableView();
	}

	static boolean follows(int user, int other) throws Exception {
		// Only the first 20 followed users are read, so a follow beyond that page reads as false.
		List<FriendUser> focus = AppHost.await(Api2.Relative().getFriendList(user, user, 20, 0, "focus").toList());
		for (FriendUser f : focus) if (f.getUser_id() == other) return true;
		return false;
	}

	@Test
	public void visitorSeesHerWorksFollowsAndUnfollowsMessagesAndReportsHer() throws Exception {
		HomeActivity home = MeTabJobTest.openMeTab("junho@mofun.example", "junho1234");
		String host = AppConfig.getApiHost();
		// With the host unreachable the page never receives her profile, so messaging her has no
		// name to use.
		AppConfig.setApiHost("http://127.0.0.1:1/");
		Activity unloaded = AppHost.launch(UserHomePageActivity.class, new Intent().putExtra("user_id", 3));
		AppHost.idle(500);
		AppHost.click(unloaded.findViewById(R.id.personal_message)); // her profile never came: no chat without her name
		assertEquals(null, shadowOf(unloaded).getNextStartedActivity());
		// The host is restored before the real visit, which goes through the following list.
		AppConfig.setApiHost(host);
		AppHost.click(home.findViewById(R.id.focus));
		Activity following = AppHost.follow(home);
		AppHost.idle(1500);
		AppHost.click(row(list(following, R.id.friend_list), R.id.user_name, "민지"));
		Activity page = AppHost.follow(following);
		AppHost.idle(2000);

		assertEquals("민지", MeTabJobTest.text(page, R.id.personal_home_user_name));
		assertEquals("드라마로 한국어 공부 중이에요.", MeTabJobTest.text(page, R.id.my_words));
		assertEquals(page.getString(R.string.personal_decade_90s), MeTabJobTest.text(page, R.id.personal_home_user_year));
		row(list(page, R.id.mofunshow_list), R.id.show_name, "1화 첫 만남");

		// User 4 already follows user 3, so the first tap turns the follow off and the second
		// turns it back on; follows confirms each state on the server.
		AppHost.click(page.findViewById(R.id.personal_attention));
		AppHost.idle(1000);
		assertFalse(follows(4, 3));
		AppHost.click(page.findViewById(R.id.personal_attention));
		AppHost.idle(1000);
		assertTrue(follows(4, 3));

		AppHost.click(page.findViewById(R.id.personal_message));
		// The chat intent carries her id and the name loaded on the page.
		Intent chat = shadowOf(page).getNextStartedActivity();
		assertEquals(PriMsgsDetailsActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(3, chat.getIntExtra("user_id", 0));
		assertEquals("민지", chat.getStringExtra("talker_name"));

		AppHost.click(page.findViewById(R.id.more_action_wrapper));
		// The report item is taken from the popup that the more button opens.
		AppHost.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.report));
		AppHost.idle(1000);
		assertEquals(page.getString(R.string.report_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void iEditMyProfileAndChangeMyPageHeader() throws Exception {
		// signUp returns the new user's id, used later to read the stored profile.
		int me = AppHost.signUp("새사람");
		HomeActivity home = MeTabJobTest.openMeTab(null, null);
		AppHost.click(home.findViewById(R.id.imageButtonProfileMore));
		Activity page = AppHost.follow(home);
		AppHost.idle(1500);
		// On one's own page the follow button is hidden.
		assertEquals(View.GONE, page.findViewById(R.id.personal_attention).getVisibility());

		AppHost.click(page.findViewById(R.id.personal_home_edit_info));
		// The editor is started for a result, so the test launches it with that intent and later
		// hands the result back to the page by hand.
		ShadowActivity.IntentForResult edit = shadowOf(page).getNextStartedActivityForResult();
		Activity form = AppHost.launch(UserInfoActivity.class, edit.intent);
		AppHost.idle(1000);
		((EditText) form.findViewById(R.id.user_info_name)).setText("한결");
		AppHost.click(form.findViewById(R.id.user_info_female));
		((EditText) form.findViewById(R.id.user_info_intro)).setText("자기소개입니다");
		AppHost.click(form.findViewById(R.id.user_info_save));
		AppHost.idle(1500);
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		assertTrue(form.isFinishing());
		// Feeding RESULT_OK back makes the page reload and show the new name and intro.
		shadowOf(page).receiveResult(edit.intent, Activity.RESULT_OK, null);
		AppHost.idle(1500);
		assertEquals("한결", MeTabJobTest.text(page, R.id.personal_home_user_name));
		assertEquals("자기소개입니다", MeTabJobTest.text(page, R.id.my_words));
		// Choosing female is stored on the server as gender 2.
		assertEquals(2, AppHost.await(Api.User().getOpenUserInfo(me)).getGender());

		AppHost.click(page.findViewById(R.id.personal_user_home));
		AppHost.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.select_photo));
		ShadowActivity.IntentForResult gallery = shadowOf(page).getNextStartedActivityForResult();
		Bitmap picked = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
		picked.eraseColor(Color.CYAN);
		// The picker's output extra names the file where the chosen image is expected; the test
		// writes a 64 by 36 cyan JPEG there before returning OK.
		try (FileOutputStream out = new FileOutputStream(new File(((Uri) gallery.intent.getParcelableExtra("output")).getPath()))) {
			picked.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(page).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent());
		AppHost.idle(2000);
		UserInfo info = AppHost.await(Api.User().getOpenUserInfo(me));
		// The uploaded header lives under /media/up_, and the name is left unchanged by the
		// upload.
		assertTrue(info.bg_pic.contains("/media/up_"));
		assertEquals("한결", info.getName());
	}

	@Test
	public void theTitleBackgroundFollowsTheGender() throws Exception {
		AppHost.signIn("junho@mofun.example", "junho1234");
		int[] users = {1, 4, 3};
		int[] backgrounds = {R.drawable.pic_mine_levelname_male_bg, R.drawable.pic_mine_levelname_male_bg,
				R.drawable.pic_mine_levelname_femal_bg};
		// The three arrays are read in step: users 1 and 4 get the male background and user 3 the
		// female one, and only user 1 has the gender icon hidden.
		int[] genderIcons = {View.GONE, View.VISIBLE, View.VISIBLE};
		for (int i = 0; i < users.length; i++) {
			Activity page = AppHost.launch(UserHomePageActivity.class, new Intent().putExtra("user_id", users[i]));
			AppHost.idle(1000);
			View title = page.findViewById(R.id.personal_home_usrtitle);
			assertEquals(backgrounds[i], shadowOf(title.getBackground()).getCreatedFromResId());
			assertEquals(genderIcons[i], page.findViewById(R.id.user_gender).getVisibility());
		}
	}
}
