package com.telrotro.korean.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.mofun.widget.PullToRefreshListViewExtend;
import com.telrotro.korean.R;

/**
 * Puts a plain message on a pull-to-refresh list that has no rows: the config tells which.
 */
public class EmptyViewUtils {

    public static class EmptyViewConfig {
        /** Message shown when the list has nothing in it. */
        public int messageResId = R.string.widget_empty_list;
    }

    /** For a list whose rows could not be loaded. */
    public static class LoadingViewConfig extends EmptyViewConfig {
        public LoadingViewConfig() {
            messageResId = R.string.widget_load_failed;
        }
    }

    public static void setDefaultEmptyView(PullToRefreshListViewExtend listView, EmptyViewConfig config) {
        Context context = listView.getContext();
        TextView emptyView = new TextView(context);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setTextColor(Color.parseColor("#8c8c8c"));
        emptyView.setText(config.messageResId);
        listView.setEmptyView(emptyView);
    }
}
