/*
 * Connects SettingActivity's view fields to views found in a layout source and routes taps on most
 * of them to the activity's single onClick(View). inject goes through the ids in a fixed order.
 * For each one it looks up the view as required, casts it to the field's declared type, stores it
 * on the target, and attaches a debouncing click listener to the twelve clickable rows. reset
 * later nulls the same nineteen fields. ButterKnife.inject(this), which the activity calls right
 * after setContentView, reaches these bindings.
 */
package com.telrotro.korean.ui.setting;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telrotro.korean.R;

public class SettingActivity$$ViewInjector {
  /**
   * The finder decides where views are searched, and source is the object holding them, here the
   * activity itself. One local view is reused for every lookup. findRequiredView throws, quoting
   * the description text, when an id is absent, so a layout that lacks any of these ids stops
   * injection at that point.
   */
  public static void inject(ButterKnife.Finder finder, final com.telrotro.korean.ui.setting.SettingActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.app_version, "field 'app_version'");
    // The cast throws ClassCastException if the layout declares a different widget type for this
    // id, so each field type must match the layout.
    target.app_version = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.setting_mark, "field 'mark' and method 'onClick'");
    target.mark = view;
    // DebouncingOnClickListener drops a click that arrives before the main thread re-enables
    // clicks after the previous one, so a fast double tap calls onClick only once. Every listener
    // passes the tapped view, and the activity tells the rows apart by switching on its id.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.setting_check_version, "field 'check_version' and method 'onClick'");
    target.check_version = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.setting_feed_back, "field 'feed_back' and method 'onClick'");
    target.feed_back = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.setting_about, "field 'about' and method 'onClick'");
    target.about = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.setting_logout, "field 'logout' and method 'onClick'");
    target.logout = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.setting_clear_cache, "field 'clear_cache' and method 'onClick'");
    target.clear_cache = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.setting_clear_records, "field 'clear_records' and method 'onClick'");
    target.clear_records = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.setting_use_exomediaplayer, "field 'setting_use_exomediaplayer' and method 'onClick'");
    target.setting_use_exomediaplayer = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    // The text views, the checkbox and the push and pick-dir rows get no listener here. The
    // activity attaches the push and pick-dir click listeners itself in onCreate, and gives the
    // checkbox a checked-change listener.
    view = finder.findRequiredView(source, R.id.setting_use_exomediaplayer_text, "field 'setting_use_exomediaplayer_text'");
    target.setting_use_exomediaplayer_text = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.setting_cache_size, "field 'mCacheSize'");
    target.mCacheSize = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.setting_records_size, "field 'mRecordsSize'");
    target.mRecordsSize = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.setting_display_chinese, "field 'display_chinese'");
    target.display_chinese = (android.widget.CheckBox) view;
    view = finder.findRequiredView(source, R.id.setting_pushmsg, "field 'setting_pushmsg'");
    target.setting_pushmsg = view;
    view = finder.findRequiredView(source, R.id.setting_pick_dir, "field 'pick_dir'");
    target.pick_dir = view;
    view = finder.findRequiredView(source, R.id.setting_return_view, "field 'mSettingReturnView' and method 'onClick'");
    target.mSettingReturnView = (android.widget.FrameLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.setting_terms, "field 'mSettingTerms' and method 'onClick'");
    target.mSettingTerms = (android.widget.LinearLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.setting_normal_problem, "field 'mSettingNormalProblem' and method 'onClick'");
    target.mSettingNormalProblem = (android.widget.LinearLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    // The listener is attached whether or not the row is visible. onCreate hides this row when
    // AppConfig.DEBUG is false, so it can only be tapped in debug builds.
    view = finder.findRequiredView(source, R.id.setting_debug_option, "field 'mSettingDebugOption' and method 'onClick'");
    target.mSettingDebugOption = (android.widget.LinearLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }
  /**
   * Nulls every field inject assigned, so the activity no longer references the views. Listeners
   * already set on the views stay attached.
   */
  public static void reset(com.telrotro.korean.ui.setting.SettingActivity target) {
    target.app_version = null;
    target.mark = null;
    target.check_version = null;
    target.feed_back = null;
    target.about = null;
    target.logout = null;
    target.clear_cache = null;
    target.clear_records = null;
    target.setting_use_exomediaplayer = null;
    target.setting_use_exomediaplayer_text = null;
    target.mCacheSize = null;
    target.mRecordsSize = null;
    target.display_chinese = null;
    target.setting_pushmsg = null;
    target.pick_dir = null;
    target.mSettingReturnView = null;
    target.mSettingTerms = null;
    target.mSettingNormalProblem = null;
    target.mSettingDebugOption = null;
  }
}
