/*
 * Binds the four views of the local sections screen to an activity's fields by id and routes taps
 * on the back row to the activity's onClick. inject finds each required view, casts it to the
 * field's type and assigns it; reset sets the same four fields back to null so the activity no
 * longer holds the views.
 */
package com.telrotro.korean.ui.personal;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telrotro.korean.R;

public class LocalSectionsActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.telrotro.korean.ui.personal.LocalSectionsActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.personal_local_recyclerview, "field 'personal_local_recyclerview'");
        target.personal_local_recyclerview = (RecyclerView) view;
        view = finder.findRequiredView(source, R.id.personal_local_back, "field 'personal_local_back' and method 'onClick'");
        target.personal_local_back = (RelativeLayout) view;
        // Taps reach the activity through DebouncingOnClickListener.doClick, which hands the
        // tapped view to target.onClick.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.editbtn, "field 'editbtn'");
        target.editbtn = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.edit, "field 'edit'");
        target.edit = (TextView) view;
    }

    public static void reset(com.telrotro.korean.ui.personal.LocalSectionsActivity target) {
        target.personal_local_recyclerview = null;
        target.personal_local_back = null;
        target.editbtn = null;
        target.edit = null;
    }
}
