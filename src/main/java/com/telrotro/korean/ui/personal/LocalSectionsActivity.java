/*
 * Lists the sections stored on the device, newest first, and plays their videos from a recycler
 * list. initRecyclerView scans the media directory: each numeric folder with a saved detail
 * becomes a row, and any other numeric folder is treated as an older course folder whose section
 * folders are fetched through an observable, moved into the new store directory and put at the top
 * of the list. The scroll listener and onPause stop the playing video, and onResume replays the
 * row saved in the application's gSelectedItemPosition. Download events update a row's icon and
 * progress bar.
 */
package com.telrotro.korean.ui.personal;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.mofun.rx.SubscriberWithWeakHost;
import com.mofun.utils.FileUtil;
import com.telrotro.korean.R;
import com.telrotro.korean.core.AppConfig;
import com.telrotro.korean.core.MEApplication;
import com.telrotro.korean.devices.DisplayAdapter;
import com.telrotro.korean.dto.section.SectionDetail;
import com.telrotro.korean.provider.downloader.SectionDownloader;
import com.telrotro.korean.ui.ActionBarBaseActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class LocalSectionsActivity extends ActionBarBaseActivity implements LocalSectionsAdapter.EventListener {

    @InjectView(R.id.personal_local_recyclerview)
    RecyclerView personal_local_recyclerview;
    @InjectView(R.id.personal_local_back)
    RelativeLayout personal_local_back;
    @InjectView(R.id.editbtn)
    RelativeLayout editbtn;
    @InjectView(R.id.edit)
    TextView edit;

    /**
     * Shared by the recycler view and the scroll listener, which reads the first and last visible
     * positions from it.
     */
    final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
    /**
     * Backing list handed to the adapter; initRecyclerView clears and refills it, and
     * ObserverOldLayoutSection inserts fetched sections at index 0.
     */
    List<SectionDetail> sectionDetails = new ArrayList<SectionDetail>();
    private LocalSectionsAdapter localSectionsAdapter;
    /**
     * Set by setOnClickItem. While it is -1, every scroll finds -1 below the first visible
     * position, which is at least 0, so stopVideo is called.
     */
    private int mSelectedItemPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.personal_local_sections);

        ButterKnife.inject(this);
        getSupportActionBar().hide();
        // Set before getCourseDirs sorts. It asks java.util.Arrays for the legacy merge sort,
        // which does not reject a comparator whose answers shift while sorting, as lastModified
        // times can.
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        personal_local_recyclerview.setLayoutManager(linearLayoutManager);
        MEApplication.get().gPreviewedSections.clear();

        initRecyclerView();
    }

    /**
     * Refills sectionDetails from disk and then builds a new adapter and scroll listener, so it
     * can be called again to replace the whole list. Sections from old-layout folders arrive later
     * through the observer, not in this pass.
     */
    private void initRecyclerView() {
        sectionDetails.clear();
        getSectionDetails();
        // The adapter also gets the edit button and its label, so edit mode is driven from inside
        // the adapter.
        localSectionsAdapter = new LocalSectionsAdapter(sectionDetails, personal_local_recyclerview, LocalSectionsActivity.this, editbtn, edit);
        localSectionsAdapter.setEventListener(this);
        personal_local_recyclerview.setAdapter(localSectionsAdapter);
        personal_local_recyclerview.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int mLastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                int mFirstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                // Playback stops once the selected row is above the first visible position or past
                // the last one. With rows 3 to 8 visible, selection 2 stops the video and
                // selection 3 keeps it.
                if (mSelectedItemPosition < mFirstVisibleItem || mSelectedItemPosition > mLastVisibleItem) {
                    localSectionsAdapter.stopVideo();
                }
            }
        });
    }

    @OnClick({R.id.personal_local_back})
    public void onClick(View v) {
        int id = v.getId();
        // Only the back row is wired to this method, so any call closes the screen.
        finish();

    }

    /**
     * Returns every entry of the media directory, newest first, or an empty array when the
     * directory does not exist.
     */
    private File[] getCourseDirs() {
        File dir = new File(AppConfig.getMediaDir());
        File[] courseDirs;
        if (dir.exists()) {
            courseDirs = dir.listFiles();
            if (courseDirs.length > 0) {
                try {
                    // Newest first
                    Arrays.sort(courseDirs, new Comparator<File>() {
                        @Override
                        public int compare(File lhs, File rhs) {
                            long left = lhs.lastModified();
                            long right = rhs.lastModified();
                            // Example: lhs modified at 200 and rhs at 100 gives right < left, so
                            // -1 and lhs sorts first.
                            return right < left ? -1 : (right == left ? 0 : 1);
                        }
                    });
                } catch (IllegalArgumentException e) {
                    // If the sort throws, the entries are still returned in whatever order the
                    // array holds at that point.
                    e.printStackTrace();
                }
            }
        } else {
            courseDirs = new File[0];
        }
        return courseDirs;
    }

    /**
     * Only directories whose name parses as a long are used, so a folder named 1234 becomes
     * section 1234 and a folder named tmp is skipped with a stack trace.
     */
    private void getSectionDetails() {
        long sectionId;

        for (File sectionDir : getCourseDirs()) {
            if (sectionDir.isDirectory()) {
                try {
                    sectionId = Long.parseLong(sectionDir.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                    continue;
                }
                // A null result sends the folder to the old-layout path, which treats it as a
                // course folder and looks inside it for section folders.
                SectionDetail sectionDetail = SectionDetail.syncRestoreFromFile(sectionId);
                if (sectionDetail != null) {
                    sectionDetails.add(sectionDetail);
                } else {
                    //兼容旧版本下载课程
                    getOldDownLoadSections(sectionDir);
                }
            }
        }
    }

    //兼容旧版本下载课程
    private void getOldDownLoadSections(File cousreDir) {
        // Each subdirectory that parses as a long and is not empty starts its own asynchronous
        // fetch. Empty subdirectories are skipped.
        File[] sectionDirs = cousreDir.listFiles();
        long sectionId;
        if (sectionDirs.length > 0) {
            for (File sectionDirOld : sectionDirs) {
                if (sectionDirOld.isDirectory() && sectionDirOld.listFiles().length > 0) {
                    try {
                        sectionId = Long.parseLong(sectionDirOld.getName());
                    } catch (Exception e) {
                        e.printStackTrace();
                        continue;
                    }
                    fetchSectionDetail(sectionId);
                }
            }
        }
    }

    private void fetchSectionDetail(long sectionId) {
        // The result is delivered on the main thread, so the observer can change sectionDetails
        // and the adapter directly. The observer holds the activity only weakly.
        SectionDetail.getSectionDetail(sectionId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverOldLayoutSection(this));
    }


    @Override
    public void setOnClickItem(int position) {
        // Called by the adapter through LocalSectionsAdapter.EventListener when a row is chosen;
        // the scroll listener compares this position against the visible range.
        mSelectedItemPosition = position;
    }

    @Override
    protected void onResume() {
        super.onResume();
        DisplayAdapter.aquireWakeLock(this);
        if (MEApplication.get().gSelectedItemPosition > -1) {
            HashMap<Long, WeakReference<LocalSectionsAdapter.LocalSectionViewHolder>> hm = localSectionsAdapter.getSectionWeakViewMap();
            // Declared long so that hm.get boxes it to a Long, matching the map's key type. An int
            // would box to an Integer and never match a key.
            long selectedPosition = MEApplication.get().gSelectedItemPosition;
            if (hm != null && hm.get(selectedPosition) != null) {
                // The weak reference can already be cleared; if so, nothing is replayed.
                LocalSectionsAdapter.LocalSectionViewHolder holder = hm.get(selectedPosition).get();
                if (holder != null) {
                    holder.mVideoPlayBtn.performClick();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (localSectionsAdapter != null) {
            // Playback stops before the wake lock is released and resetGlobalVideoVal runs.
            localSectionsAdapter.stopVideo();
        }
        DisplayAdapter.releaseWakeLock(this);
        MEApplication.get().resetGlobalVideoVal();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the adapter consumes the key, true stops the activity's default handling, such as
        // closing the screen on back.
        if (localSectionsAdapter.onBack(keyCode)) {
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }


    public void onEventMainThread(SectionDownloader.StartEvent startEvent) {
        if (startEvent.sender != null) {
            // Rows are looked up by item id equal to the section id. A row that is not laid out
            // gives null, and the event then changes nothing on screen.
            LocalSectionsAdapter.LocalSectionViewHolder holder = (LocalSectionsAdapter.LocalSectionViewHolder) personal_local_recyclerview.findViewHolderForItemId(startEvent.sender.getSectionId());
            if (holder != null) {
                // A started download shows the stop icon; a paused one shows the play icon.
                holder.downloadstate.setImageResource(R.drawable.btn_stop);
            }
        }
    }

    public void onEventMainThread(SectionDownloader.PauseEvent pauseEvent) {
        if (pauseEvent.sender != null) {
            LocalSectionsAdapter.LocalSectionViewHolder holder = (LocalSectionsAdapter.LocalSectionViewHolder) personal_local_recyclerview.findViewHolderForItemId(pauseEvent.sender.getSectionId());
            if (holder != null) {
                holder.downloadstate.setImageResource(R.drawable.btn_play);
            }
        }
    }

    public void onEventMainThread(SectionDownloader.CompleteEvent completeEvent) {
        if (completeEvent.sender != null) {
            // Stops listening to that download, then rebuilds the whole list from disk so the
            // finished section shows its saved detail, whether or not its row is on screen.
            completeEvent.sender.getEventBus().unregister(this);
            // Stop playback before rebuilding the list
            localSectionsAdapter.stopVideo();
            initRecyclerView();
        }
    }

    public void onEventMainThread(SectionDownloader.ProgressUpdateEvent updateEvent) {
        if (updateEvent.sender != null) {
            LocalSectionsAdapter.LocalSectionViewHolder holder = (LocalSectionsAdapter.LocalSectionViewHolder) personal_local_recyclerview.findViewHolderForItemId(updateEvent.sender.getSectionId());
            if (holder != null) {
                // Bytes become hundredths of a megabyte, rounded up. Example: total arg[0] =
                // 5242880 gives 500 and downloaded arg[1] = 1048576 gives 100, so the bar shows
                // 100 of 500.
                int downloadsize = (int) Math.ceil(updateEvent.arg[1] / 1024f / 1024f * 100);
                int totalsize = (int) Math.ceil(updateEvent.arg[0] / 1024f / 1024f * 100);
                // The maximum is set before the progress so the new progress is not clamped to an
                // older, smaller maximum.
                holder.local_section_progress.setMax(totalsize);
                holder.local_section_progress.setProgress(downloadsize);
            }
        }
    }

    /**
     * Receives one fetched SectionDetail for an old-layout folder and adds it to the host
     * activity. Completion and errors are left to SubscriberWithWeakHost.
     */
    public static class ObserverOldLayoutSection extends SubscriberWithWeakHost<SectionDetail, LocalSectionsActivity> {

        public ObserverOldLayoutSection(LocalSectionsActivity host) {
            super(host);
        }

        @Override
        public void doOnCompleted() {
            super.doOnCompleted();
        }

        @Override
        public void doOnError(Throwable doError) {
            super.doOnError(doError);
        }

        @Override
        public void doOnNext(SectionDetail sectionDetail) {
            if (sectionDetail != null) {
                try {
                    // If any step in this block throws FileNotFoundException, the rest is skipped,
                    // including adding the row.
                    sectionDetail.saveToLocal();
                    String dirStr = sectionDetail.getStoreDir();
                    File dataDir = new File(dirStr);
                    // Old layout path: media dir, then course id, separator and section id. Course
                    // 12 and section 345 give the media dir followed by 12/345.
                    String oldDirStr = AppConfig.getMediaDir() + sectionDetail.course_id + File.separator + sectionDetail.section_id;
                    File oldDir = new File(oldDirStr);
                    // Files move only when the new store directory exists, but the section is
                    // added to the list either way.
                    if (dataDir.exists()) {
                        File[] files = oldDir.listFiles();
                        for (File file : files) {
                            FileUtil.move(file, dataDir);
                        }
                        FileUtil.delFolder(oldDirStr);
                    }
                    getHost().sectionDetails.add(0, sectionDetail);
                    getHost().localSectionsAdapter.notifyDataSetChanged();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
