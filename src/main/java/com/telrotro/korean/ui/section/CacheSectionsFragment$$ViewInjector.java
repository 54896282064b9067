/*
 * Connects CacheSectionsFragment's layout views to its fields and sets up the click handlers for
 * select-all, confirm and cancel. inject looks up each id in source through the given Finder.
 * findRequiredView fails when an id is absent, and its text argument names the field for that
 * error. Each found view is cast to its field's type. reset sets every field that inject fills
 * back to null, so the fragment drops its references to the views.
 */
package com.telrotro.korean.ui.section;

import android.view.View;

import butterknife.ButterKnife;

import com.telrotro.korean.R;

public class CacheSectionsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.telrotro.korean.ui.section.CacheSectionsFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.showName, "field 'mShowName'");
    target.mShowName = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.selectAllSections, "field 'mSelectAllSections' and method 'selectAll'");
    target.mSelectAllSections = (android.widget.TextView) view;
    // A DebouncingOnClickListener drops clicks that arrive before the current one is handled, so a
    // fast double tap calls selectAll only once.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View view) {
          target.selectAll();
        }
      });
    // Fields that need no click handler are cast straight from the lookup.
    target.mHeaderWrapper = (android.widget.LinearLayout) finder.findRequiredView(source, R.id.headerWrapper, "field 'mHeaderWrapper'");
    view = finder.findRequiredView(source, R.id.splitLine, "field 'mSplitLine'");
    target.mSplitLine = view;
    target.mDownloadSectionListView = (android.widget.ListView) finder.findRequiredView(source, R.id.downloadSectionListView, "field 'mDownloadSectionListView'");
    view = finder.findRequiredView(source, R.id.btnSelected, "field 'mBtnSelected' and method 'confirm'");
    target.mBtnSelected = (android.widget.Button) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View view) {
          target.confirm();
        }
      });
    view = finder.findRequiredView(source, R.id.btnCancel, "field 'mBtnCancel' and method 'cancel'");
    target.mBtnCancel = (android.widget.Button) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View view) {
          target.cancel();
        }
      });
    target.mBtnSelectedWrapper = (android.widget.LinearLayout) finder.findRequiredView(source, R.id.btn_selected_wrapper, "field 'mBtnSelectedWrapper'");
    view = finder.findRequiredView(source, R.id.listWrapper, "field 'mListWrapper'");
    target.mListWrapper = (android.widget.RelativeLayout) view;
  }

  /**
   * Nulls the same nine fields that inject sets.
   */
  public static void reset(com.telrotro.korean.ui.section.CacheSectionsFragment target) {
    target.mShowName = null;
    target.mSelectAllSections = null;
    target.mHeaderWrapper = null;
    target.mSplitLine = null;
    target.mDownloadSectionListView = null;
    target.mBtnSelected = null;
    target.mBtnCancel = null;
    target.mBtnSelectedWrapper = null;
    target.mListWrapper = null;
  }
}
