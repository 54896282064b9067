/*
 * Connects VideoFullScreenActivity's view fields to the views found in the source by id, and wires
 * two of those views to its methods through debouncing click listeners. inject looks up each
 * required view, casts it to the field's type and assigns it. The return bar calls
 * back2SectionList and the play button calls start. reset sets every bound field to null but
 * leaves the click listeners on the views.
 */
package com.telrotro.korean.ui.section;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telrotro.korean.R;

public class VideoFullScreenActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final VideoFullScreenActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mfs_mp_component, "field 'mMfsMpComponent'");
    target.mMfsMpComponent = (RelativeLayout)view;
    view = finder.findRequiredView(source, R.id.float_return, "field 'mFloatReturn' and method 'back2SectionList'");
    target.mFloatReturn = (LinearLayout)view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap leads to a single
    // back2SectionList call.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.back2SectionList();
        }
      });
    view = finder.findRequiredView(source, R.id.float_title_bar, "field 'mFloatTitleBar'");
    target.mFloatTitleBar = (RelativeLayout)view;
    view = finder.findRequiredView(source, R.id.fav_dubbing_show, "field 'mFavDubbingShow'");
    target.mFavDubbingShow = (ImageView)view;
    view = finder.findRequiredView(source, R.id.fav_section_wrapper, "field 'mFavSectionWrapper'");
    target.mFavSectionWrapper = (LinearLayout)view;
    view = finder.findRequiredView(source, R.id.play, "field 'mPlay' and method 'start'");
    target.mPlay = (ImageButton)view;
    // The play button calls the same start method that onCreate runs once the player exists.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.start();
        }
      });
  }

  public static void reset(VideoFullScreenActivity target) {
    target.mMfsMpComponent = null;
    target.mFloatReturn = null;
    target.mFloatTitleBar = null;
    target.mFavDubbingShow = null;
    target.mFavSectionWrapper = null;
    target.mPlay = null;
  }
}
