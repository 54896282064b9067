/*
 * Shows an auto-scrolling carousel of activity banners, with an optional Youdao ad, inside a
 * LinearLayout that the caller supplies. The constructor inflates the banner layout and binds its
 * pager and circle indicator into BannerViews. It sizes the pager to the image aspect ratio and
 * attaches the root to the placeholder. updateBanner fills a new adapter, wires the indicator and
 * starts scrolling. The touch helpers let an enclosing view test and forward gestures. Every other
 * method uses the bound views, so the constructor must run first.
 */
package com.telrotro.korean.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.github.AutoScrollViewPager.AutoScrollViewPager;
import com.mofun.widget.AdViewPagerAdapter;
import com.telrotro.korean.R;
import com.telrotro.korean.devices.DisplayAdapter;
import com.viewpagerindicator.CirclePageIndicator;
import com.youdao.sdk.nativeads.NativeResponse;

import java.util.List;

public class AdvertismentScrollBanner {
    private Context context;
    View bannerViewRoot;
    /**
     * Handed to setInterval each time the banner is rebuilt, as the gap between automatic page
     * turns.
     */
    public static final int AUTO_INTERVAL = 3000;
    AdViewPagerAdapter bannerViewAdapter;
    BannerViews mBannerViews = new BannerViews();

    public AdvertismentScrollBanner(Context c, LinearLayout banner_place, int originalImageWidth, int originalImageHeight) {
        context = c;
        // The context is cast to Activity to reach its inflater, so any other Context type throws
        // ClassCastException. No parent is passed, and the root is added to banner_place at the
        // end.
        bannerViewRoot = ((Activity) context).getLayoutInflater().inflate(R.layout.ad_banner, null);
        ButterKnife.inject(mBannerViews, bannerViewRoot);
        // Pager height = (screen width − 16dp in px) × image height ÷ image width, in integer
        // math; e.g. 1080 px screen at 3x density: (1080 − 48) × 320 / 640 = 516 px for a 640×320
        // image. An image width of 0 throws ArithmeticException.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (DisplayAdapter.getWidthPixels() - DisplayAdapter.dip2px(16.0F)) * originalImageHeight / originalImageWidth);
        mBannerViews.bannerViewPager.setLayoutParams(lp);
        mBannerViews.bannerViewPager.requestLayout();

        banner_place.addView(bannerViewRoot);
    }

    public void updateBanner(List<com.telrotro.korean.dto.activity.Activity> activities, NativeResponse youdaoActivity) {
        if (bannerViewRoot != null) {
            bannerViewRoot.setVisibility(View.VISIBLE);
            bannerViewAdapter = new AdViewPagerAdapter();
            // A new adapter is built on every update, so earlier items are dropped; activities
            // must not be null.
            bannerViewAdapter.activitys.addAll(activities);
            if (youdaoActivity != null) {
                // The Youdao ad becomes the second page; this insert needs at least one activity
                // in the list, or it throws IndexOutOfBoundsException.
                bannerViewAdapter.activitys.add(1, youdaoActivity);
            }
            // Old page views are cleared before the new adapter is set.
            mBannerViews.bannerViewPager.removeAllViews();
            mBannerViews.bannerViewPager.setAdapter(bannerViewAdapter);
            mBannerViews.bannerViewPager.setInterval(AUTO_INTERVAL);

            mBannerViews.home_banner_vpindicator.setViewPager(mBannerViews.bannerViewPager);
            mBannerViews.home_banner_vpindicator.setFillColor(Color.parseColor("#ffd302"));
            mBannerViews.home_banner_vpindicator.setPageColor(Color.parseColor("#bcbcbc"));
            // A stroke colour of 0 is fully transparent, so the dots have no outline.
            mBannerViews.home_banner_vpindicator.setStrokeColor(0);
            mBannerViews.home_banner_vpindicator.setSnap(true);

            mBannerViews.bannerViewPager.startAutoScroll();
        }
    }

    public boolean isInBannerArea(MotionEvent ev) {
        int[] location = new int[2];
        mBannerViews.bannerViewPager.getLocationOnScreen(location);

        // Only the vertical screen position is tested; e.g. a pager at y=200 with height 516
        // accepts raw Y from 200 to 716 inclusive, whatever the X.
        int yStart = location[1];
        int yEnd = location[1] + mBannerViews.bannerViewPager.getHeight();
        if (yEnd >= yStart) {
            if (ev.getRawY() <= yEnd && ev.getRawY() >= yStart) {
                return true;
            }
        }

        return false;
    }

    class BannerViews {
        @InjectView(R.id.ad_banner_viewpager)
        AutoScrollViewPager bannerViewPager;       // 自动轮播的几张图片
        @InjectView(R.id.ad_banner_vpindicator)
        CirclePageIndicator home_banner_vpindicator;        // 圆圈索引
    }

    EventListener eventListener;

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    interface EventListener {
        void onClickBannerItem();
    }

    public void startAutoScroll(){
        mBannerViews.bannerViewPager.startAutoScroll();
    }

    public void stopAutoScroll(){
        mBannerViews.bannerViewPager.stopAutoScroll();
    }

    public void onTouchEvent(MotionEvent e){
        // Lets the parent intercept touches again, then passes the event straight to the pager's
        // own handler.
        mBannerViews.bannerViewPager.getParent().requestDisallowInterceptTouchEvent(false);
        mBannerViews.bannerViewPager.onTouchEvent(e);
    }
}
