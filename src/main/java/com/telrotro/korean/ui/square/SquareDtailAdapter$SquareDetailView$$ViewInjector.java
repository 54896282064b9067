/*
 * Holds the shared part of every square row binding. inject looks up the praise, view and comment
 * counters, the poster's avatar and name, the title and the time by id and stores them in
 * SquareDetailView, and reset sets the same seven fields to null. Each subclass injector calls
 * these two methods before handling its own fields, so every row layout must contain all seven
 * ids.
 */
package com.telrotro.korean.ui.square;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telrotro.korean.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class SquareDtailAdapter$SquareDetailView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SquareDtailAdapter.SquareDetailView target, Object source) {
    View view;
    // A missing id makes findRequiredView fail with a message built from this field description.
    view = finder.findRequiredView(source, R.id.praise_count, "field 'praise_count'");
    target.praise_count = (TextView) view;
    view = finder.findRequiredView(source, R.id.view_count, "field 'view_count'");
    target.view_count = (TextView) view;
    view = finder.findRequiredView(source, R.id.comment_count, "field 'comment_count'");
    target.comment_count = (TextView) view;
    view = finder.findRequiredView(source, R.id.user_photo, "field 'user_photo'");
    target.user_photo = (CircleImageView) view;
    view = finder.findRequiredView(source, R.id.user_name, "field 'user_name'");
    target.user_name = (TextView) view;
    view = finder.findRequiredView(source, R.id.show_name, "field 'show_name'");
    target.show_name = (TextView) view;
    view = finder.findRequiredView(source, R.id.square_detail_time, "field 'square_detail_time'");
    target.square_detail_time = (TextView) view;
  }

  public static void reset(SquareDtailAdapter.SquareDetailView target) {
    target.praise_count = null;
    target.view_count = null;
    target.comment_count = null;
    target.user_photo = null;
    target.user_name = null;
    target.show_name = null;
    target.square_detail_time = null;
  }
}
