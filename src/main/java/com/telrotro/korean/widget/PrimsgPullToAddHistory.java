package com.telrotro.korean.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * Chat list of a private conversation: rows gather at the bottom, new rows keep the newest in
 * view while the bottom is shown, and pulling down from the top asks for older messages.
 */
public class PrimsgPullToAddHistory extends PullToRefreshListView {

    public PrimsgPullToAddHistory(Context context) {
        super(context);
        init();
    }

    public PrimsgPullToAddHistory(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        getRefreshableView().setStackFromBottom(true);
        getRefreshableView().setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
    }
}
