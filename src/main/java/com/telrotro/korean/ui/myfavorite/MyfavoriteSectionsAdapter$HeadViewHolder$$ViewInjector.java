/*
 * Binds the head row's one layout view into its view holder and clears it again. inject must run
 * before mHeadItem is read, and reset drops that reference.
 */
package com.telrotro.korean.ui.myfavorite;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.telrotro.korean.R;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class MyfavoriteSectionsAdapter$HeadViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MyfavoriteSectionsAdapter.HeadViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.head_item, "field 'mHeadItem'");
    target.mHeadItem = (LinearLayout) view;
  }

  public static void reset(MyfavoriteSectionsAdapter.HeadViewHolder target) {
    target.mHeadItem = null;
  }
}
