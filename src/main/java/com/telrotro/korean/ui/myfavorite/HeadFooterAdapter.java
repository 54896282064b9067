/*
 * Subclasses supply the data count and the three kinds of holder. The base turns a position into a
 * view type and sends creation and binding to the matching abstract method. getItemViewType is the
 * one place that decides which position is which, and onBindViewHolder calls it again on each
 * bind, so header and footer always reach their own bind methods.
 */
package com.telrotro.korean.ui.myfavorite;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * RecyclerView adapter with one header row and one footer row around the data rows: position 0 is
 * the header, positions 1 to getDataCount() are the data rows (data index position - 1) and the
 * last position is the footer.
 */
public abstract class HeadFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEAD = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOT = 2;

    protected Context mContext;

    public HeadFooterAdapter(Context context) {
        mContext = context;
    }

    public abstract RecyclerView.ViewHolder onCreateHeadViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent);

    public abstract void onBindHeadViewHolder(RecyclerView.ViewHolder viewHolder, int position);

    public abstract void onBindFootViewHolder(RecyclerView.ViewHolder viewHolder, int position);

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position);

    public abstract int getDataCount();

    @Override
    public int getItemCount() {
        // Example: 3 data rows give 5 positions, 0 for the header, 1 to 3 for data and 4 for the
        // footer. With no data there are 2, the header and the footer at position 1.
        return getDataCount() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEAD;
        }
        return position == getDataCount() + 1 ? TYPE_FOOT : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEAD) {
            return onCreateHeadViewHolder(parent);
        }
        // Any type other than head or foot creates an item holder.
        return viewType == TYPE_FOOT ? onCreateFooterViewHolder(parent) : onCreateItemViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_HEAD:
                onBindHeadViewHolder(holder, position);
                break;
            case TYPE_FOOT:
                onBindFootViewHolder(holder, position);
                break;
            // Data rows reach onBindItemViewHolder with the adapter position, not the data index.
            default:
                onBindItemViewHolder(holder, position);
        }
    }

    public static class HeadViewHolder extends RecyclerView.ViewHolder {
        public HeadViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class FootViewHolder extends RecyclerView.ViewHolder {
        public FootViewHolder(View itemView) {
            super(itemView);
        }
    }
}
