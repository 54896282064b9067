/*
 * Binds the two extra views of the hot-audio row, the rank label and the partner avatar, onto a
 * HotAudioViewHolder through ButterKnife's Finder, after first filling the shared fields through
 * the SquareDetailView injector; reset clears the shared fields first and then these two.
 */
package com.telrotro.korean.ui.square;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telrotro.korean.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class SquareDtailAdapter$HotAudioViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SquareDtailAdapter.HotAudioViewHolder target, Object source) {
    SquareDtailAdapter$SquareDetailView$$ViewInjector.inject(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.num, "field 'num'");
    target.num = (TextView) view;
    view = finder.findRequiredView(source, R.id.user_photo_other, "field 'user_photo_other'");
    target.user_photo_other = (CircleImageView) view;
  }

  public static void reset(SquareDtailAdapter.HotAudioViewHolder target) {
    SquareDtailAdapter$SquareDetailView$$ViewInjector.reset(target);
    target.num = null;
    target.user_photo_other = null;
  }
}
