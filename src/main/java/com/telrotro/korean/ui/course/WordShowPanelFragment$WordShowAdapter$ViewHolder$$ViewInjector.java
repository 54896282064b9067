/*
 * Binds the six views of one word-list row to the matching fields of WordShowPanelFragment's
 * ViewHolder, and clears them again. inject looks each view up by id in the source and casts it to
 * the field's type; reset sets the same six fields back to null.
 */
package com.telrotro.korean.ui.course;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telrotro.korean.R;
import com.telrotro.korean.widget.WordPlayerView;

public class WordShowPanelFragment$WordShowAdapter$ViewHolder$$ViewInjector {
  /**
   * findRequiredView fails instead of returning null when an id is missing, and the quoted text
   * names the field in that failure. Each cast throws if the view at that id has another type, so
   * the row layout must match these types.
   */
  public static void inject(ButterKnife.Finder finder, final WordShowPanelFragment.WordShowAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.korean, "field 'mKorean'");
    target.mKorean = (TextView) view;
    view = finder.findRequiredView(source, R.id.speaker, "field 'mSpeaker'");
    target.mSpeaker = (WordPlayerView) view;
    view = finder.findRequiredView(source, R.id.korean_wrapper, "field 'mKoreanWrapper'");
    target.mKoreanWrapper = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.fav, "field 'mFav'");
    target.mFav = (TextView) view;
    view = finder.findRequiredView(source, R.id.fav_wrapper, "field 'mFavWrapper'");
    target.mFavWrapper = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.chinese_wrapper, "field 'mChineseWrapper'");
    target.mChineseWrapper = (LinearLayout) view;
  }

  /**
   * Only the six injected fields are cleared; nothing else in the holder changes.
   */
  public static void reset(WordShowPanelFragment.WordShowAdapter.ViewHolder target) {
    target.mKorean = null;
    target.mSpeaker = null;
    target.mKoreanWrapper = null;
    target.mFav = null;
    target.mFavWrapper = null;
    target.mChineseWrapper = null;
  }
}
