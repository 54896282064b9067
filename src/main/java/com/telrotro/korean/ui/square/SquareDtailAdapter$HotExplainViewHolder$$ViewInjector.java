/*
 * Fills a HotExplainViewHolder from its item view. The shared counter, user and title views come
 * from the SquareDetailView injector, and then this class looks up the rank label, text preview,
 * audio item, picture marker and clickable content area by id and casts each one to its field
 * type. reset undoes this by nulling the shared fields and then these five.
 */
package com.telrotro.korean.ui.square;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telrotro.korean.R;
import com.telrotro.korean.widget.AudioItem;

public class SquareDtailAdapter$HotExplainViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SquareDtailAdapter.HotExplainViewHolder target, Object source) {
    SquareDtailAdapter$SquareDetailView$$ViewInjector.inject(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.num, "field 'num'");
    target.num = (TextView) view;
    view = finder.findRequiredView(source, R.id.square_detail_content, "field 'square_detail_content'");
    target.square_detail_content = (TextView) view;
    view = finder.findRequiredView(source, R.id.square_detail_audio, "field 'square_detail_audio'");
    target.square_detail_audio = (AudioItem) view;
    view = finder.findRequiredView(source, R.id.teach, "field 'teach'");
    target.teach = (ImageView) view;
    // The view with id content goes into the field mContent, and the quoted name in the
    // description is the field name, not the id.
    view = finder.findRequiredView(source, R.id.content, "field 'mContent'");
    target.mContent = (RelativeLayout) view;
  }

  public static void reset(SquareDtailAdapter.HotExplainViewHolder target) {
    SquareDtailAdapter$SquareDetailView$$ViewInjector.reset(target);
    target.num = null;
    target.square_detail_content = null;
    target.square_detail_audio = null;
    target.teach = null;
    target.mContent = null;
  }
}
