/*
 * Shows a paged list of recommended groups with pull-to-refresh and a load-more step that starts
 * when a finger lifts while the last row is fully visible. fetchSquareSubject asks
 * SquareApi.getSquareSubjectList for pageSize items from cursor. ObserverDynamicSquareSubject
 * receives each RecommendGroup on the main thread, stores its list and count, and calls
 * initListView. initListView uses mIsOnCreate to choose between building, replacing or extending
 * the adapter's list, then advances cursor and sets mIsLoadingMore to gate the next request.
 */
package com.telrotro.korean.ui.square;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.mofun.rx.SubscriberWithWeakHost;
import com.telrotro.korean.R;
import com.telrotro.korean.core.AppConfig;
import com.telrotro.korean.dto.square.RecommendGroup;
import com.telrotro.korean.dto.square.RecommendGroupInfoItem;
import com.telrotro.korean.server.api3.SquareApi;
import com.telrotro.korean.ui.ActionBarBaseActivity;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class SquareSubjectActivity extends ActionBarBaseActivity {
    @InjectView(R.id.square_detail_back)
    RelativeLayout square_detail_back;
    @InjectView(R.id.square_detail_listview)
    RecyclerView square_detail_listview;
    @InjectView(R.id.square_detail_title)
    TextView square_detail_title;
    @InjectView(R.id.load_more_indicator)
    RelativeLayout mLoadMoreIndicator;
    @InjectView(R.id.swipeLayout)
    SwipeRefreshLayout swipeLayout;
    final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
    List<RecommendGroupInfoItem> recommendGroupInfoItems = new ArrayList<>();
    SquareSubjectAdapter squareSubjectAdapter;
    /**
     * True while the next page received should replace the list rather than extend it; set at
     * start and on each refresh.
     */
    private boolean mIsOnCreate = true;
    /**
     * Gate for the touch trigger: cleared when a load or refresh starts, and set again by
     * initListView only while more items seem to remain.
     */
    private boolean mIsLoadingMore =true;
    private static final int pageSize = 20;
    /**
     * Offset of the next request; it grows by pageSize for each page received and returns to 0 on
     * refresh.
     */
    private int cursor = 0;
    /**
     * Total reported by the last response, compared with cursor to decide whether paging
     * continues.
     */
    int count ;
    /**
     * The list request in flight. A new request drops the previous one, so a late page cannot land
     * after a refresh.
     */
    private Subscription mSubscription;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.square_subject);
        ButterKnife.inject(this);
        getSupportActionBar().hide();
        showLoadingDialog();
        // The answer is delivered on the main thread only after onCreate returns, so the layout
        // manager set below is ready first.
        fetchSquareSubject();
        square_detail_listview.setLayoutManager(linearLayoutManager);
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts at the first page and blocks load-more until the fresh page
                // has been handled.
                cursor = 0;
                mIsOnCreate = true;
                mIsLoadingMore = false;
                mLoadMoreIndicator.setVisibility(View.GONE);
                fetchSquareSubject();
            }
        });
    }

    private void initListView() {
        if (mIsOnCreate) {
            // The first page creates the adapter and installs the touch listener; later first
            // pages reuse both.
            if (squareSubjectAdapter == null) {
                squareSubjectAdapter = new SquareSubjectAdapter(recommendGroupInfoItems, SquareSubjectActivity.this);
                square_detail_listview.setAdapter(squareSubjectAdapter);
                hideLoadingDialog();
                square_detail_listview.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_UP:
                                // Load the next page once the last item is fully visible
                                int lastPosition = square_detail_listview.getAdapter().getItemCount() - 1;
                                int lastVisiblePosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();

                                // Example: with 20 rows, lastPosition is 19. Lifting a finger
                                // while row 19 is fully visible starts one load, and clearing
                                // mIsLoadingMore blocks further loads until the page arrives.
                                if (lastVisiblePosition == lastPosition && mIsLoadingMore) {
                                    new AsyncLoadMoreTask().executeOnExecutor(
                                            AppConfig.FULL_TASK_EXECUTOR,
                                            new Void[]{}
                                    );
                                    mIsLoadingMore = false;
                                }
                                break;
                        }
                        // Returning false leaves the touch to the RecyclerView, so scrolling still
                        // works.
                        return false;
                    }
                });
            } else {
                // After a refresh, the adapter's own list is emptied and refilled with the new
                // first page, and the spinner is stopped.
                squareSubjectAdapter.list.clear();
                squareSubjectAdapter.list.addAll(recommendGroupInfoItems);
                squareSubjectAdapter.notifyDataSetChanged();
                swipeLayout.setRefreshing(false);
            }
            mIsOnCreate = false;
            // cursor now points past the page just shown; for example, 0 becomes 20.
            cursor += pageSize;
        } else {
            // Later pages are appended, and the indicator shown by AsyncLoadMoreTask is hidden.
            squareSubjectAdapter.list.addAll(recommendGroupInfoItems);
            squareSubjectAdapter.notifyDataSetChanged();
            cursor += pageSize;
            mLoadMoreIndicator.setVisibility(View.GONE);
        }
        // Paging continues only for a non-empty page while cursor does not exceed count. Example:
        // with count 45, the pages end at cursor 20, 40 and 60, and only 60 stops paging.
        if (recommendGroupInfoItems.size()!=0&&cursor<=count)
        mIsLoadingMore = true;
        else
        mIsLoadingMore = false;
    }

    private void fetchSquareSubject() {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        mSubscription = SquareApi.getSquareSubjectList(pageSize,cursor)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverDynamicSquareSubject(SquareSubjectActivity.this));

    }

    // Shows the load-more indicator, then requests the next page
    class AsyncLoadMoreTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            mLoadMoreIndicator.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Nothing runs in the background; the task only orders the indicator before the
            // request, both on the main thread.
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            fetchSquareSubject();
        }
    }

    /**
     * Receives RecommendGroup pages for the host activity and hands each page to the host's fields
     * and initListView.
     */
    public static class ObserverDynamicSquareSubject extends SubscriberWithWeakHost<RecommendGroup, SquareSubjectActivity> {

        public ObserverDynamicSquareSubject(SquareSubjectActivity host) {
            super(host);

        }

        @Override
        public void doOnCompleted() {
            super.doOnCompleted();

        }

        @Override
        public void doOnError(Throwable e) {
            super.doOnError(e);
            SquareSubjectActivity host = getHost();
            // This clears whichever indicator the failed request left showing: the first-load
            // dialog, the load-more row or the refresh spinner. Resetting mIsLoadingMore then lets
            // the user try another page.
            host.hideLoadingDialog();
            host.mLoadMoreIndicator.setVisibility(View.GONE);
            host.swipeLayout.setRefreshing(false);
            host.mIsLoadingMore = true;
        }

        @Override
        public void doOnNext(RecommendGroup squareDetailInfo) {
            // A null page leaves the list, cursor and flags unchanged.
            if (squareDetailInfo != null) {
                // The field is replaced, not merged; initListView decides whether the adapter
                // replaces its contents or appends the page.
                getHost().recommendGroupInfoItems = squareDetailInfo.list;
                getHost().count = squareDetailInfo.count;
                getHost().initListView();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reached from the back view through the click binding; closes this screen.
     */
    @OnClick({R.id.square_detail_back})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.square_detail_back:
                finish();
                break;
        }
    }
}
