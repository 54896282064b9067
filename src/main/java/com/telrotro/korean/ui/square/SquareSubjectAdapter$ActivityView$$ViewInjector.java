/*
 * Binds the image and name views of one list row to the ActivityView holder's fields; reset clears
 * both fields to null.
 */
package com.telrotro.korean.ui.square;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.github.siyamed.shapeimageview.mask.PorterShapeImageView;
import com.telrotro.korean.R;

public class SquareSubjectAdapter$ActivityView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SquareSubjectAdapter.ActivityView target, Object source) {
    View view;
    // Both views are required, so a row layout lacking either one fails at lookup.
    view = finder.findRequiredView(source, R.id.activity_image, "field 'activity_image'");
    target.activity_image = (PorterShapeImageView) view;
    view = finder.findRequiredView(source, R.id.activity_name, "field 'activity_name'");
    target.activity_name = (TextView) view;
  }

  public static void reset(SquareSubjectAdapter.ActivityView target) {
    target.activity_image = null;
    target.activity_name = null;
  }
}
