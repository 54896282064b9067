package com.telrotro.korean.ui.myfavorite;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.telrotro.korean.R;
import com.telrotro.korean.devices.DisplayAdapter;

/**
 * HeadFooterAdapter with an edit (delete) state and a last-page flag. In the delete state every
 * data row's root slides 60dp left and the row's delete_btn shows; the footer ("no more") shows
 * only once the last page is loaded.
 */
public abstract class HeadFooterAdapterEdit extends HeadFooterAdapter {
    private boolean mDeleteState;
    private boolean mLastPage;

    public HeadFooterAdapterEdit(Context context, boolean deleteState) {
        super(context);
        mDeleteState = deleteState;
    }

    public void setDeleteState(boolean deleteState) {
        mDeleteState = deleteState;
    }

    public void setLastPage(boolean lastPage) {
        mLastPage = lastPage;
    }

    public boolean isLastPage() {
        return mLastPage;
    }

    /**
     * Subclasses set holder.root before calling this.
     */
    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ItemViewHolder holder = (ItemViewHolder) viewHolder;
        holder.root.setTranslationX(mDeleteState ? -DisplayAdapter.dip2px(mContext, 60) : 0);
        View deleteBtn = holder.itemView.findViewById(R.id.delete_btn);
        if (deleteBtn != null) {
            deleteBtn.setVisibility(mDeleteState ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == getDataCount() + 1) {
            // A gone row still takes its height in a RecyclerView, so the height goes too.
            holder.itemView.setVisibility(mLastPage ? View.VISIBLE : View.GONE);
            holder.itemView.getLayoutParams().height = mLastPage ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
        }
        super.onBindViewHolder(holder, position);
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public View root;

        public ItemViewHolder(View itemView) {
            super(itemView);
            root = itemView;
        }
    }
}
