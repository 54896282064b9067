/*
 * Shows one catalog's courses as a two-column grid with pull-to-refresh, fetching 20 courses per
 * request and inserting one native ad into the list. Setters supply the catalog, a search icon
 * that fades with scrolling, and the ad. onFragmentDataBind, onRefresh and the scroll listener all
 * call loadData, which delivers results on the main thread to a new Subscriber. That Subscriber
 * shares doWhat, cursor, mIsLoadingMore and loaded with the fragment: doWhat picks replace or
 * append, and cursor moves forward 20 per page. loaded lets loadAd place the ad only after a
 * refresh result.
 */
package com.telrotro.korean.ui.course;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.mofun.rx.SubscriberWithWeakHost;
import com.telrotro.korean.R;
import com.telrotro.korean.dao.Course;
import com.telrotro.korean.dto.Catalog;
import com.telrotro.korean.server.api3.CourseApi;
import com.telrotro.korean.ui.BaseFragment;
import com.telrotro.korean.util.ExceptionUtil;
import com.telrotro.korean.util.NetworkUtil;
import com.telrotro.korean.util.ToastUtils;
import com.youdao.sdk.nativeads.NativeResponse;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class CourseMainContentFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, CourseAdapter.ScrollAnimation {
    @InjectView(R.id.course_recycler_view)
    RecyclerView mCourseList;
    @InjectView(R.id.swipeLayout)
    SwipeRefreshLayout mSwipeLayout;
    @InjectView(R.id.exit)
    TextView mExit;
    @InjectView(R.id.loading_progressBar)
    ProgressBar mLoadingProgressBar;
    @InjectView(R.id.load_more_indicator)
    RelativeLayout mLoadMoreIndicator;
    /**
     * loadData reads this catalog's id. onFragmentDataBind and onRefresh only start a load when it
     * is set.
     */
    private Catalog mCatalog;
    public  ImageView mCourseMainSearch;
    LinearLayoutManager linearLayoutManager;
    public CourseAdapter mCourseAdapter;
    public boolean sortByTime = true;
    /**
     * isRefresh (0) and isLoadMore (1) are the two values that doWhat takes. Each Subscriber
     * copies doWhat when it is created and switches on that copy.
     */
    private int isRefresh = 0;
    private int isLoadMore = 1;
    private  int doWhat = 0;
    /**
     * Keeps more than one load-more request from running at once. The scroll listener sets it, and
     * the Subscriber clears it on a load-more result or an error.
     */
    boolean mIsLoadingMore = false;
    // offset of the next page to request
    private int cursor = 0;
    public final int NOMORETOAST = R.string.no_more_toast;

    private NativeResponse mNativeResponse;
    private int mPostion;

    AlphaAnimation mAlphaAnimationToMiss;
    AlphaAnimation mAlphaAnimationToShow;

    /**
     * A two-span grid. The SpanSizeLookup set in onFragmentLayoutInit decides how wide each item
     * is.
     */
    final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);

    /**
     * Set true by a refresh result and false again once the ad is inserted or a new load is
     * issued. loadAd only adds the ad while it is true.
     */
    private boolean loaded = false;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setContentView(R.layout.course_content_fragment);


        return getFragmentViewRoot();
    }

    public void setCatalog(Catalog catalog){
        if (catalog!=null){
            mCatalog = catalog;
        }
    }

    public void setmCourseMainSearch(ImageView imageView){
        if (imageView != null){
            mCourseMainSearch = imageView;
        }
    }

    /**
     * If no refresh result has arrived yet, loadAd does nothing here, and the stored ad goes in
     * when the next refresh result calls loadAd.
     */
    public void setAd(NativeResponse nativeResponse){
        Log.e("youdao-Course","setAd: ");
        mNativeResponse = nativeResponse;
        loadAd();
    }

    @Override
    protected void onFragmentLayoutInit() {
        // Binding has to come first, because the following lines use mSwipeLayout and mCourseList.
        ButterKnife.inject(this, getFragmentViewRoot());
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        // The refresh spinner stops 200 pixels down and does not scale.
        mSwipeLayout.setProgressViewEndTarget(false, 200);

        linearLayoutManager = new LinearLayoutManager(getActivity());


        mCourseList.setLayoutManager(gridLayoutManager);
        mCourseAdapter = new CourseAdapter(this, mCourseList,this);


        // View type 0 fills the full row (2 spans) and type 1 fills half a row (1 span). Any other
        // type gets -1.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int itemViewType = mCourseAdapter.getItemViewType(position);
                int i;
                switch (itemViewType){
                    case 0:
                        i = 2;
                        break;
                    case 1:
                        i = 1;
                        break;
                    default:
                        i = -1;
                        break;
                }
                return i;
            }
        });

        mCourseList.setAdapter(mCourseAdapter);
        initAnima();

        mCourseList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                gridLayoutManager.findFirstVisibleItemPosition();
                int lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();
                int totalItemCount = gridLayoutManager.getItemCount();
                // load the next page when nearing the end while scrolling down
                if (lastVisibleItem >= totalItemCount - 4 && dy > 0 && !mIsLoadingMore
                        && NetworkUtil.isNetConnecting()) {
                    mIsLoadingMore = true;
                    // doWhat must be set before loadData, because the new Subscriber copies it in
                    // its constructor.
                    doWhat = isLoadMore;
                    mLoadMoreIndicator.setVisibility(View.VISIBLE);
                    loadData(cursor);
                }
            }
        });
    }

    /**
     * Builds two one-second fades, out (1 to 0) and in (0 to 1), which animation applies to the
     * search icon.
     */
    public void initAnima() {
        mAlphaAnimationToMiss = new AlphaAnimation(1, 0);
        mAlphaAnimationToMiss.setDuration(1000);
        mAlphaAnimationToShow = new AlphaAnimation(0,1);
        mAlphaAnimationToShow.setDuration(1000);

    }

    @Override
    protected void onFragmentDataBind() {
        if (mCatalog!=null) {
            // doWhat is still 0 here, so the result is treated as a refresh. loaded is cleared
            // after the call, which is still before the main-thread result is delivered.
            loadData(0);
            loaded = false;
        }
    }

    /**
     * Asks for 20 courses starting at offset corsur, in the order set by sortByTime. With no
     * network nothing is requested and no Subscriber runs.
     */
    public void loadData(int corsur){
        if (NetworkUtil.isNetConnecting())
            CourseApi.getCourses(mCatalog.getId(), 20, corsur, sortByTime)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber(this));
    }

    @Override
    public void onRefresh() {
        // No result would come to stop the spinner, so it is stopped here.
        if (!NetworkUtil.isNetConnecting()) {
            mSwipeLayout.setRefreshing(false);
            return;
        }
        doWhat = isRefresh;
        // cursor goes back to 0, so once the refresh result arrives the next page starts at 20.
        cursor = 0;
        if (mCatalog!=null) {
            loadData(0);
            loaded = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCourseAdapter!=null)
            mCourseAdapter.clear();
    }

    @Override
    public void animation(RecyclerView recyclerView, int newState) {
        if (mCourseMainSearch!=null) {
            switch (newState) {
                case 0:
                    mCourseMainSearch.setAnimation(mAlphaAnimationToShow);
                    mAlphaAnimationToShow.start();
                    mCourseMainSearch.setAlpha(1);
                    break;
                case 1:
                    mCourseMainSearch.setAlpha(0);
                    mCourseMainSearch.setAnimation(mAlphaAnimationToMiss);
                    mAlphaAnimationToMiss.start();
                    break;
                case 2:
                    mCourseMainSearch.setAlpha(0);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * A new Subscriber is created for each request, with the fragment as its host. Its copy of
     * doWhat makes each response get handled in the mode it was requested in.
     */
    static class Subscriber extends SubscriberWithWeakHost<List<Course>, CourseMainContentFragment> {

        private final int what;

        public Subscriber(CourseMainContentFragment host) {
            super(host);
            what = host.doWhat;
        }

        @Override
        public void doOnNext(List<Course> item) {
            switch (what){
                // Replaces the list with the new page and stops the spinner. cursor moves from 0
                // to 20, and loaded lets loadAd place the ad in the fresh list.
                case 0://刷新
                    getHost().mCourseAdapter.mCourseList.clear();
                    getHost().mCourseAdapter.mCourseList.addAll(item);
                    getHost().mCourseAdapter.notifyDataSetChanged();
                    getHost().mSwipeLayout.setRefreshing(false);
                    getHost().doWhat = 0;
                    getHost().cursor += 20;
                    getHost().loaded = true;
                    getHost().loadAd();
                    break;
                case 1://加载更多
                    if (getHost().doWhat != 1) { // a refresh was asked since, so this page is stale
                        getHost().mLoadMoreIndicator.setVisibility(View.GONE);
                        getHost().mIsLoadingMore = false;
                        break;
                    }
                    // An empty page, or one whose courses are all already listed, adds nothing. A
                    // page that only partly overlaps is appended whole.
                    if (!getHost().mCourseAdapter.mCourseList.containsAll(item))
                        getHost().mCourseAdapter.mCourseList.addAll(item);
                    getHost().mCourseAdapter.notifyDataSetChanged();

                    if (item == null || item.size() == 0)
                        ToastUtils.show(getHost().getString(getHost().NOMORETOAST), Toast.LENGTH_SHORT);
                    getHost().doWhat = 0;
                    getHost().mLoadMoreIndicator.setVisibility(View.GONE);
                    getHost().mIsLoadingMore = false;
                    // cursor moves forward even for an empty page. After the first page (cursor
                    // 20), two load-mores leave it at 60.
                    getHost().cursor += 20;
                    break;
                default:
                    break;
            }

        }

        @Override
        public void doOnError(Throwable e) {
            // Acts only while the fragment and its activity exist. It resets every busy flag so
            // that a later refresh or load-more can start.
            if (getHost()!=null && getHost().getActivity()!=null) {
                ExceptionUtil.handleException(getHost().getActivity(), e);
                getHost().mIsLoadingMore = false;
                getHost().mSwipeLayout.setRefreshing(false);
                getHost().mLoadMoreIndicator.setVisibility(View.GONE);
                getHost().doWhat = 0;
            }
        }

        @Override
        public void doOnCompleted() {

        }
    }

    private void loadAd(){
        // Truncating gives a random index from 0 to 3.
        mPostion = (int) (Math.random() * 4);
        if (loaded && mNativeResponse != null) {

                if (mCourseAdapter.mCourseList.size() > 0) {
                    // The index is capped at the list size. With 2 courses and mPostion 3, the ad
                    // goes in at index 2, the end.
                    mCourseAdapter.mCourseList.add(Math.min(mPostion, mCourseAdapter.mCourseList.size()), mNativeResponse);
                } else {
                    mCourseAdapter.mCourseList.add(mNativeResponse);
                }
            mCourseAdapter.notifyDataSetChanged();
            // Clearing this stops the same ad being inserted again until another refresh result
            // arrives.
            loaded = false;
            Log.e("youdao-Course","loadAd: ");
        }
    }
}
