/*
 * Fills each view field of a list-row holder from the row's source view, and reset sets all of
 * them back to null. inject looks up fourteen ids in turn through the ButterKnife finder and casts
 * each result to the field's declared type. findRequiredView throws when an id is missing, naming
 * the field in its message, so the row layout must contain every id listed here. A widget whose
 * class does not match its field fails at that cast.
 */
package com.telrotro.korean.ui.star;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telrotro.korean.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class StarShowFragment$StarShowListAdapter$HotViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.telrotro.korean.ui.star.StarShowFragment.StarShowListAdapter.HotViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.num, "field 'mNum'");
    target.mNum = (TextView) view;
    view = finder.findRequiredView(source, R.id.user_name, "field 'mUserName'");
    target.mUserName = (TextView) view;
    view = finder.findRequiredView(source, R.id.show_name, "field 'mShowName'");
    target.mShowName = (TextView) view;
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
    target.mContent = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.user_photo, "field 'mUserPhoto'");
    target.mUserPhoto = (CircleImageView) view;
    view = finder.findRequiredView(source, R.id.user_photo_other, "field 'mUserPhotoOther'");
    target.mUserPhotoOther = (CircleImageView) view;
    view = finder.findRequiredView(source, R.id.head, "field 'mHead'");
    target.mHead = (RelativeLayout) view;
    // The detail_time id fills a field named mSquareDetailTime, and the message text names that
    // field.
    view = finder.findRequiredView(source, R.id.detail_time, "field 'mSquareDetailTime'");
    target.mSquareDetailTime = (TextView) view;
  }

  /**
   * Only the holder's references are cleared, and the views themselves are left as they are.
   * Fields are unusable after this until inject runs again.
   */
  public static void reset(com.telrotro.korean.ui.star.StarShowFragment.StarShowListAdapter.HotViewHolder target) {
    target.mNum = null;
    target.mUserName = null;
    target.mShowName = null;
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
    target.mSquareDetailTime = null;
  }
}
