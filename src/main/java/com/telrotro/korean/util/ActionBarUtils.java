/*
 * Turns off the ActionBar's show and hide animation, and does nothing when no ActionBar is given.
 */
package com.telrotro.korean.util;

import android.support.v7.app.ActionBar;

public class ActionBarUtils {
    /** 关闭 ActionBar 显示/隐藏时的动画 */
    public static void disableABCShowHideAnimation(ActionBar actionBar) {
        if (actionBar != null) {
            actionBar.setShowHideAnimationEnabled(false);
        }
    }
}
