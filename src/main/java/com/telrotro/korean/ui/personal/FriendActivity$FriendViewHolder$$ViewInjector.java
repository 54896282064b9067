/*
 * Binds the seven views of one friend list row onto a FriendViewHolder, and reset clears them
 * again. The holder's constructor passes its inflated row to ButterKnife, which reaches inject
 * here, so each row gets one holder with its own references. Each lookup is required, so the row
 * layout must contain every listed id or injection fails.
 */
package com.telrotro.korean.ui.personal;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telrotro.korean.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class FriendActivity$FriendViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, FriendActivity.FriendViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.friend_info, "field 'friend_info'");
    target.friend_info = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.user_photo, "field 'user_photo'");
    target.user_photo = (CircleImageView) view;
    view = finder.findRequiredView(source, R.id.user_name, "field 'user_name'");
    target.user_name = (TextView) view;
    view = finder.findRequiredView(source, R.id.focused, "field 'focused'");
    target.focused = (TextView) view;
    view = finder.findRequiredView(source, R.id.each_focus, "field 'each_focus'");
    target.each_focus = (TextView) view;
    view = finder.findRequiredView(source, R.id.add_focus, "field 'add_focus'");
    target.add_focus = (TextView) view;
    // The field name differs from the layout id: the view with id imageViewUnread is stored in
    // img_unread.
    view = finder.findRequiredView(source, R.id.imageViewUnread, "field 'img_unread'");
    target.img_unread = (ImageView) view;
  }

  /**
   * reset nulls all seven fields, so the holder must be injected again before any of its views are
   * used.
   */
  public static void reset(FriendActivity.FriendViewHolder target) {
    target.friend_info = null;
    target.user_photo = null;
    target.user_name = null;
    target.focused = null;
    target.each_focus = null;
    target.add_focus = null;
    target.img_unread = null;
  }
}
