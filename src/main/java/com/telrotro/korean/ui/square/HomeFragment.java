/*
 * Drives the home tab: a swipe-to-refresh list of recommended items under an auto-scrolling
 * banner. A load fetches the home data first and then the first page of the recommend list. Only
 * when that page arrives are the banner pages rebuilt and the list adapter created or refilled.
 * Scrolling near the end requests the next page at cursor, which steps by pageSize; mIsOnCreate
 * tells a fresh load from an appended page, and mIsLoadingMore gates further paging. Touches on
 * the swipe layout are relayed to the banner pager, and list scrolling shifts the banner parts and
 * fades the back-to-top button.
 */
package com.telrotro.korean.ui.square;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.mofun.rx.SubscriberWithWeakHost;
import com.mofun.widget.BaseViewPagerAdapter;
import com.telrotro.korean.R;
import com.telrotro.korean.devices.DisplayAdapter;
import com.telrotro.korean.dto.home.BannerItem;
import com.telrotro.korean.dto.square.RecommendListInfo;
import com.telrotro.korean.dto.square.Square;
import com.telrotro.korean.event.AppEvent;
import com.telrotro.korean.server.api3.HomeApi;
import com.telrotro.korean.server.api3.SquareApi;
import com.telrotro.korean.ui.BaseFragment;
import com.telrotro.korean.ui.dispatcher.DispatcherActivityUtils;
import com.telrotro.korean.ui.home.NoWebConfig;
import com.telrotro.korean.ui.personal.LocalSectionsActivity;
import com.telrotro.korean.ui.search.SearchActivity;
import com.telrotro.korean.util.ColorfulPlaceHolder;
import com.telrotro.korean.util.LogUtil;
import com.telrotro.korean.util.NetworkUtil;
import com.telrotro.korean.widget.AutoScrollViewPagerEx;
import com.telrotro.korean.widget.CustomLoadingLayout;
import com.telrotro.korean.widget.CustomSwipeToRefresh;
import com.squareup.picasso.PicassoEx;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.Random;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class HomeFragment extends BaseFragment {
    public final static int AUTO_INTERVAL = 3000;
    /**
     * Items requested per page, and the amount cursor grows by after each page is shown.
     */
    private static final int pageSize = 20;
    @InjectView(R.id.square_home_recommend)
    RecyclerView square_home_recommend;
    @InjectView(R.id.swipeLayout)
    CustomSwipeToRefresh swipeLayout;
    @InjectView(R.id.load_more_indicator)
    RelativeLayout mLoadMoreIndicator;

    @InjectView(R.id.btn_search_wrapper)
    RelativeLayout btn_search_wrapper;
    @InjectView(R.id.btn_downloads_wrapper)
    RelativeLayout btn_downloads_wrapper;
    @InjectView(R.id.loading_wrapper)
    CustomLoadingLayout customLoadingLayout;
    @InjectView(R.id.banner_place)
    LinearLayout banner_place;
    @InjectView(R.id.square_top)
    ImageView square_top;
    View bannerViewRoot;
    BaseViewPagerAdapter bannerViewAdapter;
    /**
     * True while the next list result should replace the list rather than append to it.
     * initDataOnCreate sets it and initRecommanded clears it once that page is shown; until then
     * the top button does not fade.
     */
    private boolean mIsOnCreate = true;
    /**
     * Acts as permission to request the next page. It is set only when the last page was non-empty
     * and cursor is still below the reported total. It is cleared when a page request starts or a
     * refresh begins, and set again after a failed request so scrolling can retry.
     */
    private boolean mIsLoadingMore = true;
    /**
     * Offset sent with each recommend list request; reset to 0 on every reload.
     */
    private int cursor = 0;
    /**
     * The recommend list request in flight. A reload or a new page drops it, so a late page cannot
     * land after a refresh.
     */
    private Subscription mListSubscription;
    private Square square;
    private RecommendListInfo recommendListInfo;
    private HomeFragmentAdapter homeFragmentAdapter;
    final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
            getActivity());
    /**
     * Top of the list's first visible child in pixels; it goes negative as that child scrolls up.
     */
    int scroolY = 0;
    /**
     * Banner height, the screen width times 9/16; a 1080 pixel wide screen gives 607, because
     * integer division drops the half.
     */
    int belowHight = DisplayAdapter.getWidthPixels() * 9 / 16;
    BannerViews mBannerViews = new BannerViews();
    AlphaAnimation mAlphaAnimationToMiss;
    AlphaAnimation mAlphaAnimationToShow;
    /**
     * Screen position of the banner pager, recorded by isInBannerArea and then kept; its y value
     * is the top edge of the touch zone.
     */
    int[] bannerInitialLocation = new int[2];


    /**
     * Builds the one-second fade out and fade in used on square_top while scrolling; it runs on
     * every list result, so each page gets fresh animation objects.
     */
    public void initAnima() {
        mAlphaAnimationToMiss = new AlphaAnimation(1, 0);// 透明动画
        mAlphaAnimationToMiss.setDuration(1000);// 设置透明动画的时间

        mAlphaAnimationToShow = new AlphaAnimation(0, 1);// 不透明动画
        mAlphaAnimationToShow.setDuration(1000);// 设置不透明动画的时间
    }

    @Override
    protected void onFragmentLayoutInit() {
        // The injected fields stay null until this runs, so every setup step below depends on it.
        ButterKnife.inject(this, getFragmentViewRoot());
        square_home_recommend.setLayoutManager(linearLayoutManager);
        square_home_recommend.setOverScrollMode(ImageView.OVER_SCROLL_NEVER);
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                AppEvent.onEvent("fresh_homepage_611");
                // Blocks load-more paging while the whole list is fetched again; initRecommanded
                // decides whether to enable it again.
                mIsLoadingMore = false;
                initDataOnCreate();
            }
        });
        // Lets the swipe layout hand touches to the banner pager; see
        // OnDispatchTouchEventListener.
        swipeLayout.setOnDispatchTouchEventListener(new OnDispatchTouchEventListener());

        // The banner is inflated on its own, bound to its own holder and then placed into
        // banner_place; its pager height is fixed at width times 9/16, the same as belowHight.
        bannerViewRoot = getActivity().getLayoutInflater().inflate(R.layout.home_banner, null);
        ButterKnife.inject(mBannerViews, bannerViewRoot);
        final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DisplayAdapter.getWidthPixels() * 9 / 16);
        mBannerViews.bannerViewPager.setLayoutParams(lp);
        mBannerViews.bannerViewPager.requestLayout();
        banner_place.addView(bannerViewRoot);
        // Starts with BANNER_COUNT_DEFAULT placeholder pages so the banner shows something before
        // data arrives; updateBanner later replaces them with one page per banner item.
        initBannerViewAdapter(BANNER_COUNT_DEFAULT);
    }

    @Override
    protected void onFragmentLayoutComplete() {
    }

    @Override
    protected void onFragmentDataBind() {
        // Without a connection the fragment swaps in the no-network screen and fetches nothing.
        if (!NetworkUtil.isNetConnecting()) {
            NoWebConfig.replaceNoWebFragment(this);
        } else {
            // A fetch starts only when neither the home data nor a list page has been loaded;
            // later binds keep what is already shown.
            if (null == square && null == recommendListInfo) {
                initDataOnCreate();
            }
        }
    }

    /**
     * Relays touches seen by the swipe layout to the banner pager, so a swipe that starts on the
     * banner also pages the banner.
     */
    private class OnDispatchTouchEventListener implements CustomSwipeToRefresh.OnDispatchTouchEventListener {


        /**
         * Set when a gesture starts inside the banner area and kept until ACTION_UP, so the later
         * moves of that gesture still reach the pager after they leave the area.
         */
        boolean mActionDownOnBannerArea;

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {

            boolean inBannerArea = isInBannerArea(event);

            if ((event.getAction() == MotionEvent.ACTION_DOWN && inBannerArea)
                    || mActionDownOnBannerArea) {
                mActionDownOnBannerArea = true;
                try {
                    // Errors the pager throws while handling a relayed event are printed and
                    // ignored, so the swipe layout's own dispatch still goes ahead.
                    mBannerViews.bannerViewPager.onTouchEvent(event);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                mActionDownOnBannerArea = false;
                // Auto-scroll restarts at every finger lift, whether or not the gesture began on
                // the banner.
                mBannerViews.bannerViewPager.startAutoScroll();
            }
            // Returning false leaves the event to the swipe layout's normal dispatch.
            return false;
        }


    }

    /**
     * Restarts loading from the beginning: it drops any list request still running, marks the next
     * result as a fresh list and resets cursor before fetching the home data.
     */
    private void initDataOnCreate() {
        if (mListSubscription != null) {
            mListSubscription.unsubscribe();
        }
        mIsOnCreate = true;
        cursor = 0;
        fetchSquareContent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setContentView(R.layout.home_fragment);
        square_home_recommend.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // 100dp in pixels; together with belowHight it caps how far the banner parts are
            // shifted.
            int height = DisplayAdapter.dip2px(getActivity(), 100);
            int settingY = 0;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Hides square_top while the list is dragged or settling and fades it back in when
                // scrolling stops, but only after the first page has been shown.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        if (!mIsOnCreate) {
                            if (null != square_top) {
                                square_top.setAnimation(mAlphaAnimationToShow);
                                mAlphaAnimationToShow.start();
                                square_top.setAlpha(1);
                            }
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        if (!mIsOnCreate) {
                            if (null != square_top) {
                                square_top.setAlpha(0);
                                square_top.setAnimation(mAlphaAnimationToMiss);
                                mAlphaAnimationToMiss.start();
                            }
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        if (!mIsOnCreate) {
                            if (null != square_top) {
                                square_top.setAlpha(0);
                            }
                        }
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                scroolY = recyclerView.getChildAt(0).getTop();
                // Example with height 300 and belowHight 607: a first child at top -400 gives
                // settingY -400, so the pager moves up 200 while the other three parts move up
                // 400. A top of -1000 is capped at -907, and a positive top gives 0. When the
                // first visible child is not item 0, settingY is set to the cap but nothing is
                // moved.
                if (recyclerView.getChildPosition(recyclerView
                        .getChildAt(0)) != 0) {
                    settingY = -height - belowHight;
                } else {
                    if (-scroolY > height + belowHight) {
                        settingY = -height - belowHight;
                    } else {
                        if (-scroolY < 0) {
                            settingY = 0;
                        } else {
                            settingY = scroolY;
                        }
                    }
                    // Moving the pager by half the offset makes it travel slower than the images
                    // and the indicator.
                    mBannerViews.bannerViewPager.setTranslationY(settingY / 2);
                    mBannerViews.holderImage.setTranslationY(settingY);
                    mBannerViews.shapeImage.setTranslationY(settingY);
                    mBannerViews.home_banner_vpindicator.setTranslationY(settingY);
                }
                // 加载更多
                int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                int totalItemCount = linearLayoutManager.getItemCount();
                // Asks for the next page when the list scrolls down with the last visible row
                // within two of the end, for example row 20 visible out of 22 items. Clearing
                // mIsLoadingMore right after means the stream of scroll events sends only one
                // request.
                if (lastVisibleItem >= totalItemCount - 2 && dy > 0) {
                    if (mIsLoadingMore) {
                        AppEvent.onEvent("loadmore_homepage_611");
                        fetchSquareRecommendList();
                        mIsLoadingMore = false;
                    }

                }
            }
        });
        return getFragmentViewRoot();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void fetchSquareContent() {
        // The loading overlay stays up until initRecommanded builds the adapter on the first load.
        customLoadingLayout.showLoading();
        // The result is delivered on the main thread, where the observer touches the fragment's
        // views.
        HomeApi.getAppHomeData().observeOn(AndroidSchedulers.mainThread()).subscribe(new ObserverDynamicSquareContent(this));
    }

    /**
     * Receives the home data. A non-null result is stored and chains straight into the first
     * recommend list request, so the list is always fetched after the home data.
     */
    public static class ObserverDynamicSquareContent extends
            SubscriberWithWeakHost<Square, HomeFragment> {
        public ObserverDynamicSquareContent(HomeFragment host) {
            super(host);
        }

        @Override
        public void doOnCompleted() {
            super.doOnCompleted();
        }

        @Override
        public void doOnError(Throwable e) {
            super.doOnError(e);
            // On failure the refresh spinner stops and paging is enabled again, so a later scroll
            // or pull can retry.
            getHost().swipeLayout.setRefreshing(false);
            getHost().mIsLoadingMore = true;
        }

        @Override
        public void doOnNext(Square square) {
            if (square != null) {
                getHost().square = square;
                getHost().fetchSquareRecommendList();
            }
        }
    }

    /**
     * Drops any earlier list request before starting a new one, so only the latest request can
     * deliver a page; pageSize and cursor select the page.
     */
    private void fetchSquareRecommendList() {
        if (mListSubscription != null) {
            mListSubscription.unsubscribe();
        }
        mListSubscription = SquareApi
                .getRecommendList(pageSize, cursor, 0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new ObserverDynamicSquareRecommendList(this));
    }

    /**
     * Receives a recommend list page on the main thread and hands it to the fragment. The fragment
     * refreshes the banner from the stored home data and then shows or appends the page; a null
     * page is ignored.
     */
    public static class ObserverDynamicSquareRecommendList extends
            SubscriberWithWeakHost<RecommendListInfo, HomeFragment> {
        public ObserverDynamicSquareRecommendList(HomeFragment host) {
            super(host);
        }

        @Override
        public void doOnCompleted() {
            super.doOnCompleted();
        }

        @Override
        public void doOnError(Throwable e) {
            super.doOnError(e);
            getHost().swipeLayout.setRefreshing(false);
            getHost().mIsLoadingMore = true;
        }

        @Override
        public void doOnNext(RecommendListInfo recommendListInfo) {
            if (recommendListInfo != null) {
                getHost().swipeLayout.setRefreshing(false);
                getHost().recommendListInfo = recommendListInfo;
                // updateBanner reads square, which the home data observer stored before this list
                // request was sent.
                getHost().updateBanner();
                getHost().initRecommanded();

            }
        }
    }

    /**
     * Shows a page. On a fresh load it creates the adapter the first time, and on later fresh
     * loads it replaces the adapter's home data and list instead; a later page is appended to the
     * adapter's list. In each case cursor then advances by pageSize.
     */
    private void initRecommanded() {
        initAnima();
        if (mIsOnCreate) {
            if (null == homeFragmentAdapter) {
                homeFragmentAdapter = new HomeFragmentAdapter(square, recommendListInfo, getActivity(), square_home_recommend);
                square_home_recommend.setAdapter(homeFragmentAdapter);
                // The loading overlay is hidden only here, on the first successful load.
                customLoadingLayout.hideLoading();
                customLoadingLayout.setVisibility(View.GONE);

                square_home_recommend.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        switch (event.getAction()) {
                            case MotionEvent.ACTION_UP:
                                int lastvisibale = square_home_recommend.getAdapter().getItemCount() - 1;
                                int firstvisiable = linearLayoutManager.findLastCompletelyVisibleItemPosition();

                                break;
                        }
                        return false;
                    }


                });


            } else {
                // A refresh reuses the adapter and swaps the new data in place.
                homeFragmentAdapter.square = square;
                homeFragmentAdapter.microBlogDetails = recommendListInfo.list;
                homeFragmentAdapter.notifyDataSetChanged();
                swipeLayout.setRefreshing(false);

            }
            mIsOnCreate = false;
            cursor += pageSize;
        } else {
            // Appending a page is what first shows square_top.
            square_top.setVisibility(View.VISIBLE);
            homeFragmentAdapter.microBlogDetails.addAll(recommendListInfo.list);
            homeFragmentAdapter.notifyDataSetChanged();
            cursor += pageSize;
            mLoadMoreIndicator.setVisibility(View.GONE);
        }
        // Example with count 45: successive pages leave cursor at 20, 40 and 60, so paging stays
        // enabled after the first two pages and stops after the third; an empty page stops it at
        // once.
        if (recommendListInfo.list.size() != 0 && cursor < recommendListInfo.count) {
            mIsLoadingMore = true;
        } else {
            mIsLoadingMore = false;

        }
    }


    @OnClick({R.id.btn_downloads_wrapper, R.id.btn_search_wrapper, R.id.square_top})
    public void OnClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.square_top:
                square_home_recommend.smoothScrollToPosition(0);
                break;
            case R.id.btn_search_wrapper:
                AppEvent.onEvent("search_homepage_6_0");
                intent = new Intent(v.getContext(), SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_downloads_wrapper:
                AppEvent.onEvent("offline_homepage_6_0");
                intent = new Intent(v.getContext(), LocalSectionsActivity.class);
                startActivity(intent);
                break;
        }
    }

    public static int HOT_AUDIO = 0;
    public static int HOT_EXPLAIN = 1;
    public static int REQUEST_COOPERATION = 2;
    public static int NEW_AUDIO = 3;
    public static int NEW_EXPLAIN = 4;
    public static String AUDIO = "audio";
    public static String EXPLAIN = "explain";


    @Override
    public void onResume() {
        // Restarts the auto-scroll of the banner and of the adapter's adBanner that onPause
        // stopped, and reruns the adapter's voice setup when its voice_ field is set.
        super.onResume();
        AppEvent.onEvent("home_page_611");
        mBannerViews.bannerViewPager.startAutoScroll();
        if (homeFragmentAdapter != null && homeFragmentAdapter.voice_ != null) {
            homeFragmentAdapter.initStarVoice(homeFragmentAdapter.voice_, homeFragmentAdapter.voice_text_, homeFragmentAdapter.voice_more_);
            homeFragmentAdapter.notifyDataSetChanged();
        }
        if (homeFragmentAdapter != null && homeFragmentAdapter.adBanner != null) {
            homeFragmentAdapter.adBanner.startAutoScroll();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mBannerViews.bannerViewPager.stopAutoScroll();
        if (homeFragmentAdapter != null && homeFragmentAdapter.adBanner != null) {
            homeFragmentAdapter.adBanner.stopAutoScroll();
        }


    }

    class BannerViews {
        @InjectView(R.id.home_banner_viewpager)
        AutoScrollViewPagerEx bannerViewPager;

        @InjectView(R.id.home_banner_course_name)
        TextView banner_course_name;
        @InjectView(R.id.home_banner_course_sections_count)
        TextView banner_course_sections_count;

        @InjectView(R.id.home_banner_vpindicator)
        CirclePageIndicator home_banner_vpindicator;

        @InjectView(R.id.home_banner_holder)
        ImageView holderImage;

        @InjectView(R.id.radian_bottom)
        ImageView shapeImage;
    }

    /**
     * Detects taps on the banner. A press and release that move less than sens, 5 pixels, on both
     * axes count as a tap and open the screen for the tag of the page currently shown.
     */
    private class BannerViewPagerTouchListener implements AutoScrollViewPagerEx.AfterTouchEventListener {

        float oldX = 0, newX = 0, oldY = 0, newY = 0, sens = 5;
        float xWhenTouch;
        float yWhenTouch;

        @Override
        public boolean AfterTouchEvent(MotionEvent ev, boolean onTouchEventresult) {
            try {
                // Lets the parent intercept touches again on every event the pager reports.
                mBannerViews.bannerViewPager.getParent().requestDisallowInterceptTouchEvent(false);
                // The current page is read before the switch, so a tap acts on the page that is
                // showing at release.
                View bannerView = bannerViewAdapter.getItem(mBannerViews.bannerViewPager.getCurrentItem());
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        oldX = ev.getX();
                        oldY = ev.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        newX = ev.getX();
                        newY = ev.getY();
                        if (Math.abs(oldX - newX) < sens && Math.abs(oldY - newY) < sens) {
                            //this is a click event  on this item

                            if (bannerView != null && bannerView.getTag() != null) {
                                BannerItem item = (BannerItem) bannerView.getTag();
                                AppEvent.onEvent("banner_homepage_611");
                                DispatcherActivityUtils.startActivityForData(getActivity(), item.getTarget().toString());
                            }
                            // Returning true marks the tap as handled; a tap on a page without a
                            // tag also returns true.
                            return true;
                        }
                        // Only the x positions are reset after a drag; the y values are
                        // overwritten on the next press.
                        oldX = newX = 0;
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                // Any failure, such as a tag that is not a BannerItem, is logged and the event is
                // reported as unhandled.
                LogUtil.eWhenDebug(this, e);
            }
            return false;
        }


    }


    /**
     * Page count for the placeholder banner built before data arrives.
     */
    private int BANNER_COUNT_DEFAULT = 5;

    /**
     * Rebuilds the banner with one page per item of square.banner_list and tags each page with its
     * item for the tap handler. It loads each item's 720x405 thumbnail, showing pic_16x9 while
     * loading and on error. It does nothing when square, its banner list or the banner root is
     * missing.
     */
    void updateBanner() {
        if (square != null && square.banner_list != null && bannerViewRoot != null) {
            bannerViewRoot.setVisibility(View.VISIBLE);
            int count = 0;
            initBannerViewAdapter(square.banner_list.size());
            for (final BannerItem dataItem : square.banner_list) {
                ImageView imageView = (ImageView) bannerViewAdapter.getItem(count++);
                if (imageView != null) {
                    imageView.setTag(dataItem);
                    PicassoEx.with(getActivity())
                            .load(dataItem.getThumbnail_720x405())
                            .placeholder(R.drawable.pic_16x9)
                            .error(R.drawable.pic_16x9)
                            .into(imageView);
                }
            }
        }

    }

    /**
     * Replaces the adapter with count placeholder pages, each chosen by its position. It then
     * attaches the adapter, a new tap listener, the AUTO_INTERVAL interval and the indicator to
     * the pager; every call creates a new adapter and a new listener.
     */
    private void initBannerViewAdapter(int count) {
        bannerViewAdapter = new BaseViewPagerAdapter();
        for (int i = 0; i < count; i++) {
            bannerViewAdapter.add(makeView(ColorfulPlaceHolder.getPlaceHolderRIDByPosition(i)));
        }
        mBannerViews.bannerViewPager.removeAllViews();
        mBannerViews.bannerViewPager.setAdapter(bannerViewAdapter);
        mBannerViews.bannerViewPager.setAfterTouchEventListener(new BannerViewPagerTouchListener());
        mBannerViews.bannerViewPager.setInterval(AUTO_INTERVAL);
        mBannerViews.home_banner_vpindicator.setViewPager(mBannerViews.bannerViewPager);
        mBannerViews.home_banner_vpindicator.setFillColor(Color.parseColor("#25bfe8"));
        mBannerViews.home_banner_vpindicator.setPageColor(Color.parseColor("#dfdede"));
        mBannerViews.home_banner_vpindicator.setStrokeColor(0);
        mBannerViews.home_banner_vpindicator.setSnap(true);
    }


    /**
     * Wraps a drawable in a center-cropped ImageView to serve as a banner page; its id is a random
     * int from 0 up to Integer.MAX_VALUE minus one.
     */
    public View makeView(int rid) {
        ImageView i = new ImageView(getActivity());
        i.setScaleType(ImageView.ScaleType.CENTER_CROP);
        i.setImageResource(rid);
        i.setId(new Random().nextInt(Integer.MAX_VALUE));
        return i;
    }

    /**
     * Checks whether a touch's raw screen y lies between the banner's recorded top and its current
     * bottom. For example, with a recorded top of 200, a height of 607 and the banner now at 0,
     * the zone runs from 200 to 607. Once the bottom scrolls above the recorded top, no touch
     * counts.
     */
    boolean isInBannerArea(MotionEvent ev) {
        boolean result = false;
        int[] location = {0, 0};
        // The top is recorded only while its stored y is still 0, so a banner whose top sits at y
        // 0 is measured again on every call.
        if (bannerInitialLocation[1] == 0)
            mBannerViews.bannerViewPager.getLocationOnScreen(bannerInitialLocation);
        mBannerViews.bannerViewPager.getLocationOnScreen(location);
        int yStart = bannerInitialLocation[1];
        int yEnd = location[1] + mBannerViews.bannerViewPager.getHeight();
        if (yEnd >= yStart) {
            if (ev.getRawY() <= yEnd && ev.getRawY() >= yStart) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys the adapter's youdaoNative object and clears the field, so it is destroyed only
        // once.
        if (homeFragmentAdapter != null && homeFragmentAdapter.youdaoNative != null) {
            homeFragmentAdapter.youdaoNative.destroy();
            homeFragmentAdapter.youdaoNative = null;
        }
    }
}
