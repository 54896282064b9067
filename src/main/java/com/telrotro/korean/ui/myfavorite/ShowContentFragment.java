/*
 * load is the single entry point for data. onFragmentDataBind and refresh ask for cursor 0, and
 * scrolling down onto the last row asks for the next page at an offset equal to the rows held.
 * Each response goes into mList, which the adapter holds directly, so the list is changed first
 * and then the adapter is told. The adapter is built lazily on the first response from mShowType
 * and the host's edit state; the host must be a MyFavoritesActivity because that state is read
 * through a cast. Playback stops when the playing row scrolls off, on refresh and on pause.
 */
package com.telrotro.korean.ui.myfavorite;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telrotro.korean.R;
import com.telrotro.korean.dao.MyFavorite;
import com.telrotro.korean.dao.MyFavoriteWrapper;
import com.telrotro.korean.dto.UserAuthInfo;
import com.telrotro.korean.dto.section.SectionItem;
import com.telrotro.korean.provider.personal.Personalization;
import com.telrotro.korean.server.api3.MyFavoritiesApi;
import com.telrotro.korean.ui.BaseFragment;
import com.telrotro.korean.ui.home.NoWebConfig;
import com.telrotro.korean.util.ExceptionUtil;
import com.telrotro.korean.util.NetworkUtil;
import com.telrotro.korean.util.SubscriberBase;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * One favourites page of MyFavoritesActivity: sections (show type 0, MyfavoriteSectionsAdapter),
 * dubbing shows (1) or explanations (2, both DubShowAdapter), 20 per page by cursor, with pull to
 * refresh and loading more at the end of the list.
 */
