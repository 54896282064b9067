/*
 * Binds eleven views from the detail layout onto fields of a MofunWebAllInOne instance, and clears
 * those fields again. inject looks up each view by resource id through the ButterKnife finder on
 * the given source and casts it to the field's type. reset sets the same fields back to null.
 */
package com.telrotro.korean.ui.mofunshow;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import butterknife.ButterKnife;

import com.telrotro.korean.R;

public class MofunWebAllInOne$$ViewInjector {
    /**
     * Every lookup is required. The quoted text names the field in the error ButterKnife raises
     * when an id is absent from source, so a layout without one of these ids stops injection at
     * that view. Views assigned to WebView, ImageView, FrameLayout or ViewSwitcher fields are
     * cast, and a view of another class fails at that cast.
     */
    public static void inject(ButterKnife.Finder finder, final MofunWebAllInOne target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.float_return, "field 'float_return'");
        target.float_return = view;
        view = finder.findRequiredView(source, R.id.float_title_bar, "field 'float_title_bar'");
        target.float_title_bar = view;
        target.mWebView = (WebView) finder.findRequiredView(source, R.id.webView, "field 'mWebView'");
        view = finder.findRequiredView(source, R.id.empty_view_root, "field 'mEmptyView'");
        target.mEmptyView = view;
        target.mEmptyViewIndicator = (ImageView) finder.findRequiredView(source, R.id.empty_view_indicator, "field 'mEmptyViewIndicator'");
        view = finder.findRequiredView(source, R.id.to_record_this, "field 'to_record_this'");
        target.to_record_this = view;
        view = finder.findRequiredView(source, R.id.mfs_detail_share, "field 'mfs_detail_share'");
        target.mfs_detail_share = view;
        target.mCommentBarPart1 = (FrameLayout) finder.findRequiredView(source, R.id.comment_bar_part1, "field 'mCommentBarPart1'");
        view = finder.findRequiredView(source, R.id.comment_bar_part2, "field 'mCommentBarPart2'");
        target.mCommentBarPart2 = (FrameLayout) view;
        view = finder.findRequiredView(source, R.id.send_comment, "field 'mSendComment'");
        target.mSendComment = view;
        target.mCommentBarWrapper = (ViewSwitcher) finder.findRequiredView(source, R.id.comment_bar_wrapper, "field 'mCommentBarWrapper'");
    }

    /**
     * Clears exactly the fields that inject sets, dropping the activity's references to its views.
     */
    public static void reset(MofunWebAllInOne target) {
        target.float_return = null;
        target.float_title_bar = null;
        target.mWebView = null;
        target.mEmptyView = null;
        target.mEmptyViewIndicator = null;
        target.to_record_this = null;
        target.mfs_detail_share = null;
        target.mCommentBarPart1 = null;
        target.mCommentBarPart2 = null;
        target.mSendComment = null;
        target.mCommentBarWrapper = null;
    }
}
