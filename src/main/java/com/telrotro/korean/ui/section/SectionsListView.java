/*
 * Shows a course's sections in a pull-to-refresh list and loads them page by page from a server
 * endpoint, reporting results through an EventListener. The constructor inflates the layout and
 * builds the adapter over an internal sections list. Callers then set the listener, the request
 * URL and an optional header or footer before calling setAdapter, which attaches everything and
 * starts the course request and the first-page request. Paging state lives in cursor, count and
 * mTotalSection, and mIsLoadingMore stops the last-item listener from starting a second request
 * while one is running. Item clicks record mSelectedItemPosition, and the scroll listener uses it
 * to stop the adapter's video once that item leaves the screen.
 */
package com.telrotro.korean.ui.section;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mofun.widget.PullToRefreshListViewExtend;
import com.telrotro.korean.R;
import com.telrotro.korean.core.MEApplication;
import com.telrotro.korean.core.MEException;
import com.telrotro.korean.dao.course.CourseItem;
import com.telrotro.korean.dto.section.SectionItem;
import com.telrotro.korean.dto.section.SectionParam;
import com.telrotro.korean.dto.section.SectionWrapper;
import com.telrotro.korean.server.api3.CourseApi;
import com.telrotro.korean.server.api3.SectionApi;
import com.telrotro.korean.util.ToastUtils;
import com.telrotro.korean.widget.MEItemMediaPlayer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

public class SectionsListView implements SectionsAdapter.EventListener {

    private View view_root;
    private Context context;
    private EventListener mEventListener;
    private SectionsAdapter adapter;
    @InjectView(R.id.section_list)PullToRefreshListViewExtend mSectionListView;
    private int count;
    private int cursor;
    private String url;
    /**
     * -1 means no item has been clicked yet; the adapter updates it through setOnClickItem.
     */
    private int mSelectedItemPosition = -1;
    /**
     * Total number of sections reported by the last successful page; it is compared against the
     * loaded size to decide whether more pages remain.
     */
    private int mTotalSection;
    private long mUserId;
    private long mCourseId;
    private List<SectionItem> sections;
    /**
     * When false, each page response replaces the loaded sections instead of being added to them.
     */
    private boolean mIsAppend = true;
    private View header;
    private View footer;
    /**
     * True from the start of a page request until it completes or fails; it blocks duplicate loads
     * from the last-item listener.
     */
    private boolean mIsLoadingMore = false;
    private final static int MAX_SECTION_COUNT = 20;

    /**
     * Returns the adapter's map of weakly held views keyed by Long, or null when there is no
     * adapter.
     */
    public HashMap<Long, WeakReference<View>> getSectionWeakViewMap() {
        return adapter != null ? adapter.getSectionWeakViewMap() : null;
    }

    /**
     * Reads the same field as getEventListener, so either getter and setter pair can be used.
     */
    public EventListener getmEventListener() {
        return mEventListener;
    }

    public void setmEventListener(EventListener mEventListener) {
        this.mEventListener = mEventListener;
    }

    public PullToRefreshListViewExtend getSectionListView() {
        return mSectionListView;
    }

    /**
     * Only stores the view; it is added to the list when setAdapter runs, so it must be passed in
     * before that call.
     */
    public void addListViewHeader(View header) {
        this.header = header;
    }

    public void addlistViewFooter(View footer) {
        this.footer = footer;
    }

    /**
     * Endpoint used by every page request, including the later ones from the last-item listener.
     */
    public void setRequestUrl(String url) {
        this.url = url;
    }

    public View getViewRoot() {
        return view_root;
    }

