/*
 * Binds the partner avatar of a new-audio row onto NewAudioViewHolder after the shared
 * SquareDetailView fields are bound, and reset nulls the shared fields and then that avatar.
 */
package com.telrotro.korean.ui.square;

import android.view.View;

import butterknife.ButterKnife;

import com.telrotro.korean.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class SquareDtailAdapter$NewAudioViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SquareDtailAdapter.NewAudioViewHolder target, Object source) {
    SquareDtailAdapter$SquareDetailView$$ViewInjector.inject(finder, target, source);
    View view;
    // The hot-audio row looks up the same id, so both layouts must define it.
    view = finder.findRequiredView(source, R.id.user_photo_other, "field 'user_photo_other'");
    target.user_photo_other = (CircleImageView) view;
  }

  public static void reset(SquareDtailAdapter.NewAudioViewHolder target) {
    SquareDtailAdapter$SquareDetailView$$ViewInjector.reset(target);
    target.user_photo_other = null;
  }
}
