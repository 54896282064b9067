package com.telrotro.korean.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A frame that can cover its content with a loading mask. wrap() puts one around any view that
 * is not already inside one.
 */
public class CustomLoadingLayout extends FrameLayout {

    private RecordingMask.LoadingMask mLoadingMask;

    public CustomLoadingLayout(Context context) {
        super(context);
    }

    public CustomLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns the view itself if it is a CustomLoadingLayout, or the one it already sits in.
     * Otherwise a new one takes the view's place, index, layout params and id in its parent, and
     * holds the view, so a later findViewById with that id finds the wrapper first.
     */
    public static CustomLoadingLayout wrap(View view) {
        if (view instanceof CustomLoadingLayout) {
            return (CustomLoadingLayout) view;
        }
        if (view.getParent() instanceof CustomLoadingLayout) {
            return (CustomLoadingLayout) view.getParent();
        }
        CustomLoadingLayout wrapper = new CustomLoadingLayout(view.getContext());
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(view);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            parent.removeViewAt(index);
            parent.addView(wrapper, index, params);
            wrapper.setId(view.getId());
        }
        wrapper.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return wrapper;
    }

    public void showLoading() {
        if (mLoadingMask == null) {
            mLoadingMask = new RecordingMask.LoadingMask(getContext());
            mLoadingMask.attachTo(this);
        }
        mLoadingMask.show();
    }

    public void hideLoading() {
        if (mLoadingMask != null) {
            mLoadingMask.hide();
        }
    }

    /**
     * The mask view, or null before the first showLoading().
     */
    public View getLoadingMask() {
        return mLoadingMask == null ? null : mLoadingMask.getView();
    }
}
