/*
 * Connects one section row's title text, selection check box and download status text to a
 * ViewHolder, and clears them again. inject looks up each id under source, which is the inflated
 * row, so every id must exist in that row layout. reset nulls the same three fields.
 */
package com.telrotro.korean.ui.section;

import android.view.View;

import butterknife.ButterKnife;

import com.telrotro.korean.R;

public class CacheSectionsFragment$SectionDownloadAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.telrotro.korean.ui.section.CacheSectionsFragment.SectionDownloadAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sectionTitle, "field 'mSectionTitle'");
    target.mSectionTitle = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.checkSelected, "field 'mCheckSelected'");
    target.mCheckSelected = (android.widget.CheckBox) view;
    view = finder.findRequiredView(source, R.id.downloadStatus, "field 'mDownloadStatus'");
    target.mDownloadStatus = (android.widget.TextView) view;
  }

  public static void reset(com.telrotro.korean.ui.section.CacheSectionsFragment.SectionDownloadAdapter.ViewHolder target) {
    target.mSectionTitle = null;
    target.mCheckSelected = null;
    target.mDownloadStatus = null;
  }
}
