package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * RecyclerView 的扩展：Adapter、ViewHolder 与滚动监听都以 RecyclerViewEx 为类型。
 */
public class RecyclerViewEx extends RecyclerView {

    public RecyclerViewEx(Context context) {
        super(context);
    }

    public RecyclerViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> extends RecyclerView.Adapter<VH> {
    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerViewEx recyclerView, int newState) {
        }

        public void onScrolled(RecyclerViewEx recyclerView, int dx, int dy) {
        }
    }

    private RecyclerView.OnScrollListener mScrollBridge;

    /** 替换（而非追加）滚动监听；传 null 即移除。 */
    public void setOnScrollListener(final OnScrollListener listener) {
        if (mScrollBridge != null) {
            removeOnScrollListener(mScrollBridge);
            mScrollBridge = null;
        }
        if (listener == null) {
            return;
        }
        mScrollBridge = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                listener.onScrollStateChanged(RecyclerViewEx.this, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                listener.onScrolled(RecyclerViewEx.this, dx, dy);
            }
        };
        addOnScrollListener(mScrollBridge);
    }
}
