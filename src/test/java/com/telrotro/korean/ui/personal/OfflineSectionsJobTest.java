/*
 * Drives the offline sections screen end to end under Robolectric against the host that
 * AppHost.start brings up. The helpers fetch sections from the API, read row views and names, and
 * queue downloads that cannot start. queueUnstarted points the API at an unreachable port and then
 * restores the host, so calls after it reach the running host again. The one test queues downloads
 * and opens the screen with no active network so the last section waits. It then resumes that
 * download, previews and plays the newest row, and deletes it in edit mode, checking the files on
 * disk at each step.
 */
package com.telrotro.korean.ui.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telrotro.korean.R;
import com.telrotro.korean.dto.section.SectionDetail;
import com.telrotro.korean.dto.section.SectionItem;
import com.telrotro.korean.host.AppHost;
import com.telrotro.korean.provider.downloader.SectionDownloadQueueManager;
import com.telrotro.korean.provider.downloader.SectionDownloader;
import com.telrotro.korean.server.api3.SectionApi;
import com.telrotro.korean.ui.home.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Offline sections (LocalSectionsActivity with LocalSectionsAdapter). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp") // the three rows in view
public class OfflineSectionsJobTest {
	@Before
	public void setUp() throws Exception {
		AppHost.start();
	}

	static SectionItem section(int courseId, long sectionId) throws Exception {
		// Reads only the first page of the course (20 items, offset 0), so a section past the
		// twentieth is reported as missing with an AssertionError.
		for (SectionItem item : AppHost.await(SectionApi.getSections(courseId, 20, 0, null)).list)
			if (item.section_id == sectionId) return item;
		throw new AssertionError("no section " + sectionId);
	}

	/** Queues the sections while the server cannot be reached: their downloads stop at once and wait. */
	static void queueUnstarted(SectionItem... items) throws Exception {
		String host = com.telrotro.korean.core.AppConfig.getApiHost();
		// Nothing listens on port 1 of the loopback address, so each download fails at once and
		// stays in the queue waiting.
		com.telrotro.korean.core.AppConfig.setApiHost("http://127.0.0.1:1/");
		for (SectionItem item : items) SectionDownloadQueueManager.get().addToQueue(item);
		// The idle lets the failed starts run before the real host is restored; without the
		// restore every later call in the test would fail too.
		AppHost.idle(1000);
		com.telrotro.korean.core.AppConfig.setApiHost(host);
	}

	/** The row at the adapter position. */
	static View at(RecyclerView list, int position) {
		// Returns null for a row that is not laid out; the h1000dp qualifier keeps all three rows
		// on screen so positions 0 to 2 resolve.
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	static List<String> names(RecyclerView list) {
		List<String> names = new ArrayList<>();
		// Walks every adapter position through at, so it only works while every row is laid out.
		for (int i = 0; i < list.getAdapter().getItemCount(); i++)
			names.add(((TextView) at(list, i).findViewById(R.id.txtSectionName)).getText().toString());
		return names;
	}

	@Test
	public void aQueuedSectionWaitsResumesAndDownloadsThenTheNewestIsFirstPreviewsPlaysAndIsDeleted() throws Exception {
		HomeActivity home = MeTabJobTest.openMeTab("junho@mofun.example", "junho1234");
		// queued once each, downloaded one after another in the order added
		SectionItem first = section(21, 2101), second = section(11, 1102);
		SectionDownloadQueueManager queue = SectionDownloadQueueManager.get();
		queue.addToQueue(first);
		queue.addToQueue(second);
		// Adding the first section again does not add a second entry, which is why the queue holds
		// two with 2101 at the front.
		queue.addToQueue(first);
		assertEquals(2, queue.getSectionsInQueue().size());
		assertEquals(2101, queue.getSectionsInQueue().get(0).section_id);
		// 1102 waits behind 2101 rather than downloading alongside it.
		assertFalse(SectionDownloader.get(1102).isDownloading());
		// Polls at most 40 times 100 ms, about 4 s, for both downloads to finish.
		for (int i = 0; i < 40 && !queue.getSectionsInQueue().isEmpty(); i++) AppHost.idle(100);
		queueUnstarted(section(12, 1201));

		// opened while offline: the queued section waits
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) org.robolectric.RuntimeEnvironment
				.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		// Kept so that the connection can be put back after the screen has opened offline.
		android.net.NetworkInfo online = cm.getActiveNetworkInfo();
		AppHost.click(home.findViewById(R.id.offline_sections));
		// Cleared between the click and follow, so the screen starts with no network and leaves
		// the queued section waiting.
		shadowOf(cm).setActiveNetworkInfo(null);
		Activity offline = AppHost.follow(home);
		shadowOf(cm).setActiveNetworkInfo(online);
		AppHost.idle(300);
		RecyclerView list = offline.findViewById(R.id.personal_local_recyclerview);
		// The waiting section 1201 is listed first, before the two finished downloads.
		assertEquals(java.util.Arrays.asList("주문하기", "2화 약속", "이별의 역"), names(list));
		View waiting = at(list, 0);
		assertEquals(View.VISIBLE, waiting.findViewById(R.id.downloadcontroll).getVisibility());
		// A finished row hides the download controls, while the waiting row shows them with the
		// btn_waiting icon.
		assertEquals(View.GONE, at(list, 2).findViewById(R.id.downloadcontroll).getVisibility());
		assertEquals(R.drawable.btn_waiting, shadowOf(((android.widget.ImageView) waiting.findViewById(R.id.downloadstate)).getDrawable()).getCreatedFromResId());

		// Tapping the state icon resumes the download now that the network is back; 3 s are
		// allowed for it to finish.
		AppHost.click(waiting.findViewById(R.id.downloadstate));
		AppHost.idle(3000);
		assertEquals(java.util.Arrays.asList("주문하기", "2화 약속", "이별의 역"), names(list));
		View newest = at(list, 0);
		assertEquals(View.GONE, newest.findViewById(R.id.downloadcontroll).getVisibility());
		// The row stays first once downloaded, and its video file lands in the section's data
		// directory.
		assertTrue(new File(SectionDetail.getSectionDataDir(1201), "sample.mp4").exists());

		AppHost.click(newest.findViewById(R.id.item_video_play_btn));
		AppHost.idle(500);
		assertEquals(View.GONE, newest.findViewById(R.id.item_mfs_video_mask).getVisibility());

		AppHost.click(newest.findViewById(R.id.btnPlay));
		Intent play = shadowOf(offline).getNextStartedActivity();
		// The regex strips everything up to the last dot, leaving only the class name to compare.
		assertEquals("NoCardLearningActivity", play.getComponent().getShortClassName().replaceAll(".*\\.", ""));
		assertEquals(1201L, play.getLongExtra("section_id", 0));

		// Edit mode shows the delete button that the next click uses.
		AppHost.click(offline.findViewById(R.id.editbtn));
		AppHost.idle(300);
		AppHost.click(at(list, 0).findViewById(R.id.delete_btn));
		AppHost.idle(300);
		assertEquals(java.util.Arrays.asList("2화 약속", "이별의 역"), names(list));
		// Deleting removes the row and the whole data directory of 1201.
		assertFalse(new File(SectionDetail.getSectionDataDir(1201)).exists());
	}
}
