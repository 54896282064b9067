/*
 * Lists the recommended messages of one subject group, a page at a time. onCreate starts the title
 * request and the first page load. Later pages come from the scroll listener, and pull-to-refresh
 * resets to the first page; both go through load, which cancels any page request still running.
 * ListSubscriber merges each page into mItems, advances the cursor and calls loaded, which clears
 * the loading flag and all progress indicators. Rows reuse HomeFragmentAdapter.MsgViewHolder and
 * also show each item's description in the note view.
 */
package com.telrotro.korean.ui.square;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mofun.rx.SubscriberWithWeakHost;
import com.telrotro.korean.R;
import com.telrotro.korean.dto.square.RecommendGroupInfoItem;
import com.telrotro.korean.dto.square.RecommendMsgInfoItem;
import com.telrotro.korean.dto.square.SquareRecommendListInfo;
import com.telrotro.korean.server.api3.SquareApi;
import com.telrotro.korean.ui.ActionBarBaseActivity;
import com.telrotro.korean.util.ExceptionUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 一个推荐主题(group_id)：标题取自 square/recommend_group_info，列表是 square/recommend_list
 * 中该主题的配音秀/讲解秀，每页 20 条，下拉刷新，滑到底加载下一页。
 */
public class SubjectDetailActivity extends ActionBarBaseActivity {
    public static final String GROUP_ID = "group_id";
    private static final int PAGE_SIZE = 20;

    /**
     * Read from the GROUP_ID extra, or 0 when the extra is absent.
     */
    int mGroupId;
    /**
     * Offset of the next page to request. It grows by PAGE_SIZE for each page received and returns
     * to 0 on refresh.
     */
    int mCursor = 0;
    /**
     * Total item count reported by the last page; no more pages are loaded once mCursor reaches
     * it.
     */
    int mCount = 0;
    /**
     * Set by load and cleared by loaded, so the scroll listener cannot start a second request
     * while one is running.
     */
    boolean mLoading = false;
    Subscription mListSubscription;
    List<RecommendMsgInfoItem> mItems = new ArrayList<>();
    RecyclerView.Adapter<HomeFragmentAdapter.MsgViewHolder> mAdapter;
    SwipeRefreshLayout mSwipeLayout;
    View mLoadMoreIndicator;
    TextView mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.square_subject);
        getSupportActionBar().hide();
        mGroupId = getIntent().getIntExtra(GROUP_ID, 0);
        mTitle = (TextView) findViewById(R.id.square_detail_title);
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mLoadMoreIndicator = findViewById(R.id.load_more_indicator);
        findViewById(R.id.square_detail_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        RecyclerView list = (RecyclerView) findViewById(R.id.square_detail_listview);
        list.setLayoutManager(layoutManager);
        mAdapter = new RecyclerView.Adapter<HomeFragmentAdapter.MsgViewHolder>() {
            @Override
            public HomeFragmentAdapter.MsgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return HomeFragmentAdapter.MsgViewHolder.create(parent);
            }

            @Override
            public void onBindViewHolder(HomeFragmentAdapter.MsgViewHolder holder, int position) {
                RecommendMsgInfoItem item = mItems.get(position);
                // bind hides the note, so it is made visible after bind, not before.
                holder.bind(item.msg_info);
                // 编辑的推荐语
                holder.note.setVisibility(View.VISIBLE);
                holder.note.setText(item.description);
            }

            @Override
            public int getItemCount() {
                return mItems.size();
            }
        };
        list.setAdapter(mAdapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Loads more only when scrolling down, when nothing is loading, when the server
                // reported more items than have been requested, and when the last visible row is
                // within two of the end. Example: with 20 items loaded and count 45, reaching row
                // 18 requests cursor 20.
                if (dy > 0 && !mLoading && mCursor < mCount
                        && layoutManager.findLastVisibleItemPosition() >= mItems.size() - 2) {
                    mLoadMoreIndicator.setVisibility(View.VISIBLE);
                    load();
                }
            }
        });
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting the cursor makes the next response replace the list instead of
                // appending to it.
                mCursor = 0;
                load();
            }
        });
        SquareApi.getSquareSubjectDetail(mGroupId).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new GroupSubscriber(this));
        showLoadingDialog();
        load();
    }

    void load() {
        mLoading = true;
        // Cancelling the running request keeps a page requested earlier from arriving after a
        // refresh and being merged under the new cursor.
        if (mListSubscription != null) {
            mListSubscription.unsubscribe();
        }
        mListSubscription = SquareApi.getSquareRecommendList(PAGE_SIZE, mCursor, mGroupId).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ListSubscriber(this));
    }

    /**
     * Called on both success and error, so the dialog, the refresh spinner and the load-more
     * indicator are cleared and loading can start again.
     */
    void loaded() {
        mLoading = false;
        hideLoadingDialog();
        mSwipeLayout.setRefreshing(false);
        mLoadMoreIndicator.setVisibility(View.GONE);
    }

    static class GroupSubscriber extends SubscriberWithWeakHost<RecommendGroupInfoItem, SubjectDetailActivity> {
        GroupSubscriber(SubjectDetailActivity host) {
            super(host);
        }

        @Override
        public void doOnNext(RecommendGroupInfoItem item) {
            if (item != null) {
                getHost().mTitle.setText(item.title);
            }
        }
    }

    static class ListSubscriber extends SubscriberWithWeakHost<SquareRecommendListInfo, SubjectDetailActivity> {
        ListSubscriber(SubjectDetailActivity host) {
            super(host);
        }

        @Override
        public void doOnNext(SquareRecommendListInfo item) {
            SubjectDetailActivity host = getHost();
            host.loaded();
            // A response without a list clears the indicators but leaves the items, the count and
            // the cursor unchanged.
            if (item == null || item.list == null) {
                return;
            }
            // Cursor 0 means a first load or a refresh, so the old items are dropped before the
            // new page is added.
            if (host.mCursor == 0) {
                host.mItems.clear();
            }
            host.mItems.addAll(item.list);
            host.mCount = item.count;
            // The cursor grows by a full page even when fewer items came back. Example: count 45
            // and a third page of 5 items move the cursor to 60, so the scroll check stops further
            // loads.
            host.mCursor += PAGE_SIZE;
            host.mAdapter.notifyDataSetChanged();
        }

        @Override
        public void doOnError(Throwable e) {
            getHost().loaded();
            ExceptionUtil.handleException(getHost(), e);
        }
    }
}
