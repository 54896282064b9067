/*
 * Shows the signed-in user's favorite words in a pull-to-refresh list that pages from the server
 * twenty at a time. Views are injected in onFragmentLayoutInit, then onFragmentDataBind asks for
 * the first page. Every reply goes to WordDataSubscriber, which reads the host's doWhat to choose
 * among building the adapter (0), refilling the list (1) and appending a page (2). Once the
 * adapter exists, mList is shared with it, so its contents are changed in place. When there is no
 * network or no data, a placeholder image replaces the list content.
 */
package com.telrotro.korean.ui.myfavorite;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.mofun.rx.SubscriberWithWeakHost;
import com.telrotro.korean.R;
import com.telrotro.korean.dto.UserAuthInfo;
import com.telrotro.korean.dto.Word;
import com.telrotro.korean.dto.WordWrapper;
import com.telrotro.korean.provider.personal.Personalization;
import com.telrotro.korean.server.api3.MyFavoritiesApi;
import com.telrotro.korean.ui.BaseFragment;
import com.telrotro.korean.ui.home.NoWebConfig;
import com.telrotro.korean.util.ExceptionUtil;
import com.telrotro.korean.util.NetworkUtil;
import com.telrotro.korean.util.ToastUtils;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class WordContentFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private WordAdapter adapter;
    @InjectView(R.id.square_home_recommend)
    RecyclerView mSquareHomeRecommend;
    @InjectView(R.id.swipeLayout)
    SwipeRefreshLayout mSwipeLayout;
    @InjectView(R.id.load_more_indicator)
    RelativeLayout mLoadMoreIndicator;
    List<Word> mList;
    @InjectView(R.id.no_data)
    FrameLayout mNoData;
    @InjectView(R.id.no_data_image)
    ImageView mNoDataImage;
    /**
     * Set only when a user is signed in at data bind time; every later page request reuses it.
     */
    private Integer userId;
    /**
     * True while a load-more request is outstanding, so further finger lifts at the bottom don't
     * start duplicate requests. It is cleared on both success and error.
     */
    private boolean mIsLoadingMore = false;
    private int isRefresh = 1;
    private int isLoadMore = 2;
    /**
     * Mode read by WordDataSubscriber: 0 builds a fresh adapter, isRefresh (1) refills the list,
     * and isLoadMore (2) appends. Cases 1 and 2 set it back to 0 when they finish.
     */
    private int doWhat = 0;
    private static final int REFRESH_COMPLETE = 0X110;
    @InjectView(R.id.contentView)
    RelativeLayout mContentView;
    private LinearLayoutManager layoutManager;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setContentView(R.layout.myfavorities_content_fragment);
        return getFragmentViewRoot();
    }

    @Override
    protected void onFragmentLayoutInit() {

        ButterKnife.inject(this, getFragmentViewRoot());

        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // The refresh spinner settles 200 pixels down, without a scale animation.
        mSwipeLayout.setProgressViewEndTarget(false, 200);

        layoutManager = new LinearLayoutManager(getActivity());
        mSquareHomeRecommend.setLayoutManager(layoutManager);
    }

    @OnClick(R.id.no_data)
    public void onClick(View view) {
        showLoadingDialog();
        // Shows the loading dialog for 200 ms before refreshing; if still offline, onRefresh
        // brings back the no-network placeholder.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                hideLoadingDialog();
                onRefresh();
            }

        }, 200);

    }

    @Override
    protected void onFragmentDataBind() {
        final UserAuthInfo userAuthInfo = Personalization.get().getUserAuthInfo();
        if (userAuthInfo != null) {
            userId = userAuthInfo.getId();
            if (NetworkUtil.isNetConnecting()) {
                // First page is 20 words from offset 0, handled while doWhat is still 0 so that
                // the adapter gets built.
                MyFavoritiesApi.getFavWordList(userId, 20, 0).observeOn(AndroidSchedulers.mainThread()).subscribe(new WordDataSubscriber(this));
            }else{
                noNet();
            }


        }
    }

    private void setAdapter() {
        adapter = new WordAdapter(mList, getActivity(),((MyFavoritesActivity)getActivity()).isDeleteState);

        // A first page shorter than the page size of 20 means there is nothing left to load.
        if (mList.size() < 20) {
            adapter.setLastPage(true);
        }

        mSquareHomeRecommend.setAdapter(adapter);

        mSquareHomeRecommend.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // getItemCount covers every adapter row, so load-more fires only when the
                        // very last row is visible as the finger lifts.
                        int lastPosition = mSquareHomeRecommend.getAdapter().getItemCount() - 1;
                        int last = layoutManager.findLastVisibleItemPosition();
                        if (NetworkUtil.isNetConnecting()) {
                            if (last == lastPosition && !mIsLoadingMore) {
                                if (adapter.isLastPage()) {
                                    return false;
                                }
                                doWhat = isLoadMore;
                                mIsLoadingMore = true;
                                mLoadMoreIndicator.setVisibility(View.VISIBLE);
                                // The offset is the number of words already held. For example,
                                // after two full pages mList has 40 items, so this asks for 20
                                // starting at 40.
                                MyFavoritiesApi.getFavWordList(userId, 20, mList.size()).observeOn(AndroidSchedulers.mainThread()).subscribe(new WordDataSubscriber(WordContentFragment.this));
                            }
                        }else {
                            NoWebConfig.noWebToast();
                        }
                        break;
                }
                // Returning false leaves the touch to the RecyclerView, so scrolling behaves as
                // usual.
                return false;
            }
        });
    }

    @Override
    public void onRefresh() {
        if (NetworkUtil.isNetConnecting()) {
            // With no adapter yet, a refresh acts as the first load, since only mode 0 creates the
            // adapter that case 1 relies on.
            doWhat = adapter == null ? 0 : isRefresh;
            MyFavoritiesApi.getFavWordList(userId, 20, 0).observeOn(AndroidSchedulers.mainThread()).subscribe(new WordDataSubscriber(WordContentFragment.this));
        }else {
            mSwipeLayout.setRefreshing(false);
            this.noNet();
        }
    }

    /**
     * Copies the activity's current delete state into the adapter before redrawing, and updates
     * the placeholder from mList.
     */
    public void notifyDataSetChanged() {
        if (NetworkUtil.isNetConnecting()){
            switchNoDataContent(mList);
            if (adapter != null) {
                adapter.setDeleteState(((MyFavoritesActivity)getActivity()).isDeleteState);
                adapter.notifyDataSetChanged();
            }
        }else {
            this.noNet();
        }
    }
    public void switchNoDataContent(List<Word> mList) {
        // A null or empty list hides the content and shows the no-words image.
        if (mList == null || mList.size() == 0) {
            mContentView.setVisibility(View.GONE);
            mNoData.setVisibility(View.VISIBLE);
            mNoDataImage.setBackgroundResource(R.drawable.pic_collect_nowords);
        } else {
            mContentView.setVisibility(View.VISIBLE);
            mNoData.setVisibility(View.GONE);
        }
    }
    private void noNet() {
        NoWebConfig.noWebToast();
        mContentView.setVisibility(View.GONE);
        mNoData.setVisibility(View.VISIBLE);
        mNoDataImage.setBackgroundResource(R.drawable.pic_noweb);
    }

    static class WordDataSubscriber extends SubscriberWithWeakHost<WordWrapper, WordContentFragment> {

        public WordDataSubscriber(WordContentFragment host) {
            super(host);
        }

        @Override
        public void doOnNext(WordWrapper item) {
            // A reply without a list changes nothing here, including the spinner and the load-more
            // indicator.
            if (item != null && item.list != null) {
                        switch (getHost().doWhat) {
                            case 0:
                                getHost().switchNoDataContent(item.list);
                                getHost().mList = item.list;
                                getHost().setAdapter();
                                getHost().mSwipeLayout.setRefreshing(false);
                                break;
                            case 1:
                                getHost().switchNoDataContent(item.list);
                                // the adapter holds the same list instance, so refill it in place
                                getHost().mList.clear();
                                getHost().mList.addAll(item.list);
                                getHost().adapter.notifyDataSetChanged();
                                // Refreshing resets paging: a full page of 20 reopens load-more,
                                // while a shorter one closes it.
                                getHost().adapter.setLastPage(item.list.size() < 20);
                                getHost().mSwipeLayout.setRefreshing(false);
                                getHost().doWhat = 0;
                                break;
                            case 2:
                                getHost().mList.addAll(item.list);
                                // An empty page both closes paging and shows the no-more toast,
                                // since 0 is below 20.
                                if (item.list.size() < 20) {
                                    getHost().adapter.setLastPage(true);
                                }
                                if (item.list.size() == 0) {
                                    ToastUtils.show(getHost().getString(R.string.no_more_toast), Toast.LENGTH_SHORT);
                                }

                                getHost().adapter.notifyDataSetChanged();
                                getHost().doWhat = 0;
                                getHost().mLoadMoreIndicator.setVisibility(View.GONE);
                                getHost().mIsLoadingMore = false;
                                break;
                        }

                    }

        }

        @Override
        public void doOnCompleted() {
            super.doOnCompleted();
        }

        @Override
        public void doOnError(Throwable e) {
            // Failure clears both loading indicators and mIsLoadingMore, so a later pull or finger
            // lift can start another request.
            ExceptionUtil.handleException(getHost().getActivity(), e);
            getHost().mSwipeLayout.setRefreshing(false);
            getHost().mLoadMoreIndicator.setVisibility(View.GONE);
            getHost().mIsLoadingMore = false;
        }
    }

    /**
     * Stops the refresh spinner when a REFRESH_COMPLETE message arrives; any other message code is
     * ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_COMPLETE://停止刷新
                    mSwipeLayout.setRefreshing(false);
                    break;
            }
        }
    };
}
