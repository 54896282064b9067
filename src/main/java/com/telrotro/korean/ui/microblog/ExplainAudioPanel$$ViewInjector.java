/*
 * Binds the views of an ExplainAudioPanel layout to the panel's fields and connects six click
 * handlers to panel methods. inject looks up each view by resource id under source, casts it to
 * the field's type and stores it on target. Clickable views also get a listener that forwards to
 * the matching panel method. reset clears all fourteen view fields, so inject must run again
 * before the panel touches its views.
 */
package com.telrotro.korean.ui.microblog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mofun.widget.SmoothlySeekBar;
import com.telrotro.korean.R;

public class ExplainAudioPanel$$ViewInjector {
  /**
   * Each lookup goes through findRequiredView, which throws an exception quoting the given field
   * and method text when an id is absent. Binding therefore stops at the first missing id, with
   * only the fields before it assigned. Each cast throws ClassCastException if the layout declares
   * a different view type for that id.
   */
  public static void inject(ButterKnife.Finder finder, final ExplainAudioPanel target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.switchRecordPanel, "field 'mSwitchRecordPanel' and method 'managerRecordPanel'");
    target.mSwitchRecordPanel = (ImageButton) view;
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still pending.
    // A fast double tap on the toggle therefore calls managerRecordPanel once, not twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.managerRecordPanel();
        }
      });
    view = finder.findRequiredView(source, R.id.audioRecordDuraton, "field 'mAudioRecordDuraton'");
    target.mAudioRecordDuraton = (TextView) view;
    view = finder.findRequiredView(source, R.id.audioCurrentPlayTime, "field 'mAudioCurrentPlayTime'");
    target.mAudioCurrentPlayTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.audioSeekBar, "field 'mAudioSeekBar'");
    target.mAudioSeekBar = (SmoothlySeekBar) view;
    view = finder.findRequiredView(source, R.id.audioTotalDuration, "field 'mAudioTotalDuration'");
    target.mAudioTotalDuration = (TextView) view;
    view = finder.findRequiredView(source, R.id.audioDeleteButton, "field 'mAudioDeleteButton'");
    target.mAudioDeleteButton = (ImageButton) view;
    // The click is attached to the wrapper, not to the delete icon inside it, so a tap anywhere in
    // the row calls deleteAudioResource.
    view = finder.findRequiredView(source, R.id.audioDeleteWrapper, "field 'mAudioDeleteWrapper' and method 'deleteAudioResource'");
    target.mAudioDeleteWrapper = (LinearLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.deleteAudioResource();
        }
      });
    view = finder.findRequiredView(source, R.id.audioPlayWrapper, "field 'mAudioPlayWrapper'");
    target.mAudioPlayWrapper = (LinearLayout) view;
    // One listener is enough for the play button, because play() itself switches between pausing
    // and starting playback.
    view = finder.findRequiredView(source, R.id.playAudio, "field 'mPlayAudio' and method 'play'");
    target.mPlayAudio = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.play();
        }
      });
    view = finder.findRequiredView(source, R.id.audioStartRecord, "field 'mAudioStartRecord' and method 'startRecord'");
    target.mAudioStartRecord = (ImageButton) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.startRecord();
        }
      });
    view = finder.findRequiredView(source, R.id.audioPauseRecord, "field 'mAudioPauseRecord' and method 'pauseRecord'");
    target.mAudioPauseRecord = (ImageButton) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.pauseRecord();
        }
      });
    view = finder.findRequiredView(source, R.id.stopRecord, "field 'mStopRecord' and method 'stopRecord'");
    target.mStopRecord = (ImageButton) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.stopRecord();
        }
      });
    view = finder.findRequiredView(source, R.id.recordPanel, "field 'mRecordPanel'");
    target.mRecordPanel = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.audioMaxLengthNotice, "field 'mAudioMaxLengthNotice'");
    target.mAudioMaxLengthNotice = (TextView) view;
  }

  /**
   * Clears only the field references. Listeners already set on the views stay attached, and they
   * still hold target.
   */
  public static void reset(ExplainAudioPanel target) {
    target.mSwitchRecordPanel = null;
    target.mAudioRecordDuraton = null;
    target.mAudioCurrentPlayTime = null;
    target.mAudioSeekBar = null;
    target.mAudioTotalDuration = null;
    target.mAudioDeleteButton = null;
    target.mAudioDeleteWrapper = null;
    target.mAudioPlayWrapper = null;
    target.mPlayAudio = null;
    target.mAudioStartRecord = null;
    target.mAudioPauseRecord = null;
    target.mStopRecord = null;
    target.mRecordPanel = null;
    target.mAudioMaxLengthNotice = null;
  }
}
