/*
 * Shows one paged list of square posts for the category picked by the MENU intent extra, with
 * pull-to-refresh and a load-more step that starts when a finger lifts while the last row is fully
 * visible. fetchSquareDetail asks SquareApi for pageSize items starting at cursor and delivers the
 * answer on the main thread to ObserverDynamicSquareContent. That observer stores the page in
 * microBlogDetails and count, then calls initListView. initListView uses mIsOnCreate to choose
 * between building the adapter, replacing its contents after a refresh, or appending a page. It
 * then advances cursor and sets mIsLoadingMore to say whether another page may be requested.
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
import com.telrotro.korean.dto.microblog.MicroBlogDetail;
import com.telrotro.korean.dto.square.SquareDetailInfo;
import com.telrotro.korean.server.api3.SquareApi;
import com.telrotro.korean.ui.ActionBarBaseActivity;
import com.telrotro.korean.widget.CustomAudioPlayer;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class SquareDetailActivity extends ActionBarBaseActivity {

    /**
     * Intent extra key holding the category index; onCreate reads it with a default of 0.
     */
    public static final String MENU = "menu";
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
    /**
     * Category index: it picks the title from menus and is passed to both SquareApi and the
     * adapter.
     */
    int menu;
    private String[] menus;
    final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
    List<MicroBlogDetail> microBlogDetails = new ArrayList<>();
    SquareDtailAdapter detailAdapter;
    /**
     * True while the next page received should replace the list rather than extend it; set at
     * start and on each refresh, cleared by initListView.
     */
    private boolean mIsOnCreate = true;
    private CustomAudioPlayer audioPlayer;
    /**
     * Gate for the touch trigger. It is cleared as soon as a load starts or a refresh begins, and
     * initListView sets it again only while more items seem to remain.
     */
    private boolean mIsLoadingMore =true;
    private static final int pageSize = 20;
    /**
     * Offset sent with the next request; it grows by pageSize for each page received and returns
     * to 0 on refresh.
     */
    private int cursor = 0;
    /**
     * Total item count from the last response, compared with cursor to decide whether paging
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
        setContentView(R.layout.square_detail);
        ButterKnife.inject(this);
        // The MENU extra indexes this array directly, so it must be 0 to 4; for example, 3 shows
        // square_new_aduio.
        menus = new String[]{getResources().getString(R.string.square_hot_audio), getResources().getString(R.string.square_hot_explain), getResources().getString(R.string.square_request_cooperation), getResources().getString(R.string.square_new_aduio), getResources().getString(R.string.square_new_explain)};
        getSupportActionBar().hide();
        showLoadingDialog();
        menu = getIntent().getIntExtra(MENU, 0);
        square_detail_title.setText(menus[menu]);
        audioPlayer = new CustomAudioPlayer(SquareDetailActivity.this);
        // The answer is delivered on the main thread only after onCreate returns, so the layout
        // manager set below is in place before initListView runs.
        fetchSquareDetail();
        square_detail_listview.setLayoutManager(linearLayoutManager);
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts at the first page and blocks load-more until the fresh page
                // arrives and initListView decides again.
                cursor = 0;
                mIsOnCreate = true;
                mIsLoadingMore = false;
                mLoadMoreIndicator.setVisibility(View.GONE);
                fetchSquareDetail();
            }
        });
    }

    private void initListView() {
        if (mIsOnCreate) {
            // The first page creates the adapter over microBlogDetails and installs the touch
            // listener, so the listener is installed only once.
            if (detailAdapter == null) {
                detailAdapter = new SquareDtailAdapter(microBlogDetails, SquareDetailActivity.this, menu,audioPlayer);
                square_detail_listview.setAdapter(detailAdapter);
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
                                // mIsLoadingMore stops later touches from starting another until
                                // the page arrives.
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
                detailAdapter.list.clear();
                detailAdapter.list.addAll(microBlogDetails);
                detailAdapter.notifyDataSetChanged();
                swipeLayout.setRefreshing(false);
            }
            mIsOnCreate = false;
            // cursor now points past the page just shown; for example, 0 becomes 20.
            cursor += pageSize;
        } else {
            // Later pages are appended to what is shown, and the indicator that AsyncLoadMoreTask
            // made visible is hidden again.
            detailAdapter.list.addAll(microBlogDetails);
            detailAdapter.notifyDataSetChanged();
            cursor += pageSize;
            mLoadMoreIndicator.setVisibility(View.GONE);
        }
        // Paging continues only if this page was not empty and cursor has not passed count.
        // Example: with count 45, cursor is 20 and then 40 after the first two pages, so both
        // allow a load; after the third page cursor is 60 and paging stops.
        if (microBlogDetails.size()!=0&&cursor<=count)
        mIsLoadingMore = true;
        else
        mIsLoadingMore = false;
    }

    private void fetchSquareDetail() {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        mSubscription = SquareApi.getSquareDetail(menu,pageSize, cursor)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverDynamicSquareContent(SquareDetailActivity.this));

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
            fetchSquareDetail();
        }
    }

    /**
     * Receives SquareDetailInfo pages for the host activity and hands each page to the host's
     * fields and initListView.
     */
    public static class ObserverDynamicSquareContent extends SubscriberWithWeakHost<SquareDetailInfo, SquareDetailActivity> {

        public ObserverDynamicSquareContent(SquareDetailActivity host) {
            super(host);

        }

        @Override
        public void doOnCompleted() {
            super.doOnCompleted();

        }

        @Override
        public void doOnError(Throwable e) {
            // If the failed request was the first one, hideLoadingDialog is what removes the
            // dialog shown in onCreate.
            super.doOnError(e);
            // Ends whichever indicator the failed request showed and lets paging be retried.
            SquareDetailActivity host = getHost();
            host.hideLoadingDialog();
            host.swipeLayout.setRefreshing(false);
            host.mLoadMoreIndicator.setVisibility(View.GONE);
            host.mIsLoadingMore = true;
        }

        @Override
        public void doOnNext(SquareDetailInfo squareDetailInfo) {
            // A null page leaves the list, cursor and flags unchanged.
            if (squareDetailInfo != null) {
                // The field is replaced, not merged; initListView then decides whether the adapter
                // replaces its contents or appends the page.
                getHost().microBlogDetails = squareDetailInfo.list;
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
    protected void onPause() {
        super.onPause();
        // Stops any audio started from the list once the screen leaves the foreground.
        if(audioPlayer!=null)
        audioPlayer.stop();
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
