/*
 * Binds the back button wrapper and the wrapper that holds the dynamic list onto an
 * MFriendsGroupActivity, and routes taps on the back wrapper to the activity's click method.
 * inject finds each required view and casts it to the field's type; reset sets both fields back to
 * null.
 */
package com.telrotro.korean.ui.personal;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telrotro.korean.R;

public class MFriendsGroupActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.telrotro.korean.ui.personal.MFriendsGroupActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.backButtonWrapper, "field 'mBackButtonWrapper' and method 'click'");
        target.mBackButtonWrapper = (RelativeLayout) view;
        // The debouncing listener's doClick passes the tapped view on to target.click.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View p0
                    ) {
                        target.click(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.dynamic_friend_wrapper, "field 'mDynamicFriendWrapper'");
        target.mDynamicFriendWrapper = (LinearLayout) view;
    }

    public static void reset(com.telrotro.korean.ui.personal.MFriendsGroupActivity target) {
        target.mBackButtonWrapper = null;
        target.mDynamicFriendWrapper = null;
    }
}
