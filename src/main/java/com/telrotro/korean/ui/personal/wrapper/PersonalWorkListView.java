/*
 * Wraps a pull-to-refresh list of works that loads them page by page from MicroBlogApi. The caller
 * constructs it, sets an EventListener, may record a header and footer, and then calls setAdapter.
 * setAdapter attaches those views and the adapter, installs the scroll, refresh and last-item
 * listeners, and starts the first fetch. Each fetch shares mCursor, mIsLoading and mHasMore with
 * those listeners and appends its results to the details list the adapter shows. Load and scroll
 * events are forwarded to the EventListener, which must be set before setAdapter.
 */
package com.telrotro.korean.ui.personal.wrapper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mofun.widget.PullToRefreshListViewExtend;
import com.telrotro.korean.R;
import com.telrotro.korean.core.MEException;
import com.telrotro.korean.dto.microblog.MicroBlogDetail;
import com.telrotro.korean.dto.microblog.MicroBlogWrapper;
import com.telrotro.korean.server.api3.MicroBlogApi;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

public class PersonalWorkListView implements PersonalWorkListAdapter.EventListener {
    /**
     * Page size used whenever no count has been set.
     */
    private static final int MAX_SHOW_COUNT = 20;

    @InjectView(R.id.mofunshow_list)
    PullToRefreshListViewExtend mMofunshowList;
    private long mUserId;
    private String url;
    private View header;
    private View footer;
    private Context context;
    private EventListener mEventListener;
    private View mViewRoot;
    /**
     * Page size override; 0 means fall back to MAX_SHOW_COUNT.
     */
    private int mCount;
    private boolean mIsShowThumbnail = false;
    private List<MicroBlogDetail> details;
    /**
     * Offset of the next page to request. It advances on reaching the end, resets to 0 on refresh,
     * and steps back after a failed fetch.
     */
    private int mCursor = 0;
    private boolean mIsLoading = false;
    private boolean mHasMore = true;
    private PersonalWorkListAdapter adapter;
    /**
     * Position of the last clicked item, reported through setOnClickItem; it stays -1 until an
     * item is clicked.
     */
    private int mSelectedItemPosition = -1;
    private HashMap<Long, WeakReference<View>> sectionWeakViewMap;
    private long mSectionId;
    private long mDialogId;

    public PersonalWorkListView(Context ctx, long userId, String url, boolean isShowThumbnail, long sectionId, long dialogId) {
        context = ctx;
        this.mUserId = userId;
        this.url = url;
        this.mSectionId = sectionId;
        this.mDialogId = dialogId;
        this.mIsShowThumbnail = isShowThumbnail;

        mViewRoot = LayoutInflater.from(context).inflate(R.layout.personal_works_listview, null);
        ButterKnife.inject(this, mViewRoot);
    }

    public HashMap<Long, WeakReference<View>> getSectionWeakViewMap() {
        // Delegates to the adapter's map, so the result is null until setAdapter has created the
        // adapter.
        if (adapter != null) {
            return adapter.getSectionWeakViewMap();
        }
        return null;
    }

    public void setSectionWeakViewMap(HashMap<Long, WeakReference<View>> sectionWeakViewMap) {
        this.sectionWeakViewMap = sectionWeakViewMap;
    }

    public PersonalWorkListAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(PersonalWorkListAdapter adapter) {
        this.adapter = adapter;
    }

    public int getCount() {
        // Example: with no count set, mCount is 0 and pages hold 20 items; after setCount(10) they
        // hold 10.
        return mCount == 0 ? MAX_SHOW_COUNT : mCount;
    }

    public void setCount(int count) {
        this.mCount = count;
    }

    public EventListener getEventListener() {
        return mEventListener;
    }

    public void setEventListener(EventListener eventListener) {
        this.mEventListener = eventListener;
    }

    public View getViewRoot() {
        return mViewRoot;
    }

    public PullToRefreshListViewExtend getListView() {
        return mMofunshowList;
    }

    public void addListViewHeader(View header) {
        // Only records the view; it is added to the list in setAdapter, so it must be supplied
        // before that call.
        this.header = header;
    }

