/*
 * Measures every child to exactly one cell and places it by index, with the column being index mod
 * columns and the row being index div columns. The column count is the width divided by the cell
 * width, and is at least one. The measured height is the row count times the cell height, as
 * limited by the parent's spec.
 */
package com.telrotro.korean.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out as a grid of equal cells, left to right and then row by row, as many
 * cells per row as fit the width.
 */
public class AlphabetLayout extends ViewGroup {

    /**
     * Cell sizes start at 1 and the setters keep them at least 1, so columns() never divides by
     * zero.
     */
    private int mCellWidth = 1;
    private int mCellHeight = 1;

    public AlphabetLayout(Context context) {
        super(context);
    }

    public AlphabetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCellWidth(int cellWidth) {
        mCellWidth = Math.max(1, cellWidth);
        requestLayout();
    }

    public void setCellHeight(int cellHeight) {
        mCellHeight = Math.max(1, cellHeight);
        requestLayout();
    }

    private int columns(int width) {
        return Math.max(1, width / mCellWidth);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cellW = MeasureSpec.makeMeasureSpec(mCellWidth, MeasureSpec.EXACTLY);
        int cellH = MeasureSpec.makeMeasureSpec(mCellHeight, MeasureSpec.EXACTLY);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(cellW, cellH);
        }
        // Ceiling division: 10 children in 4 columns need (10 + 3) / 4 = 3 rows.
        int rows = (count + columns(width) - 1) / columns(width);
        setMeasuredDimension(width, resolveSize(rows * mCellHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Columns are recomputed from the laid-out width, so they match onMeasure when the parent
        // grants the measured width.
        int columns = columns(r - l);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left = (i % columns) * mCellWidth;
            int top = (i / columns) * mCellHeight;
            child.layout(left, top, left + mCellWidth, top + mCellHeight);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(mCellWidth, mCellHeight);
    }
}
