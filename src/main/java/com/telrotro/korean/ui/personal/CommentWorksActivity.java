/*
 * Shows a paged list of works fetched from CommentApi.listCommented for the user id in the intent.
 * Pull-to-refresh restarts at offset 0, and reaching the last row fetches from mCursor. One load
 * method refuses to overlap with itself through mIsLoading. It merges each page into mDetails,
 * which the adapter reads directly, and advances the cursor and the end-of-list flag. loadDone
 * clears the guard and the pull header after both success and failure, and the adapter's media
 * stops on reload and on pause.
 */
package com.telrotro.korean.ui.personal;

import android.os.Bundle;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mofun.widget.PullToRefreshListViewExtend;
import com.telrotro.korean.R;
import com.telrotro.korean.dto.microblog.MicroBlogDetail;
import com.telrotro.korean.dto.microblog.MicroBlogList;
import com.telrotro.korean.server.api3.CommentApi;
import com.telrotro.korean.ui.ActionBarBaseActivity;
import com.telrotro.korean.ui.personal.wrapper.PersonalWorkListAdapter;
import com.telrotro.korean.util.ExceptionUtil;
import com.telrotro.korean.util.SubscriberBase;
import com.telrotro.korean.widget.EmptyViewUtils;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

/**
 * The dubbing shows a teacher (extra "user_id") has commented on, newest first, 20 per page;
 * pull down reloads, the end of the list loads the next page.
 */
public class CommentWorksActivity extends ActionBarBaseActivity {
    private static final int PAGE_COUNT = 20;

    private PullToRefreshListViewExtend mListView;
    private final List<MicroBlogDetail> mDetails = new ArrayList<MicroBlogDetail>();
    private PersonalWorkListAdapter mAdapter;
    private int mUserId;
    /**
     * An item offset, not a page number: after two full pages it is 40.
     */
    private int mCursor;
    private boolean mIsLoading;
    private boolean mIsLastPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_works_listview);
        setTitle(R.string.comment_works_title);
        // Without the extra the user id is 0, and that value goes to the API unchanged.
        mUserId = getIntent().getIntExtra("user_id", 0);
        mListView = (PullToRefreshListViewExtend) findViewById(R.id.mofunshow_list);
        // The adapter keeps this same list, so edits to mDetails appear once notifyDataSetChanged
        // runs.
        mAdapter = new PersonalWorkListAdapter(this, mDetails, true);
        mListView.setAdapter(mAdapter);
        EmptyViewUtils.setDefaultEmptyView(mListView, new EmptyViewUtils.EmptyViewConfig());
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                load(0);
            }
        });
        mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // After a short page, scrolling to the end requests nothing more until a refresh.
                if (!mIsLastPage) {
                    load(mCursor);
                }
            }
        });
        load(0);
    }

    private void load(final int cursor) {
        // A refresh pulled while a next-page request is running is dropped, not queued.
        if (mIsLoading) {
            return;
        }
        mIsLoading = true;
        CommentApi.listCommented(mUserId, cursor, PAGE_COUNT)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberBase<MicroBlogList>() {
                    @Override
                    public void doOnNext(MicroBlogList page) {
                        // A refresh replaces every row, so the inline video stops first rather
                        // than keep playing over a row that now holds other data.
                        if (cursor == 0) {
                            mAdapter.stopVideo();
                            mDetails.clear();
                        }
                        // A null list counts as empty, which also ends paging because 0 is less
                        // than PAGE_COUNT.
                        List<MicroBlogDetail> list = page.list == null ? new ArrayList<MicroBlogDetail>() : page.list;
                        mDetails.addAll(list);
                        // Example: cursor 20 with 20 items gives 40 and more pages; cursor 20 with
                        // 13 items gives 33 and marks the last page.
                        mCursor = cursor + list.size();
                        mIsLastPage = list.size() < PAGE_COUNT;
                        mAdapter.notifyDataSetChanged();
                        loadDone();
                    }

                    @Override
                    public void doOnError(Throwable e) {
                        // The guard is released before error handling, and mCursor is left as it
                        // was, so the next scroll retries the same offset.
                        loadDone();
                        ExceptionUtil.handleException(CommentWorksActivity.this, e);
                    }
                });
    }

    private void loadDone() {
        mIsLoading = false;
        mListView.onRefreshComplete();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both the shared video player and the shared audio player stop when the screen leaves the
        // foreground.
        mAdapter.stopVideo();
        mAdapter.stopAudio();
    }
}