public class ShowContentFragment extends BaseFragment implements MyfavoriteSectionsAdapter.EventListener,
        RecordPositionEvent, SwipeRefreshLayout.OnRefreshListener {
    private static final int PAGE_COUNT = 20;
    /**
     * Request code the sections adapter starts the learning screens with.
     */
    private static final int REQUEST_LEARNING = 1;

    /**
     * Set through setmShowType before the first response: 0 picks sections, 1 dubbing shows and
     * any other value explanations.
     */
    int mShowType;
    MyfavoriteSectionsAdapter sectionsAdapter;
    DubShowAdapter dubShowAdapter;
    /**
     * Whichever of the two typed adapters was built, used for the calls they share.
     */
    private HeadFooterAdapterEdit mAdapter;
    private final List<MyFavorite> mList = new ArrayList<MyFavorite>();
    private EventListener mEventListener;

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeLayout;
    private View mNoData;
    private View mLoadMoreIndicator;
    private LinearLayoutManager mLayoutManager;
    /**
     * Keeps one request in flight and is cleared by loadDone.
     */
    private boolean mIsLoading;
    /**
     * Adapter position of the row whose video was last started.
     */
    private int mSelectedItemPosition = -1;
    /**
     * Adapter position of the row whose learning screen was opened.
     */
    private int mRecordPosition = -1;

    public interface EventListener {
        void share(SectionItem section);
    }

    public void setEventListener(EventListener eventListener) {
        mEventListener = eventListener;
    }

    public void setmShowType(int showType) {
        mShowType = showType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.myfavorities_content_fragment);
        return getFragmentViewRoot();
    }

    @Override
    protected void onFragmentLayoutInit() {
        View root = getFragmentViewRoot();
        mRecyclerView = (RecyclerView) root.findViewById(R.id.square_home_recommend);
        mSwipeLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipeLayout);
        mNoData = root.findViewById(R.id.no_data);
        mLoadMoreIndicator = root.findViewById(R.id.load_more_indicator);
        mSwipeLayout.setOnRefreshListener(this);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // first and last are adapter positions, the same kind of position that
                // setOnClickItem stores.
                int first = mLayoutManager.findFirstVisibleItemPosition();
                int last = mLayoutManager.findLastVisibleItemPosition();
                // The playing row has left the screen.
                if (mSelectedItemPosition >= 0 && (mSelectedItemPosition < first || mSelectedItemPosition > last)) {
                    stopVideo();
                    mSelectedItemPosition = -1;
                }
                // More rows are requested only when scrolling down reaches the footer position.
                // The cursor is the number of rows already held, for example 40 after two full
                // pages.
                if (mAdapter != null && dy > 0 && last == mAdapter.getItemCount() - 1 && !mAdapter.isLastPage()) {
                    load(mList.size());
                }
            }
        });
        // Tapping the no-data picture retries the first page, as a pull does.
        mNoData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
    }

    @Override
    protected void onFragmentDataBind() {
        load(0);
    }

    @Override
    public void onRefresh() {
        load(0);
    }

    /**
     * cursor is the offset of the first favourite to request: 0 replaces the list, and any larger
     * value appends to it.
     */
    private void load(final int cursor) {
        UserAuthInfo userAuthInfo = Personalization.get().getUserAuthInfo();
        // Both early returns still turn off the refresh spinner, since a pull may have started it.
        if (mIsLoading || userAuthInfo == null) {
            mSwipeLayout.setRefreshing(false);
            return;
        }
        if (!NetworkUtil.isNetConnecting()) {
            NoWebConfig.noWebToast();
            mSwipeLayout.setRefreshing(false);
            return;
        }
        mIsLoading = true;
        // Only a load-more shows the bottom indicator; a refresh relies on the swipe spinner.
        if (cursor > 0) {
            mLoadMoreIndicator.setVisibility(View.VISIBLE);
        }
        Observable<MyFavoriteWrapper> request;
        if (mShowType == 0) {
            request = MyFavoritiesApi.getSectionList(userAuthInfo.getId(), PAGE_COUNT, cursor);
        } else if (mShowType == 1) {
            request = MyFavoritiesApi.getFavDubList(userAuthInfo.getId(), PAGE_COUNT, cursor);
        } else {
            request = MyFavoritiesApi.getFavExplList(userAuthInfo.getId(), PAGE_COUNT, cursor);
        }
        request.observeOn(AndroidSchedulers.mainThread()).subscribe(new SubscriberBase<MyFavoriteWrapper>() {
            @Override
            public void doOnNext(MyFavoriteWrapper wrapper) {
                // The response may arrive after the fragment has left its activity, and then it is
                // dropped.
                if (getActivity() == null) {
                    return;
                }
                loadDone();
                // A refresh clears the list only when its response arrives, so the old rows stay
                // until then. Playback stops first because positions are about to change.
                if (cursor == 0) {
                    stopVideo();
                    mList.clear();
                }
                if (wrapper.list != null) {
                    mList.addAll(wrapper.list);
                }
                if (mAdapter == null) {
                    createAdapter();
                }
                // Example: a page of 20 keeps paging on. A page of 7, or no list at all, marks the
                // last page, which shows the footer and stops further loads.
                mAdapter.setLastPage(wrapper.list == null || wrapper.list.size() < PAGE_COUNT);
                notifyDataSetChanged();
            }

            @Override
            public void doOnError(Throwable e) {
                if (getActivity() != null) {
                    loadDone();
                    ExceptionUtil.handleException(getActivity(), e);
                }
            }
        });
    }

    /**
     * Ends a load after both success and error, resetting the flag, the spinner and the indicator.
     */
    private void loadDone() {
        mIsLoading = false;
        mSwipeLayout.setRefreshing(false);
        mLoadMoreIndicator.setVisibility(View.GONE);
    }

    private void createAdapter() {
        // The edit state is read once here for the new adapter; later changes reach it through
        // notifyDataSetChanged.
        boolean isDeleteState = ((MyFavoritesActivity) getActivity()).isDeleteState;
        if (mShowType == 0) {
            sectionsAdapter = new MyfavoriteSectionsAdapter(mList, this, isDeleteState);
            sectionsAdapter.setEventListener(this);
            sectionsAdapter.setEvent(this);
            mAdapter = sectionsAdapter;
        } else {
            dubShowAdapter = new DubShowAdapter(getActivity(), mList, isDeleteState, this);
            mAdapter = dubShowAdapter;
        }
        // Rows deleted by the adapters also leave an empty page showing the no-data picture.
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                mNoData.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Redraws the page with the activity's current edit state; an empty page shows the no-data
     * picture.
     */
    public void notifyDataSetChanged() {
        // There is nothing to redraw until the first response has built the adapter.
        if (mAdapter == null || getActivity() == null) {
            return;
        }
        mAdapter.setDeleteState(((MyFavoritesActivity) getActivity()).isDeleteState);
        mAdapter.notifyDataSetChanged();
    }

    public void stopVideo() {
        // createAdapter runs only while mAdapter is null, so one adapter is built per fragment and
        // the other stays null and is skipped.
        if (sectionsAdapter != null) {
            sectionsAdapter.stopVideo();
        }
        if (dubShowAdapter != null) {
            dubShowAdapter.stopVideo();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopVideo();
    }

    @Override
    public void setOnClickItem(int position) {
        // DubShowAdapter calls this when a row's video starts, and the scroll listener uses it to
        // stop playback once that row is off screen.
        mSelectedItemPosition = position;
    }

    @Override
    public void share(SectionItem sectionItem) {
        if (mEventListener != null) {
            // Share requests are dropped when no listener is set.
            mEventListener.share(sectionItem);
        }
    }

    @Override
    public void recordPosition(int position) {
        // Reached through the RecordPositionEvent callback handed to the sections adapter by
        // setEvent.
        mRecordPosition = position;
    }

    /**
     * Back from a learning screen the list shows the row it was opened from.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without a recorded position, the list stays where it was.
        if (requestCode == REQUEST_LEARNING && mRecordPosition >= 0) {
            mRecyclerView.scrollToPosition(mRecordPosition);
        }
    }
}
