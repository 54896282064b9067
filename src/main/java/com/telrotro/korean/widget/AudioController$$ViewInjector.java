/*
 * Binds the five views of the audio controller layout onto AudioController's fields, and clears
 * them in reset. inject does a required lookup for each id and casts the result to the seek bar,
 * text view or layout type of its field. AudioController runs it through ButterKnife.inject in
 * makeControllerView. The views must be bound before its listeners and setters run. reset nulls
 * the same five fields.
 */
package com.telrotro.korean.widget;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mofun.widget.SmoothlySeekBar;
import com.telrotro.korean.R;

public class AudioController$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AudioController target, Object source) {
    View view;
    // The quoted field text names the field in the failure message if the id is missing from the
    // layout.
    view = finder.findRequiredView(source, R.id.audio_seek_bar, "field 'mAudioSeekBar'");
    target.mAudioSeekBar = (SmoothlySeekBar) view;
    view = finder.findRequiredView(source, R.id.progress_time, "field 'mProgressTime'");
    target.mProgressTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.time_split, "field 'mTimeSplit'");
    target.mTimeSplit = (TextView) view;
    view = finder.findRequiredView(source, R.id.whole_time, "field 'mWholeTime'");
    target.mWholeTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.loading_wrapper, "field 'mLoadingWrapper'");
    target.mLoadingWrapper = (RelativeLayout) view;
  }

  public static void reset(AudioController target) {
    target.mAudioSeekBar = null;
    target.mProgressTime = null;
    target.mTimeSplit = null;
    target.mWholeTime = null;
    target.mLoadingWrapper = null;
  }
}