    /**
     * A count of zero, which is the default, falls back to a page size of 20.
     */
    public int getCount() {
        return count == 0 ? MAX_SECTION_COUNT : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public void setIsAppend(boolean isAppend) {
        this.mIsAppend = isAppend;
    }

    public PullToRefreshListViewExtend getView() {
        return mSectionListView;
    }

    public SectionsAdapter getAdapter() {
        return adapter;
    }

    /**
     * Call this once, after the listener and URL are set, because fetchSectionList calls the
     * listener with no null check. Headers and footers are added before the adapter because older
     * Android ListViews accept them only before an adapter is set.
     */
    public void setAdapter() {
        if (header != null) {
            mSectionListView.getRefreshableView().addHeaderView(header);
        }
        if (footer != null) {
            mSectionListView.getRefreshableView().addFooterView(footer);

        }
        if(adapter != null) {
            mSectionListView.setAdapter(adapter);
        }

        mSectionListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                getEventListener().setOnScrollListener();
                // keep playing only while the selected item is still on screen
                if(mSelectedItemPosition >= firstVisibleItem - 1 && mSelectedItemPosition < firstVisibleItem + visibleItemCount - 2){
                    return;
                }
                stopVideo();
            }
        });
        mSectionListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Loads the next page only when the server reported more sections than are loaded
                // and no request is running; with a total of 45 and 40 loaded, one more page is
                // requested.
                if(mTotalSection > sections.size() && !mIsLoadingMore)
                    fetchSectionList(url, getCount());
            }
        });
        // Both requests start here, and their results reach the listener separately through
        // OnLoadCourseData and OnLoadSectionData.
        fetchCourseInfo();
        fetchSectionList(url, getCount());
    }

    public EventListener getEventListener() {
        return mEventListener;
    }

    public void setEventListener(EventListener mEventListener) {
        this.mEventListener = mEventListener;
    }

    public interface EventListener {
        public void OnLoadSectionData(List<SectionItem> items);
        
        public void OnLoadSectionDataError(MEException.MEUserFriendlyException error);

        public void OnLoadCourseData(CourseItem course);

        public void OnLoadDataStart();

        public void setOnScrollListener();

        public void share(SectionItem sectionItem);
    }

    /**
     * Inflates the layout without a parent and injects the list view, so the caller must attach
     * getViewRoot itself. It also clears the application-wide gPreviewedSections collection, so
     * each new instance starts with it empty.
     */
    public SectionsListView(Context context, long courseId, long userId) {
        view_root = LayoutInflater.from(context).inflate(R.layout.section_listview, null);
        ButterKnife.inject(this, view_root);
        mUserId = userId;
        mCourseId = courseId;
        this.context = context;
        sections = new ArrayList<SectionItem>();

        adapter = new SectionsAdapter(sections , context);
        adapter.setEventListener(this);

        MEApplication.get().gPreviewedSections.clear();
        // Pull gestures are turned off, so more data arrives only through the last-item listener.
        mSectionListView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    public void setOnClickItem(int position) {
        // Remembered so the scroll listener can tell whether the clicked item is still visible.
        mSelectedItemPosition = position;
    }

    @Override
    public void setRequestedOrientation(boolean isPortrait, MEItemMediaPlayer player) {

    }

    @Override
    public void share(SectionItem section) {
        if (getEventListener() != null)
            getEventListener().share(section);
    }

    public void fetchCourseInfo() {
        // Results arrive on the main thread, so the listener and the toast can touch views; a
        // failure shows a toast and never reaches the listener.
        CourseApi.getCourseById(mCourseId).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CourseItem>() {
                    @Override
                    public void onCompleted() {

                    }
                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.show(context.getResources().getString(R.string.fetch_course_data_err), Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onNext(CourseItem course) {
                        getEventListener().OnLoadCourseData(course);
                    }
                });
    }

    public void fetchSectionList (String url ,int count) {
        // Set before the request so the last-item listener ignores further triggers until
        // onCompleted or onError resets it.
        mIsLoadingMore = true;
        getEventListener().OnLoadDataStart();
        // The page is addressed by the current cursor and the given count.
        SectionParam p = new SectionParam(mUserId,mCourseId,count,cursor);
        SectionApi.getSections(p, url).observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<SectionWrapper>() {
                @Override
                public void onCompleted() {
                    mIsLoadingMore = false;
                }
                @Override
                public void onError(Throwable e) {
                    ToastUtils.show(e.getMessage(), Toast.LENGTH_SHORT);
                    mIsLoadingMore = false;
                }
                @Override
                public void onNext(SectionWrapper sectionWrapper) {
                    // In replace mode the old items are cleared even when the new response turns
                    // out to be empty.
                    if (!mIsAppend) {
                        sections.clear();
                        adapter.notifyDataSetChanged();
                    }
                    // A missing or empty list is reported as a user-facing error, and cursor and
                    // total stay unchanged, so the same page is requested next time.
                    if ( sectionWrapper == null || sectionWrapper.list == null || sectionWrapper.list.size() <= 0) {
                        getEventListener().OnLoadSectionDataError(new MEException.MEUserFriendlyException(context.getResources().getString(R.string.fetch_section_data_err)));
                        return;
                    } else {
                        mTotalSection = sectionWrapper.count;
                        getEventListener().OnLoadSectionData(sectionWrapper.list);
                        sections.addAll(sectionWrapper.list);
                        adapter.notifyDataSetChanged();
                        // Advances by the configured page size, not by the count argument or the
                        // number of items received; with the default of 20 the cursor runs 0, 20,
                        // 40.
                        cursor += getCount();
                    }
                }
            });
    }

    public void stopVideo() {
        adapter.stopVideo();
    }

    public boolean onBack(int keyCode) {
        return adapter.onBack(keyCode);
    }
}
