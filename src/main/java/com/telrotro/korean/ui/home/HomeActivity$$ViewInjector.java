/*
 * Binds HomeActivity's tab host, tab strip and the two content frames by looking up each id in
 * source and casting the view to the field's type. reset nulls the same four fields so the
 * activity stops holding the views. findRequiredView fails with the quoted field description if an
 * id is absent from the layout.
 */
package com.telrotro.korean.ui.home;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TabWidget;

import butterknife.ButterKnife;

import com.telrotro.korean.R;

public class HomeActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, HomeActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.realtabcontent, "field 'mRealtabcontent'");
    target.mRealtabcontent = (FrameLayout) view;
    view = finder.findRequiredView(source, android.R.id.tabcontent, "field 'mTabcontent'");
    target.mTabcontent = (FrameLayout) view;
    view = finder.findRequiredView(source, android.R.id.tabs, "field 'mTabs'");
    target.mTabs = (TabWidget) view;
    view = finder.findRequiredView(source, android.R.id.tabhost, "field 'mTabhost'");
    // The tabhost id must resolve to a StateLossFragmentTabHost in the layout, or this cast
    // throws.
    target.mTabhost = (StateLossFragmentTabHost) view;
  }

  public static void reset(HomeActivity target) {
    target.mRealtabcontent = null;
    target.mTabcontent = null;
    target.mTabs = null;
    target.mTabhost = null;
  }
}
