/*
 * Covers the parts of DubbingShowActivity that lead to other screens: the co-op and hot pager
 * pages, a section's dub list, starting a recording in a chosen role or as a partner, and inviting
 * a partner or a teacher. Every test runs as the one account signed in by setUp. Most checks read
 * the intent the activity would start from Robolectric's shadow and never run the target screen.
 * The invitation test follows into the picker activities and checks the invites rows the stub
 * server stores.
 */
package com.telrotro.korean.ui.microblog;

import static com.telrotro.korean.ui.microblog.Screen.row;
import static com.telrotro.korean.ui.microblog.Screen.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.mofun.widget.PullToRefreshListViewExtend;
import com.telrotro.korean.R;
import com.telrotro.korean.host.AppHost;
import com.telrotro.korean.host.LiveSurfaces;
import com.telrotro.korean.ui.course.LearningActivity;
import com.telrotro.korean.ui.sns.FriendInviteActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import stubserver.ApiServer;
import stubserver.Rows;

/** The co-op and hot tabs and a section's dubs, dubbing the scene, invitations. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {LiveSurfaces.OfSurfaceView.class, LiveSurfaces.OfTextureView.class})
public class DubbingShowMoreJobTest {
	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = AppHost.start();
		AppHost.signIn("minji@mofun.example", "minji1234");
	}

	private static DubbingShowActivity open(int msgId) throws Exception {
		DubbingShowActivity a = AppHost.launch(DubbingShowActivity.class, new Intent().putExtra("msg_id", msgId));
		AppHost.idle(1500);
		return a;
	}

	private static ListView page(DubbingShowActivity a, int id) {
		// Each pager page is a pull-to-refresh wrapper found by id under the pager, and its rows
		// live in the inner ListView.
		return ((PullToRefreshListViewExtend) a.mVPager.findViewById(id)).getRefreshableView();
	}

	/** The lesson an activity started: course, section and role as LearningActivity reads them. */
	private static String lesson(Activity a) {
		// getNextStartedActivity consumes the intent, so a second call sees the one started after
		// it. Missing extras read as -1. For example, course 11, section 1101 and role 2 give
		// "11/1101/2".
		Bundle b = shadowOf(a).getNextStartedActivity().getExtras();
		return b.getLong("course_id", -1) + "/" + b.getLong("section_id", -1) + "/" + b.getLong(LearningActivity.KEY_ROLE_ID, -1);
	}

	@Test
	public void theCoOpAndHotTabsOpenOtherDubs() throws Exception {
		// The photo is trimmed before the dub opens, so the first load of the co-op list already
		// sees the changed user.
		for (JsonObject u : Rows.of(server, "users"))
			if ("준호".equals(u.get("name").getAsString())) u.getAsJsonObject("photo").remove("80x80"); // no avatar of that size
		DubbingShowActivity a = open(701);
		a.findViewById(R.id.cooperation_click_wrapper).performClick();
		AppHost.idle(500);
		row(page(a, R.id.cooperation_list), "준호").performClick();
		assertEquals(702, shadowOf(a).getNextStartedActivity().getIntExtra("msg_id", 0));

		a.findViewById(R.id.section_hot_click_wrapper).performClick();
		AppHost.idle(500);
		// The hot list's first row is found by its Top label, and opening it leads back to dub
		// 701.
		View first = row(page(a, R.id.section_hot_list), "Top");
		assertTrue(texts(first).contains("민지"));
		first.performClick();
		assertEquals(701, shadowOf(a).getNextStartedActivity().getIntExtra("msg_id", 0));
	}

	@Test
	public void aSectionRowListsItsDubs() throws Exception {
		Bundle row = new Bundle();
		// Here section_id goes in as an int inside a Bundle.
		row.putInt("section_id", 1101);
		DubbingShowListActivity dubs = AppHost.launch(DubbingShowListActivity.class, new Intent().putExtras(row));
		AppHost.idle(1500);
		ListView list = Screen.find(dubs.getWindow().getDecorView(), ListView.class);
		assertNotNull(row(list, "민지 씨랑 같이 했어요."));
		row(list, "첫 더빙이에요! 어때요?").performClick();
		assertEquals(701, shadowOf(dubs).getNextStartedActivity().getIntExtra("msg_id", 0));
	}

	@Test
	public void dubThisSceneInAChosenRoleOrAgainstThisDub() throws Exception {
		DubbingShowActivity a = open(701);
		a.findViewById(R.id.to_record_this).performClick();
		PopupWindow roles = a.mSelectRolesPopupWin;
		assertTrue(roles.isShowing());
		android.view.ViewGroup items = (android.view.ViewGroup) roles.getContentView().findViewById(R.id.role_select_list);
		assertEquals("수진|", texts(items.getChildAt(0)));
		// Picking the second role row starts the lesson with role id 2.
		items.getChildAt(1).performClick();
		assertEquals("11/1101/2", lesson(a));

		Screen.comments(a).headerViewHolder.mPlayOtherRoleWrapper.performClick();
		// peek leaves the partner intent queued, so the lesson call below reads that same intent:
		// the same course, section and role, plus this dub's id as partner.
		Intent costar = shadowOf(a).peekNextStartedActivity();
		assertEquals(701, costar.getLongExtra(LearningActivity.KEY_PARTNER_MFS_ID, 0));
		assertEquals("11/1101/2", lesson(a));

		DubbingShowActivity single = open(704);
		single.findViewById(R.id.to_record_this).performClick();
		// On dub 704 the record button starts a lesson at once, with role 0.
		assertEquals("12/1201/0", lesson(single));
	}

	@Test
	public void theOwnerInvitesAPartnerAndATeacher() throws Exception {
		DubbingShowActivity a = open(701);
		a.findViewById(R.id.invite_comment).performClick();
		AppHost.idle(500);
		a.findViewById(R.id.invite_partner).performClick();
		// follow returns the activity that a started, so the friend picker's own list is searched.
		FriendInviteActivity friends = (FriendInviteActivity) AppHost.follow(a);
		AppHost.idle(1500);
		row(Screen.find(friends.getWindow().getDecorView(), ListView.class), "준호").performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle(1000);
		List<JsonObject> invites = Rows.of(server, "invites"); // newest first
		assertEquals(4, invites.get(0).get("invited_user_id").getAsInt());
		assertEquals(701, invites.get(0).get("msg_id").getAsInt());

		a.findViewById(R.id.invite_comment).performClick();
		AppHost.idle(500);
		a.findViewById(R.id.invite_teacher).performClick();
		InviteTeacherActivity teachers = (InviteTeacherActivity) AppHost.follow(a);
		AppHost.idle(1500);
		row(Screen.find(teachers.getWindow().getDecorView(), ListView.class), "김선생").performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle(1000);
		// The invites list is the one fetched after the partner invite; Rows.of is not called
		// again before this check.
		assertEquals(2, invites.get(0).get("teacher_user_id").getAsInt());
		assertEquals(701, invites.get(0).get("msg_id").getAsInt());
		// Confirming a teacher invite finishes the teacher picker.
		assertTrue(teachers.isFinishing());
	}
}