    public void addlistViewFooter(View footer) {
        this.footer = footer;
    }

    public void setAdapter() {
        // A fresh list is shared with the adapter; fetches append to it and refresh clears it,
        // with notifyDataSetChanged redrawing after each change.
        details = new ArrayList<MicroBlogDetail>();
        adapter = new PersonalWorkListAdapter(context, details, mIsShowThumbnail);
        adapter.setEventListener(this);

        if (header != null) {
            mMofunshowList.getRefreshableView().addHeaderView(header);
        }
        if (footer != null) {
            mMofunshowList.getRefreshableView().addFooterView(footer);
        }
        if (adapter != null) {
            mMofunshowList.setAdapter(adapter);
        }

        // Pulling is disabled on the widget, and further pages load through the last-item listener
        // below.
        mMofunshowList.setMode(PullToRefreshBase.Mode.DISABLED);
        mMofunshowList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                getEventListener().OnScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                // Stop playback once the selected item scrolls out of view
                if (mSelectedItemPosition < firstVisibleItem - 1 || mSelectedItemPosition >= firstVisibleItem + visibleItemCount - 1) {
                    adapter.stopVideo();
                }
            }
        });
        mMofunshowList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                // Refresh starts over: the cursor goes back to 0, more pages are assumed, and the
                // shown items are cleared before the first page is fetched again.
                mMofunshowList.setRefreshing(true);
                mCursor = 0;
                mHasMore = true;
                details.clear();
                adapter.notifyDataSetChanged();
                fetchWorksData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
            }
        });
        mMofunshowList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Moves ahead by one page each time the end is reached while no fetch is running
                // and more items remain, e.g. 0, 20, 40 with the default size.
                if (mIsLoading || !mHasMore) {
                    return;
                }
                mCursor = mCursor + getCount();
                fetchWorksData();
            }
        });

        fetchWorksData();
    }

    @Override
    public void setOnClickItem(int position) {
        mSelectedItemPosition = position;
    }

    private void fetchWorksData() {
        // Set before the request so the last-item listener skips further fetches until onCompleted
        // or onError clears it.
        mIsLoading = true;
        getEventListener().OnLoadWorksStart();

        MicroBlogApi.getMyMofunshow(getCount(), mCursor, mUserId, mSectionId, mDialogId,url)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MicroBlogWrapper>() {
                    @Override
                    public void onCompleted() {
                        mIsLoading = false;
                        mMofunshowList.onRefreshComplete();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        mIsLoading = false;
                        // Gives back the page that failed, so the next scroll to the end asks for it again.
                        if (mCursor >= getCount()) mCursor -= getCount();
                        getEventListener().OnLoadWorksError(new MEException.MEUserFriendlyException(throwable.getMessage()));
                    }

                    @Override
                    public void onNext(MicroBlogWrapper microBlogWrapper) {
                        if (microBlogWrapper != null) {
                            details.addAll(microBlogWrapper.list);
                            // A short page ends paging. With a page size of 20, a page of 13 items
                            // sets mHasMore to false, so the last-item listener stops asking.
                            if (microBlogWrapper.list.size() < getCount()) {
                                mHasMore = false;
                            }
                            adapter.notifyDataSetChanged();
                            getEventListener().OnLoadWorksComplete(microBlogWrapper);
                        }
                    }
                });
    }

    public void stopVideo() {
        // Both stop methods rely on setAdapter having run first, since the adapter is created
        // there.
        adapter.stopVideo();
    }

    public void stopAudio() {
        adapter.stopAudio();
    }

    /**
     * OnLoadWorksStart fires when a fetch begins, the complete and error callbacks fire after the
     * result arrives on the main thread, and OnScroll fires on every scroll event of the list.
     */
    public interface EventListener {
        void OnLoadWorksStart();

        void OnLoadWorksComplete(MicroBlogWrapper microBlogWrapper);

        void OnLoadWorksError(MEException.MEUserFriendlyException e);

        void OnScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }
}
