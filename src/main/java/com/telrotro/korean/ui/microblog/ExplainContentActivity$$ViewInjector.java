/*
 * Binds the views of the explanation screen's layout to the activity's fields and wires up its
 * click targets. inject finds each view by id in source through the ButterKnife finder, casts it
 * to the field's widget type and stores it on target. Eight views also get a debouncing click
 * listener that calls a method on target. reset undoes only the field half of inject by nulling
 * every field inject set. inject must therefore run before the fields are read, and reset only
 * once the views are no longer used.
 */
package com.telrotro.korean.ui.microblog;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mofun.widget.PullToRefreshListViewExtend;
import com.telrotro.korean.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ExplainContentActivity$$ViewInjector {
    /**
     * Each findRequiredView call throws, naming the quoted field, when the id is missing from
     * source. Binding then stops at that view: fields assigned earlier stay set and later ones
     * stay unset. A view of a different widget type fails at its cast with a ClassCastException.
     */
    public static void inject(ButterKnife.Finder finder, final ExplainContentActivity target, Object source) {
        View view = finder.findRequiredView(source, R.id.commentList, "field 'mCommentList'");
        target.mCommentList = (PullToRefreshListViewExtend) view;
        view = finder.findRequiredView(source, R.id.headerSplitLine, "field 'mHeaderSplitLine'");
        target.mHeaderSplitLine = (ImageView) view;
        view = finder.findRequiredView(source, R.id.thumbnails, "field 'mThumbnails'");
        target.mThumbnails = (CircleImageView) view;
        view = finder.findRequiredView(source, R.id.name, "field 'mName'");
        target.mName = (TextView) view;
        view = finder.findRequiredView(source, R.id.publish_time, "field 'mPublishTime'");
        target.mPublishTime = (TextView) view;
        view = finder.findRequiredView(source, R.id.expl_state, "field 'mExplState'");
        target.mExplState = (ImageView) view;
        view = finder.findRequiredView(source, R.id.evaluationButton, "field 'mEvaluationButton'");
        target.mEvaluationButton = (ImageButton) view;
        view = finder.findRequiredView(source, R.id.evaluationCount, "field 'mEvaluationCount'");
        target.mEvaluationCount = (TextView) view;
        // The click is taken by this wrapper rather than by mEvaluationButton, and evaluate
        // receives the tapped wrapper.
        view = finder.findRequiredView(source, R.id.evaluationButtonWrapper, "field 'mEvaluationButtonWrapper' and method 'evaluate'");
        target.mEvaluationButtonWrapper = (LinearLayout) view;
        // DebouncingOnClickListener drops further clicks on debounced views until the main thread
        // has moved past the first one, so a quick double tap calls evaluate only once.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View view) {
                        target.evaluate(view);
                    }
                });
        // This is a field-only binding with no listener, written as a single expression without
        // the shared view variable; the effect is the same as the two-step form.
        target.mUserContentWrapper = (RelativeLayout) finder.findRequiredView(source, R.id.userContentWrapper, "field 'mUserContentWrapper'");
        view = finder.findRequiredView(source, R.id.explainTopWrapper, "field 'mExplainTopWrapper'");
        target.mExplainTopWrapper = (RelativeLayout) view;
        // back takes no argument, so the tapped view is not passed on.
        view = finder.findRequiredView(source, R.id.backButtonWrapper, "field 'mBackButtonWrapper' and method 'back'");
        target.mBackButtonWrapper = (LinearLayout) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View view) {
                        target.back();
                    }
                });
        // mMoreAction has no listener of its own; taps on this area reach showMoreAction through
        // mMoreActionWrapper further down.
        target.mMoreAction = (ImageButton) finder.findRequiredView(source, R.id.more_action, "field 'mMoreAction'");
        // The same click method serves mCommentMask, mComment, mShare and mFav, each with its own
        // listener. The view passed in is the only thing that tells click which of the four was
        // tapped.
        view = finder.findRequiredView(source, R.id.comment_mask, "field 'mCommentMask' and method 'click'");
        target.mCommentMask = (LinearLayout) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View view) {
                        target.click(view);
                    }
                });
        view = finder.findRequiredView(source, R.id.comment, "field 'mComment' and method 'click'");
        target.mComment = (FrameLayout) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View view) {
                        target.click(view);
                    }
                });
        view = finder.findRequiredView(source, R.id.share, "field 'mShare' and method 'click'");
        target.mShare = (FrameLayout) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View view) {
                        target.click(view);
                    }
                });
        target.mButtonFavStatus = (TextView) finder.findRequiredView(source, R.id.buttonFavStatus, "field 'mButtonFavStatus'");
        // mButtonFavStatus, bound just above, carries no listener; the favourite tap is handled by
        // this FrameLayout.
        view = finder.findRequiredView(source, R.id.fav, "field 'mFav' and method 'click'");
        target.mFav = (FrameLayout) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View view) {
                        target.click(view);
                    }
                });
        // mCommentBarWrapper is a ViewSwitcher, which shows one of its children at a time.
        target.mCommentMessageInputBar = (FrameLayout) finder.findRequiredView(source, R.id.comment_message_input_bar, "field 'mCommentMessageInputBar'");
        view = finder.findRequiredView(source, R.id.comment_bar_wrapper, "field 'mCommentBarWrapper'");
        target.mCommentBarWrapper = (ViewSwitcher) view;
        view = finder.findRequiredView(source, R.id.emojicons, "field 'mEmojicons'");
        target.mEmojicons = (FrameLayout) view;
        view = finder.findRequiredView(source, R.id.activity_main_root, "field 'mActivityMainRoot'");
        target.mActivityMainRoot = (FrameLayout) view;
        view = finder.findRequiredView(source, R.id.explain_title, "field 'mExplainTitle'");
        target.mExplainTitle = (TextView) view;
        view = finder.findRequiredView(source, R.id.title_wrapper, "field 'mTitleWrapper'");
        target.mTitleWrapper = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.comm_title, "field 'mCommTitle'");
        target.mCommTitle = (TextView) view;
        view = finder.findRequiredView(source, R.id.edit, "field 'mEdit'");
        target.mEdit = (FrameLayout) view;
        view = finder.findRequiredView(source, R.id.mfs_mp_component, "field 'mMfsMpComponent'");
        target.mMfsMpComponent = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.video_player_wrapper, "field 'mVideoPlayerWrapper'");
        target.mVideoPlayerWrapper = (FrameLayout) view;
        view = finder.findRequiredView(source, R.id.headerWrapper, "field 'mHeaderWrapper'");
        target.mHeaderWrapper = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.bottomToolbarWrapper, "field 'mBottomToolbarWrapper'");
        target.mBottomToolbarWrapper = (LinearLayout) view;
        // showMoreAction receives the wrapper view that was tapped.
        view = finder.findRequiredView(source, R.id.more_action_wrapper, "field 'mMoreActionWrapper' and method 'showMoreAction'");
        target.mMoreActionWrapper = (FrameLayout) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View view) {
                        target.showMoreAction(view);
                    }
                });
        target.mCloseVideoPlayer = (ImageButton) finder.findRequiredView(source, R.id.close_video_player, "field 'mCloseVideoPlayer'");
        // As with the more-action pair, mCloseVideoPlayer is bound without a listener and the
        // close action sits on its wrapper; closeVideoPlayer takes no view.
        view = finder.findRequiredView(source, R.id.close_video_wrapper, "field 'mCloseVideoWrapper' and method 'closeVideoPlayer'");
        target.mCloseVideoWrapper = (FrameLayout) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View view) {
                        target.closeVideoPlayer();
                    }
                });
    }

    /**
     * Nulls the same 33 fields that inject assigns, in the same order, so the activity no longer
     * holds its views. The click listeners set by inject stay on the views and still reference
     * target.
     */
    public static void reset(ExplainContentActivity target) {
        target.mCommentList = null;
        target.mHeaderSplitLine = null;
        target.mThumbnails = null;
        target.mName = null;
        target.mPublishTime = null;
        target.mExplState = null;
        target.mEvaluationButton = null;
        target.mEvaluationCount = null;
        target.mEvaluationButtonWrapper = null;
        target.mUserContentWrapper = null;
        target.mExplainTopWrapper = null;
        target.mBackButtonWrapper = null;
        target.mMoreAction = null;
        target.mCommentMask = null;
        target.mComment = null;
        target.mShare = null;
        target.mButtonFavStatus = null;
        target.mFav = null;
        target.mCommentMessageInputBar = null;
        target.mCommentBarWrapper = null;
        target.mEmojicons = null;
        target.mActivityMainRoot = null;
        target.mExplainTitle = null;
        target.mTitleWrapper = null;
        target.mCommTitle = null;
        target.mEdit = null;
        target.mMfsMpComponent = null;
        target.mVideoPlayerWrapper = null;
        target.mHeaderWrapper = null;
        target.mBottomToolbarWrapper = null;
        target.mMoreActionWrapper = null;
        target.mCloseVideoPlayer = null;
        target.mCloseVideoWrapper = null;
    }
}
