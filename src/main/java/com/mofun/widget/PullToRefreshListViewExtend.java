package com.mofun.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 下拉刷新列表，布局中使用。
 */
public class PullToRefreshListViewExtend extends PullToRefreshListView {

    public PullToRefreshListViewExtend(Context context) {
        super(context);
    }

    public PullToRefreshListViewExtend(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
