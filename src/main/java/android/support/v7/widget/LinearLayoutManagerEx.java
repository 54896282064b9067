package android.support.v7.widget;

import android.content.Context;

/**
 * 供 RecyclerViewEx 使用的线性布局管理器。
 */
public class LinearLayoutManagerEx extends LinearLayoutManager {

    public LinearLayoutManagerEx(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
