/*
 * Fills the six view fields of a StarRankActivity.MyViewHolder from one row of the star list,
 * looking up each required view by id and casting it to the field's widget type. reset sets all
 * six fields back to null, so the holder stops referring to the row's views.
 */
package com.telrotro.korean.ui.star;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telrotro.korean.R;

public class StarRankActivity$MyViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, StarRankActivity.MyViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.topic_image, "field 'topicImage'");
    target.topicImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.topic_detail, "field 'topicDetail'");
    target.topicDetail = (TextView) view;
    view = finder.findRequiredView(source, R.id.topic_image_wrapper, "field 'topicImageWrapper'");
    target.topicImageWrapper = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.text_rank, "field 'textRank'");
    target.textRank = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_hot, "field 'textHot'");
    target.textHot = (TextView) view;
    view = finder.findRequiredView(source, R.id.star_name_for, "field 'starNameFor'");
    target.starNameFor = (TextView) view;
  }

  /**
   * Undoes inject field by field, in the same set of six fields that inject assigns.
   */
  public static void reset(StarRankActivity.MyViewHolder target) {
    target.topicImage = null;
    target.topicDetail = null;
    target.topicImageWrapper = null;
    target.textRank = null;
    target.textHot = null;
    target.starNameFor = null;
  }
}
