/*
 * Binds the explanation parts of a new-explain row, the audio item, text preview, picture marker
 * and clickable content area, onto NewExplainViewHolder after the shared SquareDetailView fields.
 * Unlike the hot-explain row, this one has no rank label. reset nulls the shared fields first and
 * then these four.
 */
package com.telrotro.korean.ui.square;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telrotro.korean.R;
import com.telrotro.korean.widget.AudioItem;

public class SquareDtailAdapter$NewExplainViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SquareDtailAdapter.NewExplainViewHolder target, Object source) {
    SquareDtailAdapter$SquareDetailView$$ViewInjector.inject(finder, target, source);
    View view;
    // Each lookup is required, so building this holder from a layout that lacks any of these ids
    // fails here rather than at bind time.
    view = finder.findRequiredView(source, R.id.square_detail_audio, "field 'square_detail_audio'");
    target.square_detail_audio = (AudioItem) view;
    view = finder.findRequiredView(source, R.id.square_detail_content, "field 'square_detail_content'");
    target.square_detail_content = (TextView) view;
    view = finder.findRequiredView(source, R.id.teach, "field 'teach'");
    target.teach = (ImageView) view;
    view = finder.findRequiredView(source, R.id.content, "field 'mContent'");
    target.mContent = (RelativeLayout) view;
  }

  public static void reset(SquareDtailAdapter.NewExplainViewHolder target) {
    SquareDtailAdapter$SquareDetailView$$ViewInjector.reset(target);
    target.square_detail_audio = null;
    target.square_detail_content = null;
    target.teach = null;
    target.mContent = null;
  }
}
