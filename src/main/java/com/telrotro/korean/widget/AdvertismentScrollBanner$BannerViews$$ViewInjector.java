/*
 * Binds the two banner views of the inflated ad layout onto the fields of
 * AdvertismentScrollBanner.BannerViews, and clears them in reset. inject looks each id up with the
 * ButterKnife finder's required lookup and casts the result to the field's type. The quoted field
 * text names the field if the lookup fails.
 */
package com.telrotro.korean.widget;

import android.view.View;

import butterknife.ButterKnife;

import com.github.AutoScrollViewPager.AutoScrollViewPager;
import com.telrotro.korean.R;
import com.viewpagerindicator.CirclePageIndicator;

public class AdvertismentScrollBanner$BannerViews$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AdvertismentScrollBanner.BannerViews target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ad_banner_viewpager, "field 'bannerViewPager'");
    target.bannerViewPager = (AutoScrollViewPager) view;
    view = finder.findRequiredView(source, R.id.ad_banner_vpindicator, "field 'home_banner_vpindicator'");
    target.home_banner_vpindicator = (CirclePageIndicator) view;
  }

  public static void reset(AdvertismentScrollBanner.BannerViews target) {
    target.bannerViewPager = null;
    target.home_banner_vpindicator = null;
  }
}
