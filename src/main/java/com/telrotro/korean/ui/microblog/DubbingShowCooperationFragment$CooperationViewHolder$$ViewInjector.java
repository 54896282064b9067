/*
 * Fills one cooperation row's holder with its child views and clears them again. inject looks up
 * each id inside source through the Finder, casts it to the field's type and assigns it. reset
 * nulls the same twelve fields. ButterKnife.inject(this, view) in the holder's constructor leads
 * here, with the row view as source.
 */
package com.telrotro.korean.ui.microblog;

import android.view.View;

import butterknife.ButterKnife;

import com.telrotro.korean.R;

public class DubbingShowCooperationFragment$CooperationViewHolder$$ViewInjector {
  /**
   * Every lookup is required. If the row layout lacks any of these ids, findRequiredView throws;
   * if it declares another widget type, the cast throws.
   */
  public static void inject(ButterKnife.Finder finder, final com.telrotro.korean.ui.microblog.DubbingShowCooperationFragment.CooperationViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.user_name, "field 'mUserName'");
    target.mUserName = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.square_detail_time, "field 'mSquareDetailTime'");
    target.mSquareDetailTime = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.praise, "field 'mPraise'");
    target.mPraise = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.praise_count, "field 'mPraiseCount'");
    target.mPraiseCount = (android.widget.TextView) view;
    // The id is literally view and the field mView, cast to ImageView rather than a generic View.
    view = finder.findRequiredView(source, R.id.view, "field 'mView'");
    target.mView = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.view_count, "field 'mViewCount'");
    target.mViewCount = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.comment, "field 'mComment'");
    target.mComment = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.comment_count, "field 'mCommentCount'");
    target.mCommentCount = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.content, "field 'mContent'");
    target.mContent = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.user_photo, "field 'mUserPhoto'");
    // Both avatar fields are de.hdodenhof CircleImageView, so the row layout must declare that
    // class for user_photo and user_photo_other.
    target.mUserPhoto = (de.hdodenhof.circleimageview.CircleImageView) view;
    view = finder.findRequiredView(source, R.id.user_photo_other, "field 'mUserPhotoOther'");
    target.mUserPhotoOther = (de.hdodenhof.circleimageview.CircleImageView) view;
    view = finder.findRequiredView(source, R.id.head, "field 'mHead'");
    target.mHead = (android.widget.RelativeLayout) view;
  }

  public static void reset(com.telrotro.korean.ui.microblog.DubbingShowCooperationFragment.CooperationViewHolder target) {
    target.mUserName = null;
    target.mSquareDetailTime = null;
    target.mPraise = null;
    target.mPraiseCount = null;
    target.mView = null;
    target.mViewCount = null;
    target.mComment = null;
    target.mCommentCount = null;
    target.mContent = null;
    target.mUserPhoto = null;
    target.mUserPhotoOther = null;
    target.mHead = null;
  }
}
