/*
 * Copies the views of the reply panel layout into the fragment's fields by id and casts each one
 * to its declared widget type, and reset clears them again. inject must run on a view tree that
 * holds every id, because each lookup is a required one.
 */
package com.telrotro.korean.ui.share;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.telrotro.korean.R;

public class ReplyFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ReplyFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.reply, "field 'mReply'");
    target.mReply = (Button) view;
    view = finder.findRequiredView(source, R.id.delete, "field 'mDelete'");
    target.mDelete = (Button) view;
    view = finder.findRequiredView(source, R.id.feedback, "field 'mFeedback'");
    target.mFeedback = (Button) view;
    view = finder.findRequiredView(source, R.id.cancel, "field 'mCancel'");
    target.mCancel = (Button) view;
    view = finder.findRequiredView(source, R.id.pop_layout, "field 'mPopLayout'");
    target.mPopLayout = (LinearLayout) view;
  }

  /**
   * Nulls every field that inject set, so the fragment keeps no references to the old views.
   */
  public static void reset(ReplyFragment target) {
    target.mReply = null;
    target.mDelete = null;
    target.mFeedback = null;
    target.mCancel = null;
    target.mPopLayout = null;
  }
}
