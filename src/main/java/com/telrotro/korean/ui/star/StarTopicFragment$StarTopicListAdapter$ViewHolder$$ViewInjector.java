/*
 * Fills each of the row holder's sixteen view fields by looking up its id under the source and
 * casting the result to the field's declared type, then nulls every one of them on reset.
 * findRequiredView is handed a field description for each lookup, so a row layout that lacks one
 * of these ids fails during inject rather than later when the row is filled.
 */
package com.telrotro.korean.ui.star;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telrotro.korean.R;
import com.telrotro.korean.widget.AudioItem;

import de.hdodenhof.circleimageview.CircleImageView;

public class StarTopicFragment$StarTopicListAdapter$ViewHolder$$ViewInjector {
  /**
   * ButterKnife.inject on the holder's constructor reaches this method with the row view as
   * source. Each cast assumes the view with that id is of the field's class or a subclass;
   * otherwise a ClassCastException stops the binding part-way through.
   */
  public static void inject(ButterKnife.Finder finder, final StarTopicFragment.StarTopicListAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.num, "field 'mNum'");
    target.mNum = (TextView) view;
    view = finder.findRequiredView(source, R.id.user_name, "field 'mUserName'");
    target.mUserName = (TextView) view;
    view = finder.findRequiredView(source, R.id.square_detail_time, "field 'mSquareDetailTime'");
    target.mSquareDetailTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.show_name, "field 'mShowName'");
    target.mShowName = (TextView) view;
    view = finder.findRequiredView(source, R.id.teach, "field 'mTeach'");
    target.mTeach = (ImageView) view;
    view = finder.findRequiredView(source, R.id.show_name_and_icon, "field 'mShowNameAndIcon'");
    target.mShowNameAndIcon = (LinearLayout) view;
    // The layout must declare the app's own AudioItem widget for square_detail_audio, since the
    // cast here is to that class.
    view = finder.findRequiredView(source, R.id.square_detail_audio, "field 'mSquareDetailAudio'");
    target.mSquareDetailAudio = (AudioItem) view;
    view = finder.findRequiredView(source, R.id.square_detail_content, "field 'mSquareDetailContent'");
    target.mSquareDetailContent = (TextView) view;
    view = finder.findRequiredView(source, R.id.praise, "field 'mPraise'");
    target.mPraise = (ImageView) view;
    view = finder.findRequiredView(source, R.id.praise_count, "field 'mPraiseCount'");
    target.mPraiseCount = (TextView) view;
    view = finder.findRequiredView(source, R.id.view, "field 'mView'");
    target.mView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.view_count, "field 'mViewCount'");
    target.mViewCount = (TextView) view;
    view = finder.findRequiredView(source, R.id.comment, "field 'mComment'");
    target.mComment = (ImageView) view;
    view = finder.findRequiredView(source, R.id.comment_count, "field 'mCommentCount'");
    target.mCommentCount = (TextView) view;
    view = finder.findRequiredView(source, R.id.content, "field 'mContent'");
    target.mContent = (RelativeLayout) view;
    // The photo field needs the CircleImageView class from the circleimageview library in the row
    // layout.
    view = finder.findRequiredView(source, R.id.user_photo, "field 'mUserPhoto'");
    target.mUserPhoto = (CircleImageView) view;
  }

  /**
   * Nulls the same sixteen fields that inject sets, dropping the holder's references to the row
   * views; every field reads null until inject runs again.
   */
  public static void reset(StarTopicFragment.StarTopicListAdapter.ViewHolder target) {
    target.mNum = null;
    target.mUserName = null;
    target.mSquareDetailTime = null;
    target.mShowName = null;
    target.mTeach = null;
    target.mShowNameAndIcon = null;
    target.mSquareDetailAudio = null;
    target.mSquareDetailContent = null;
    target.mPraise = null;
    target.mPraiseCount = null;
    target.mView = null;
    target.mViewCount = null;
    target.mComment = null;
    target.mCommentCount = null;
    target.mContent = null;
    target.mUserPhoto = null;
  }
}
