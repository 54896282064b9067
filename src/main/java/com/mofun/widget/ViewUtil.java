package com.mofun.widget;

import android.view.View;
import android.view.ViewTreeObserver;

public class ViewUtil {
    /**
     * 只在下一次全局布局完成时回调一次，回调前先移除监听。
     */
    public static void onGlobalLayoutOnce(final View view, final ViewTreeObserver.OnGlobalLayoutListener listener) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                listener.onGlobalLayout();
            }
        });
    }
}
