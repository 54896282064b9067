/*
 * Fills the five widgets of a conversation row's view holder from the inflated row view, casting
 * each to its declared type, and reset sets them back to null. The adapter's MyViewHolder
 * constructor calls inject once for each newly inflated row. Recycled rows keep their holder
 * through the view tag, so this lookup is not repeated for them.
 */
package com.telrotro.korean.ui.primsg;

import android.view.View;

import butterknife.ButterKnife;

import com.telrotro.korean.R;

public class PriMsgsDialogFragment$PrimsgDialogsAdapter$MyViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.telrotro.korean.ui.primsg.PriMsgsDialogFragment.PrimsgDialogsAdapter.MyViewHolder target, Object source) {
    View view;
    // Each id must exist in the row layout, or findRequiredView throws.
    view = finder.findRequiredView(source, R.id.imageViewUserThumbnails, "field 'tumbnails'");
    target.tumbnails = (de.hdodenhof.circleimageview.CircleImageView) view;
    view = finder.findRequiredView(source, R.id.imageViewUnread, "field 'img_unread'");
    target.img_unread = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.textViewUserName, "field 'user_name'");
    target.user_name = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.textViewPrimsgContent, "field 'primsg_content'");
    target.primsg_content = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.textViewTimestamp, "field 'timestamp'");
    target.timestamp = (android.widget.TextView) view;
  }

  public static void reset(com.telrotro.korean.ui.primsg.PriMsgsDialogFragment.PrimsgDialogsAdapter.MyViewHolder target) {
    target.tumbnails = null;
    target.img_unread = null;
    target.user_name = null;
    target.primsg_content = null;
    target.timestamp = null;
  }
}
