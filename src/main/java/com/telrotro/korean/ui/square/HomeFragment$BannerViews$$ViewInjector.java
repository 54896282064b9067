/*
 * Binds the banner header's six views into a HomeFragment.BannerViews holder, looking each one up
 * by id in the inflated banner layout. HomeFragment calls ButterKnife.inject on the holder right
 * after inflating home_banner. It then reads these fields to set up paging and the indicator and
 * to shift the banner parts on scroll. reset nulls the same six fields.
 */
package com.telrotro.korean.ui.square;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telrotro.korean.R;
import com.telrotro.korean.widget.AutoScrollViewPagerEx;
import com.viewpagerindicator.CirclePageIndicator;

public class HomeFragment$BannerViews$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, HomeFragment.BannerViews target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.home_banner_viewpager, "field 'bannerViewPager'");
        target.bannerViewPager = (AutoScrollViewPagerEx) view;
        view = finder.findRequiredView(source, R.id.home_banner_course_name, "field 'banner_course_name'");
        target.banner_course_name = (TextView) view;
        view = finder.findRequiredView(source, R.id.home_banner_course_sections_count, "field 'banner_course_sections_count'");
        target.banner_course_sections_count = (TextView) view;
        view = finder.findRequiredView(source, R.id.home_banner_vpindicator, "field 'home_banner_vpindicator'");
        target.home_banner_vpindicator = (CirclePageIndicator) view;
        // The home_banner_holder and radian_bottom views are stored as holderImage and shapeImage,
        // the names HomeFragment uses when it moves them during list scrolling.
        view = finder.findRequiredView(source, R.id.home_banner_holder, "field 'holderImage'");
        target.holderImage = (ImageView) view;
        view = finder.findRequiredView(source, R.id.radian_bottom, "field 'shapeImage'");
        target.shapeImage = (ImageView) view;
    }

    public static void reset(HomeFragment.BannerViews target) {
        target.bannerViewPager = null;
        target.banner_course_name = null;
        target.banner_course_sections_count = null;
        target.home_banner_vpindicator = null;
        target.holderImage = null;
        target.shapeImage = null;
    }
}
