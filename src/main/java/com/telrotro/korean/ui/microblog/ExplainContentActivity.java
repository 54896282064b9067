/*
 * Shows one explanation post and its comment thread. A header is built from the post detail: text,
 * audio and picture blocks, the author, counts, and a linked section with its video. A paged
 * comment list sits below the header, and a bottom bar switches between action buttons and an
 * inputer for text, emoji or recorded-voice comments. onCreate starts two independent requests,
 * the post detail and the first 20 comments, and their results reach the views on the main thread
 * through initMicroBlogDetailView and ExplainCommentsAdapter. detail, mSectionDetail, mCursor and
 * the playback fields are shared state that the popups, share flow, paging and audio rows read
 * later. Back presses, popups and fragments layer over one another, and the video player follows
 * pause, resume and orientation changes.
 */
package com.telrotro.korean.ui.microblog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lsjwzh.media.audiofactory.MP3Recorder;
import com.lsjwzh.media.exoplayercompat.MediaPlayerCompat;
import com.mofun.widget.MEBaseAdapter;
import com.mofun.widget.PullToRefreshListViewExtend;
import com.telrotro.korean.R;
import com.telrotro.korean.core.AppConfig;
import com.telrotro.korean.core.MEApplication;
import com.telrotro.korean.core.MEException;
import com.telrotro.korean.devices.DisplayAdapter;
import com.telrotro.korean.dto.CommentListItem;
import com.telrotro.korean.dto.FeedBack;
import com.telrotro.korean.dto.UploadResult;
import com.telrotro.korean.dto.UserInfo;
import com.telrotro.korean.dto.microblog.ExplanationShowAttach;
import com.telrotro.korean.dto.microblog.MicroBlogDetail;
import com.telrotro.korean.dto.section.DialogItem;
import com.telrotro.korean.dto.section.SectionDetail;
import com.telrotro.korean.dto.section.SubTitle;
import com.telrotro.korean.event.AppEvent;
import com.telrotro.korean.media.MediaPlayerPool;
import com.telrotro.korean.parser.GsonHelper;
import com.telrotro.korean.provider.Uploader;
import com.telrotro.korean.provider.personal.Personalization;
import com.telrotro.korean.server.Api;
import com.telrotro.korean.server.IUpload;
import com.telrotro.korean.server.api3.CommonApi;
import com.telrotro.korean.server.api3.CourseApi;
import com.telrotro.korean.server.api3.MicroBlogApi;
import com.telrotro.korean.server.api3.ReportApi;
import com.telrotro.korean.ui.ActionBarBaseActivity;
import com.telrotro.korean.ui.course.LearningActivity;
import com.telrotro.korean.ui.home.NoWebConfig;
import com.telrotro.korean.ui.personal.UserHomePageActivity;
import com.telrotro.korean.ui.section.RoleSelectPanel;
import com.telrotro.korean.ui.share.CommonShareParamsEx;
import com.telrotro.korean.ui.share.ReplyFragment;
import com.telrotro.korean.ui.share.ShareFragment;
import com.telrotro.korean.ui.star.StarSupportDetail;
import com.telrotro.korean.util.ExceptionUtil;
import com.telrotro.korean.util.FileUtil;
import com.telrotro.korean.util.MofunTextFormatUtil;
import com.telrotro.korean.util.NetworkUtil;
import com.telrotro.korean.util.ShareContentRouter;
import com.telrotro.korean.util.SubscriberBase;
import com.telrotro.korean.util.ToastUtils;
import com.telrotro.korean.widget.AudioController;
import com.telrotro.korean.widget.AudioItem;
import com.telrotro.korean.widget.CustomAudioPlayer;
import com.telrotro.korean.widget.MEItemMediaPlayer;
import com.telrotro.korean.widget.MessageInputer;
import com.telrotro.korean.wxapi.WXEntryActivity;
import com.telrotro.net.ResponseResultException;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoEx;
import com.squareup.picasso.Target;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

/**
 * Implements the message inputer's callbacks and the emoji grid's click and backspace callbacks.
 * MessageInputer and EmojiconsFragment both report back here, and the activity then acts on the
 * inputer's EditText and the bottom bar.
 */
public class ExplainContentActivity extends ActionBarBaseActivity implements MessageInputer.EventListener, EmojiconGridFragment.OnEmojiconClickedListener, EmojiconGridFragment.OnEmojiconBackspaceClickedListener{
    /**
     * Intent extra key for the post id. onCreate reads it, and the edit button launches
     * ExplainEditActivity with the same key, so both screens agree on the name.
     */
    public final static String MESSAGE_ID = "msg_id";
    /**
     * Extra naming the screen that opened this one. The value "list" makes the
     * related-explanations menu entry finish this activity instead of opening another explanation
     * list on top of it.
     */
    public final static String REFERER = "referer";
    /**
     * Post detail from the last successful detail request. It stays null until that request
     * delivers, so several handlers (evaluate, share, report, edit) check it before use.
     */
    private MicroBlogDetail detail;
    /**
     * Offset for the next comment page: the number of comments shown.
     */
    private int mCursor = 0;
    /**
     * Adapter for the comment rows. fetchMicroBlogComment fills or replaces its contents, and
     * removeComment removes single items; mCursor is recomputed from its size after each change.
     */
    private ExplainCommentsAdapter mAdapter;
    private AudioController playAudioController;
    /**
     * Playback tracking for comment audio: the AudioItem that last started playing and the list
     * position it belongs to. setAudioItem uses them to move the playing state onto whichever
     * recycled row now shows that position.
     */
    private AudioItem playAudioItem;
    private int playPosition = -1;
    private PraisePopupWin mPraisePopupWin;
    /**
     * Post id taken from the intent. It stays 0 when no id was given, and fetchMofunShowMoreInfo
     * only requests the detail when the value is above 0.
     */
    private long mMsgId = 0;
    private String referer;
    /**
     * Section id copied from the detail's expl attachment in initMicroBlogDetailView.
     * checkSectionExists uses it to fetch the section before opening the learning screen or the
     * role picker.
     */
    private long mSectionId = 0;
    private long mTargetId = 0;

    /**
     * Extra key for a section id, used when launching ExplainWrapperActivity from the more-actions
     * menu.
     */
    public final static String SECTION_ID = "section_id";

    @InjectView(R.id.activity_main_root)
    FrameLayout mActivityMainRoot;
    @InjectView(R.id.headerWrapper)
    RelativeLayout mHeaderWrapper;
    @InjectView(R.id.backButtonWrapper)
    LinearLayout mBackButtonWrapper;
    @InjectView(R.id.more_action)
    ImageButton mMoreAction;
    @InjectView(R.id.bottomToolbarWrapper)
    LinearLayout mBottomToolbarWrapper;
    @InjectView(R.id.evaluationButtonWrapper)
    LinearLayout mEvaluationButtonWrapper;
    @InjectView(R.id.expl_state)
    ImageView mExplState;
    @InjectView(R.id.commentList)
    PullToRefreshListViewExtend mCommentList;

    @InjectView(R.id.share)
    FrameLayout mShare;
    @InjectView(R.id.fav)
    FrameLayout mFav;
    @InjectView(R.id.comment)
    FrameLayout mComment;
    @InjectView(R.id.edit)
    FrameLayout mEdit;

    @InjectView(R.id.more_action_wrapper)
    FrameLayout mMoreActionWrapper;

    @InjectView(R.id.emojicons)
    FrameLayout mEmojicons;

    @InjectView(R.id.explainTopWrapper)
    RelativeLayout mExplainTopWrapper;

    /**
     * Header view holding the post content, added to the comment ListView so the content scrolls
     * together with the comments. initMicroBlogDetailView fills it, and the scroll listener reads
     * its top to swap the titles.
     */
    private LinearLayout mExplainHeader;
    private View mExplainCommentsFooter;

    /**
     * Created in onCreate before initBottomView runs, because initBottomView wires the inputer's
     * back button and places its root view inside mCommentMessageInputBar.
     */
    private MessageInputer mMsgInputer;

    /**
     * Mirrors the favorite icon. favorite() reads it to decide between removing and adding, and
     * resetFavButtonBackground and initMicroBlogDetailView set the icon and this flag together.
     */
    private boolean mIsFav = false;

    /**
     * Switcher for the bottom bar. displayToolBar shows child 0 and displayMessageInputBar shows
     * child 1, each after setting its own slide animations.
     */
    @InjectView(R.id.comment_bar_wrapper)
    ViewSwitcher mCommentBarWrapper;

    @InjectView(R.id.title_wrapper)
    RelativeLayout mTitleWrapper;
    @InjectView(R.id.comment_message_input_bar)
    FrameLayout mCommentMessageInputBar;



    /**
     * Covers the screen while the input bar is up. A tap on it reaches click() and returns to the
     * toolbar through displayToolBar.
     */
    @InjectView(R.id.comment_mask)
    LinearLayout mCommentMask;

    @InjectView(R.id.close_video_player)
    ImageButton mCloseVideoPlayer;
    @InjectView(R.id.close_video_wrapper)
    FrameLayout mCloseVideoWrapper;
    @InjectView(R.id.video_player_wrapper)
    FrameLayout mVideoPlayerWrapper;

    private MEItemMediaPlayer player;

    /**
     * True while the input bar is shown. onKeyDown reads it to close the input bar first on back.
     */
    private boolean mIsDisplayCommentInputbar = false;
    /**
     * Gate for comment, favorite, share and mask taps. Only initMicroBlogDetailView sets it true,
     * when the explanation's check_status is neither 0 nor 2; until the detail arrives it stays
     * false.
     */
    private boolean mIsExplCheckPassed = false;
    private boolean mIsRoleSelectPanelPoped = false;
    /**
     * True while a comment page request is running. It keeps onLastItemVisible from starting a
     * second request for the same offset. fetchMicroBlogComment clears it on completion or error.
     */
    private boolean mIsLoadingMore = false;
    /**
     * Set when the section video starts from the thumbnail; onKeyDown closes the video on back
     * while it is true.
     */
    private boolean mIsShowVideoPanel = false;

    /** 评论 分享 */
    private ReplyFragment replyFragment = new ReplyFragment();
    /**
     * One ShareFragment reused for the whole activity. toggleFragment opens or closes it, and
     * onKeyDown reads its is_show flag to close it on back.
     */
    private ShareFragment shareFragment = new ShareFragment();

    /** 保存图片到相册 */
    private Target target = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            String url = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "mofun_explain", "");
            if(!TextUtils.isEmpty(url)){
                ToastUtils.show(getResources().getString(R.string.save_img_success), Toast.LENGTH_SHORT);
            }else{
                ToastUtils.show(getResources().getString(R.string.save_img_failed), Toast.LENGTH_SHORT);
            }
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            ToastUtils.show(getResources().getString(R.string.save_img_failed), Toast.LENGTH_SHORT);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };

    private int mMinHeaderTranslation;

    /**
     * Created by checkSectionExists only for multi-role sections and null before that. onKeyDown
     * therefore tests mIsRoleSelectPanelPoped before touching it.
     */
    private RoleSelectPanel mSelectRolesPopupWin;

    @InjectView(R.id.evaluationCount)
    TextView mEvaluationCount;

    @InjectView(R.id.evaluationButton)
    ImageButton mEvaluationButton;

    @InjectView(R.id.buttonFavStatus)
    TextView mButtonFavStatus;

    @OnClick(R.id.close_video_player)
    public void closeVideoPlayer(){
        closeVideo();
    }

    @OnClick(R.id.more_action)
    public void showMoreAction(View v){
        mMenuPopupWin = new MoreActionMenuPopupWin(this);
        mMenuPopupWin.showAsDropDown(v, 0, 0);
    }
    private MoreActionMenuPopupWin mMenuPopupWin;
    @OnClick(R.id.backButtonWrapper)
    public void back(){
        finish();
    }

    @OnClick(R.id.evaluationButtonWrapper)
    public void evaluate(View v){
        if(detail == null || detail.rel_status == null){
            return;
        }
        mPraisePopupWin = new PraisePopupWin(this);
        mPraisePopupWin.showAsDropDown(v, 0, 0);
    }

    @OnClick({R.id.comment, R.id.fav, R.id.share, R.id.comment_mask})
    public void click(View v){
        // Until the detail has loaded with a passing check status, all four targets (comment,
        // favorite, share and the mask) show the check_no_pass dialog instead of acting.
        if(!mIsExplCheckPassed){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getResources().getString(R.string.check_no_pass))
                    .setNegativeButton(getResources().getString(R.string.explain_known), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
        }else{
            switch (v.getId()){
                case R.id.comment:{
                    AppEvent.onEvent("click_comment_explainshow_611");
                    displayMessageInputBar();
                }break;
                case R.id.comment_mask:{
                    displayToolBar();
                }break;
                case R.id.share:{
                    AppEvent.onEvent("click_share_explainshow_611");
                    CommonShareParamsEx commonShareParams = new CommonShareParamsEx();
                    // The share parameters are filled only when the expl content and the author's
                    // name are all present. Otherwise only the content type and msg_id are set
                    // below.
                    if(detail != null && detail.attachment != null && detail.attachment.expl != null && detail.attachment.expl.content != null
                            && detail.user_info != null && detail.user_info.getName() != null) {
                        // Share link: the configured share URL followed by "&msg_id=<post
                        // id>&v=android_<installed versionName>".
                        String shareUrl = AppConfig.getShareShowUrl() + "&msg_id=" + detail.msg_id + "&v=" +"android_" + MEApplication.getPackageInfo().versionName;

                        commonShareParams.video_name = detail.attachment.expl.movie_name;
                        commonShareParams.user_name = detail.user_info.getName();
                        commonShareParams.setTitle(detail.content);

                        // The description is the value of the first block whose type is "text";
                        // with no text block it stays an empty string.
                        String mExplFirtSentence = "";
                        for(ExplanationShowAttach.ContentInfo info : detail.attachment.expl.content){
                            if(info.type.equals("text")){
                                mExplFirtSentence = info.value.content;
                                break;
                            }
                        }

                        // Sentences longer than 30 characters are cut with substring(0, 29). A
                        // 40-character sentence keeps its first 29 characters, and one of exactly
                        // 30 is left whole.
                        if(mExplFirtSentence.length() > 30){
                            mExplFirtSentence = mExplFirtSentence.substring(0, 29);
                        }
                        commonShareParams.setDescription(mExplFirtSentence);

                        // A section name and thumbnail are shared only when section_info is
                        // present and section_id is above 0. Otherwise both are sent as empty
                        // strings.
                        if (detail.attachment.expl.section_info != null && detail.attachment.expl.section_id > 0) {
                            commonShareParams.section_name = detail.attachment.expl.section_info.name;
                            commonShareParams.setThumb_url(detail.attachment.expl.section_info.getThumbnail_160x160());
                        } else {
                            commonShareParams.section_name = "";
                            commonShareParams.setThumb_url("");
                        }
                        commonShareParams.setShare_url(shareUrl);
                    }
                    commonShareParams.content_type = ShareContentRouter.SHARE_CONTENT_TYPE_EXPL;
                    commonShareParams.msg_id = detail.msg_id;
                    // toggleFragment opens the share panel, or closes it if it is already open. A
                    // completed share hides the loading dialog and adds the share score; a
                    // cancelled share only hides the dialog.
                    shareFragment.toggleFragment(getSupportFragmentManager(), ExplainContentActivity.this, mActivityMainRoot, R.id.activity_main_root, commonShareParams, new ShareContentRouter.OnShareListener() {
                        @Override
                        public void onShareStart() {

                        }

                        @Override
                        public void onShareComplete() {
                            hideLoadingDialog();
                            shareAddScore();
                        }

                        @Override
                        public void onShareCancel() {
                            hideLoadingDialog();
                        }
                    });
                } break;
                case R.id.fav:{
                    favorite(v);
                    AppEvent.onEvent("collecexp_explainshow_6_0");
                }break;
                default:break;
            }
        }
    }

    /** 微信分享成功 **/
    public void onEventMainThread(WXEntryActivity.WXShareComplete event) {
        // Called through the share event buses this activity registers in onCreate. A completed
        // WeChat or Weibo share earns the same score as the share panel's completion callback.
        shareAddScore();
    }
    /** 微博分享成功 **/
    public void onEventMainThread(WXEntryActivity.WBShareComplete event) {
       shareAddScore();

    }

    /**
     * Schedules the score request on a main-thread worker. The first argument joins the current
     * user's id with SCORE_EXPL_SHARE and the post author's id with SCORE_MFS_GET_SHARE into one
     * comma-separated string. The Integer returned is shown through the create_moli_value format.
     * detail.user_info is read here, so the detail must already be loaded.
     */
    private void shareAddScore(){
        AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
            @Override
            public void call() {
                Api.SNS().addScore(Personalization.get().getUserAuthInfo().getId() + ",SCORE_EXPL_SHARE," + detail.user_info.getId() + ",SCORE_MFS_GET_SHARE", Personalization.get().getUserAuthInfo().getId(), "SCORE_EXPL_SHARE")
                        .subscribe(new SubscriberBase<Integer>() {
                            @Override
                            public void doOnNext(Integer item) {
                                if (ExplainContentActivity.this != null) {
                                    Toast.makeText(ExplainContentActivity.this, String.format(getString(R.string.create_moli_value), item), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void doOnError(Throwable e) {
                                ExceptionUtil.handleException(ExplainContentActivity.this, e);
                            }
                        });
            }
        });
    }

    /**
     * Loads count comments starting at offset cursor. With mIsAppend false the page replaces the
     * list; with true it is added to the end. mCursor then becomes the adapter's size: after a
     * first page of 20 and a second of 7, the next request starts at 27.
     */
    private void fetchMicroBlogComment(int count, int cursor, final boolean mIsAppend){
        MicroBlogApi.getMicroBlogComments(mMsgId, count, cursor)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberBase<List<CommentListItem>>() {
                    @Override
                    public void doOnCompleted() {
                        super.doOnCompleted();
                        mIsLoadingMore = false;
                    }

                    @Override
                    public void doOnError(Throwable e) {
                        super.doOnError(e);
                        mIsLoadingMore = false;
                    }

                    @Override
                    public void doOnNext(List<CommentListItem> item) {
                        if(!mIsAppend){
                            // The clear happens inside onNext, so the old rows stay on screen
                            // until the new page has arrived; a failed reload leaves them in
                            // place.
                            mAdapter.clear();
                        }
                        // An empty or null page adds nothing and leaves mCursor unchanged, so the
                        // next time the end is reached the same offset is requested again.
                        if(item != null && item.size() > 0){
                            mAdapter.addAll(item);
                        }
                        mCursor = mAdapter.getCount();
                    }
                });
    }

    /**
     * Updates the favorite icon before the request finishes: when already a favorite the post is
     * removed, otherwise it is added. A ResponseResultException only shows its message. Any other
     * error shows a generic toast and puts the icon and mIsFav back to their earlier state. The
     * view is made clickable again on completion or error.
     */
    private void favorite(final View v){
        if(mIsFav){
            if(detail != null){
                // Disabled while the remove request runs, so a second tap cannot send a second
                // request; doOnCompleted and doOnError enable it again.
                v.setClickable(false);
                resetFavButtonBackground(false);
                CommonApi.removeMsgFav(detail.msg_id).observeOn(AndroidSchedulers.mainThread()).subscribe(new SubscriberBase<HashMap>() {
                    @Override
                    public void doOnCompleted() {
                        super.doOnCompleted();
                        v.setClickable(true);
                    }

                    @Override
                    public void doOnError(Throwable e) {
                        if (e instanceof ResponseResultException) {
                            ToastUtils.show(e.getMessage(), Toast.LENGTH_SHORT);
                        } else {
                            ToastUtils.show(getResources().getString(R.string.fav_cancel_failed), Toast.LENGTH_SHORT);
                            resetFavButtonBackground(true);
                        }
                        v.setClickable(true);
                    }

                    @Override
                    public void doOnNext(HashMap item) {
                        // The success toast appears only when the response map carries result
                        // "ok"; any other map shows nothing.
                        if(item.containsKey("result") && item.get("result").equals("ok")){
                            ToastUtils.show(getResources().getString(R.string.fav_cancel_success), Toast.LENGTH_SHORT);
                        }
                    }
                });
            }
        }else{
            resetFavButtonBackground(true);
            CommonApi.createMsgFav(detail.msg_id, 4).observeOn(AndroidSchedulers.mainThread()).subscribe(new SubscriberBase<HashMap>() {
                @Override
                public void doOnCompleted() {
                    super.doOnCompleted();
                    v.setClickable(true);
                }

                @Override
                public void doOnError(Throwable e) {
                    if (e instanceof ResponseResultException) {
                        ToastUtils.show(e.getMessage(), Toast.LENGTH_SHORT);
                    } else {
                        ToastUtils.show(getResources().getString(R.string.fav_failed), Toast.LENGTH_SHORT);
                        resetFavButtonBackground(false);
                    }
                    v.setClickable(true);
                }

                @Override
                public void doOnNext(HashMap item) {
                    if(item.containsKey("result") && item.get("result").equals("ok")){
                        ToastUtils.show(getResources().getString(R.string.fav_success), Toast.LENGTH_SHORT);
                    }
                }
            });
        }
    }

    /**
     * 重置收藏按钮的背景
     * @param mIsFav
     */
    private void resetFavButtonBackground(boolean mIsFav){
        // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
        // to the drawable's minimum size first. mIsFav is updated in the same call so the icon and
        // the flag change together.
        Drawable mBtnNormal = getResources().getDrawable(mIsFav ? R.drawable.btn_cardteaching_tablebar_collect_selected : R.drawable.btn_cardteaching_tablebar_collect_normal);
        mBtnNormal.setBounds(0, 0, mBtnNormal.getMinimumWidth(), mBtnNormal.getMinimumHeight());
        mButtonFavStatus.setCompoundDrawables(null, mBtnNormal, null, null);
        this.mIsFav = mIsFav;
    }

    /**
     * Returning true from the touch listener consumes every touch on the switcher, so its own
     * touch handling never runs; the buttons inside still receive their clicks.
     */
    private void initBottomView(){
        mCommentBarWrapper.setHorizontalScrollBarEnabled(false);
        mCommentBarWrapper.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        /**
         * 初始化通用消息输入框
         */
        mMsgInputer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The inputer's back button slides the toolbar back and hides the keyboard. Unlike
                // displayToolBar, it leaves the mask, the emoji panel and
                // mIsDisplayCommentInputbar as they were.
                mCommentBarWrapper.setInAnimation(ExplainContentActivity.this, R.anim.slide_in_down);
                mCommentBarWrapper.setOutAnimation(ExplainContentActivity.this, R.anim.slide_out_down);
                mMsgInputer.hideSoftInput();
                mCommentBarWrapper.setDisplayedChild(0);
            }
        });
        // The inputer's root view fills the input-bar placeholder and is centered in it before
        // being added.
        FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layout.gravity = Gravity.CENTER;
        mMsgInputer.getViewRoot().setLayoutParams(layout);
        mCommentMessageInputBar.addView(mMsgInputer.getViewRoot());
    }

    /**
     * Returns to the toolbar: hides the mask and the emoji panel, then switches to child 0. The
     * slide-down animations are set before setDisplayedChild because the switcher uses the
     * animations in place when the switch happens.
     */
    private void displayToolBar() {
        mCommentMask.setVisibility(View.GONE);
        findViewById(R.id.emojicons).setVisibility(View.GONE);
        mCommentBarWrapper.setInAnimation(ExplainContentActivity.this, R.anim.slide_in_down);
        mCommentBarWrapper.setOutAnimation(ExplainContentActivity.this, R.anim.slide_out_down);
        mCommentBarWrapper.setDisplayedChild(0);
        mMsgInputer.hideSoftInput();
        this.mIsDisplayCommentInputbar = false;
    }

    /**
     * Shows the input bar with slide-up animations and the mask behind it. Focus is requested on
     * the inputer's EditText before showSoftInput, so the keyboard opens for that field.
     */
    private void displayMessageInputBar(){
        mCommentMask.setVisibility(View.VISIBLE);
        mCommentBarWrapper.setInAnimation(ExplainContentActivity.this, R.anim.slide_in_up);
        mCommentBarWrapper.setOutAnimation(ExplainContentActivity.this, R.anim.slide_out_up);
        mCommentBarWrapper.setDisplayedChild(1);
        this.mIsDisplayCommentInputbar = true;
        mMsgInputer.getEditText().requestFocus();
        mMsgInputer.showSoftInput();
    }

    /**
     * Explanation audio block tapped last; the next tap on a different block stops this one.
     */
    private AudioController mLastAudio;
    /**
     * One player shared by the explanation audio blocks and every comment audio item. onPause and
     * onDestroy stop it.
     */
    private CustomAudioPlayer audioPlayer;

    /**
     * Inflates and binds the layout first, because everything after it uses the injected views. It
     * then reads the extras, builds the list with its header and footer, and starts the detail and
     * first-page requests. After that it creates the inputer, emoji panel, scroll and paging
     * listeners, share-event registration and video player.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.explain_content);

        ButterKnife.inject(this);

        AppEvent.addEventOnceTime("scan_explainshow_person_time_611");

        getSupportActionBar().hide();

        Bundle bundle = getIntent().getExtras();
        if(bundle.containsKey(MESSAGE_ID)){
            mMsgId = bundle.getLong(MESSAGE_ID);
        }
        if(bundle.containsKey("type") && bundle.containsKey(MESSAGE_ID)){
            mMsgId = bundle.getInt(MESSAGE_ID);
        }

        if(bundle.containsKey(REFERER)) {
            referer = bundle.getString(REFERER);
        }

        mAdapter = new ExplainCommentsAdapter(this);
        // Inflated with a null parent because the header is added to the ListView as a header
        // view, not as a child of another layout.
        mExplainHeader = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.explain_header, null);
        mExplainCommentsFooter = LayoutInflater.from(this).inflate(R.layout.common_listview_footer, null);


        // Header and footer are added before setAdapter, as ListView on older platform versions
        // requires.
        mCommentList.getRefreshableView().addHeaderView(mExplainHeader);
        mCommentList.getRefreshableView().addFooterView(mExplainCommentsFooter);
        mCommentList.setAdapter(mAdapter);

        fetchMofunShowMoreInfo();
        // Set before the first request, so reaching the last item while page one is still loading
        // does not start a second request for offset 0.
        mIsLoadingMore = true;
        fetchMicroBlogComment(20, 0, false);

        /** 内部播放组件**/
        audioPlayer = new CustomAudioPlayer(this);
        mMsgInputer = new MessageInputer(this);
        mMsgInputer.setEventListener(this);

        /** 初始化评论栏 **/
        initBottomView();

        EmojiconsFragment emoji_fragment = EmojiconsFragment.newInstance(false);
        // The emoji grid goes into the emojicons container. That container is shown and hidden by
        // onShowEmojiPanel, onHideEmojiPanel and displayToolBar, and the grid's clicks come back
        // through the Emojicon callbacks.
        getSupportFragmentManager().beginTransaction().replace(R.id.emojicons, emoji_fragment, "emojicon").commit();

        mMinHeaderTranslation = -DisplayAdapter.dip2px(this, 140.0F);

        // Pull-to-refresh is turned off; more comments load only through the last-item listener
        // below.
        mCommentList.setMode(PullToRefreshBase.Mode.DISABLED);
        mCommentList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Swaps the titles once the header has scrolled more than the 40-unit distance
                // above the list top. If dip2px returns 120, a header top of -150 shows the
                // explanation title and split line, and a top of -100 brings back the comment
                // title.
                int distance = DisplayAdapter.dip2px(ExplainContentActivity.this, 40.0F);
                if(mExplainHeader.getTop() < -distance){
                    mCommTitle.setVisibility(View.GONE);
                    mExplainTitle.setVisibility(View.VISIBLE);
                    mHeaderSplitLine.setVisibility(View.VISIBLE);
                }else{
                    mCommTitle.setVisibility(View.VISIBLE);
                    mExplainTitle.setVisibility(View.GONE);
                    mHeaderSplitLine.setVisibility(View.GONE);
                }
            }
        });

        mCommentList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Only one page request runs at a time; the next page starts at mCursor and is
                // appended.
                if (mIsLoadingMore == false) {
                    mIsLoadingMore = true;
                    fetchMicroBlogComment(20, mCursor, true);
                }
            }
        });

        // Each bus is unregistered before registering, so this activity ends up registered once
        // even if it was registered already.
        WXEntryActivity.getEventBusWBShare().unregister(this);
        WXEntryActivity.getEventBusWBShare().register(this);
        WXEntryActivity.getEventBusWXShare().unregister(this);
        WXEntryActivity.getEventBusWXShare().register(this);

        /** 播放视频 **/
        player = new MEItemMediaPlayer(this);
    }

    private void setAudioController(final AudioController audioItem, final ExplanationShowAttach.ContentInfo contentInfoAudio, final int position) {

        if(playAudioController != null) {
            if(audioItem.getTag() != null && position != (Integer)audioItem.getTag() && playAudioItem.isPlay != AudioItem.STOP) {
                audioItem.stopPlay();
            }

            if(playAudioController.isPlay != AudioController.STOP) {
                if(position == playPosition){
                    playAudioController.startPlay();
                }

            }
        }

        audioItem.setVisibility(View.VISIBLE);
        audioItem.setWholeTime(contentInfoAudio.value.time_length);
        audioItem.setMediaPath(contentInfoAudio.value.file);
        audioItem.setAudioPlayer(audioPlayer);
        audioItem.setTag(contentInfoAudio.hashCode());

        audioItem.setVideoControlListener(new AudioController.VideoControlListener() {
            @Override
            public void onThumbClick(AudioController view) {
                if (playAudioItem != null) {
                    if(playPosition != (Integer)audioItem.getTag()){
                        playAudioItem.stopPlay();
                    }
                }
                if(audioItem.isPlay == AudioController.STOP) {
                    view.startPlay();
                }
                playPosition = position;
                playAudioController = view;
            }
        });
    }

    /**
     * Comment list adapter. Each row binds the avatar, name, time, optional audio and formatted
     * text, and opens the reply panel on tap. It is an inner class so rows share the activity's
     * audio player, playback fields, reply fragment and mTargetId.
     */
    public class ExplainCommentsAdapter extends MEBaseAdapter<CommentListItem>{

        public ExplainCommentsAdapter(Context context) {
            super(context);
        }

        @Override
        public long getItemId(int position) {
            return getItem(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // Rows are recycled: a new row gets a ViewHolder stored in its tag, and a reused row
            // takes its holder back from the tag, so every field below must be set again for the
            // new item.
            if(convertView == null){
                convertView = LayoutInflater.from(ExplainContentActivity.this).inflate(R.layout.explain_comment_item, parent, false);
                vh = new ViewHolder(convertView);
                convertView.setTag(vh);
            }else{
                vh = (ViewHolder) convertView.getTag();
            }

            final CommentListItem item = getItem(position);
            PicassoEx.with(ExplainContentActivity.this).load(GsonHelper.getAsString(item.photo, "80x80")).into(vh.mCommentUserPhoto);
            vh.mCommentUserPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, UserHomePageActivity.class);
                    intent.putExtra("user_id", item.getUser_id());
                    context.startActivity(intent);
                }
            });
            vh.mCommentUserName.setText(item.getUser_name());
            vh.mCommentPubTime.setText(item.getIntv());

            String audio = item.getAudio();
            // Comments without audio carry an empty value or the literal string "false"; both hide
            // the audio item.
            if(TextUtils.isEmpty(audio) || audio.equals("false")){
                vh.mExplainAudioContent.setVisibility(View.GONE);
            }else{
                setAudioItem(vh.mExplainAudioContent, item, position);
            }

            String content = item.getContent();
            // Audio-only comments have empty text, and the text view is hidden for them so no
            // blank line is left.
            if(!TextUtils.isEmpty(content)){
                vh.mCommentContent.setVisibility(View.VISIBLE);
                vh.mCommentContent.setText(MofunTextFormatUtil.formatComment(content));
            }else{
                vh.mCommentContent.setVisibility(View.GONE);
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int type;
                    // The reply panel gets type 1 when the tapped comment is the current user's
                    // own and 2 otherwise. mIsMine tells it whether the post itself belongs to the
                    // current user.
                    if(item.getUser_id() == Personalization.get().getUserAuthInfo().getId()){
                        type = 1;
                    }else{
                        type = 2;
                    }

                    boolean mIsMine = false;
                    if(detail != null && Personalization.get().getUserAuthInfo() != null
                            && detail.user_id == Personalization.get().getUserAuthInfo().getId()){
                        mIsMine = true;
                    }


                    replyFragment.toggleFragment(getSupportFragmentManager(), ExplainContentActivity.this, mActivityMainRoot, R.id.activity_main_root, new ReplyFragment.OnReplyListener() {
                        @Override
                        public void onReply() {
                            displayMessageInputBar();
                            // Setting mTargetId turns the next send into a reply to this comment.
                            // The inputer is switched to text and shows the comment author's name
                            // through setRefUser.
                            mTargetId = item.getId();
                            mMsgInputer.switchMessageType(MessageInputer.MessageType.Text);
                            mMsgInputer.setRefUser(item.getUser_name());
                        }

                        @Override
                        public void onDelete() {
                            removeComment(item.getId(), item);
                        }

                        @Override
                        public void onFeedBack() {
                            // The report carries the reported user, the comment id, the reporter,
                            // and the comment's text and audio address.
                            FeedBack feed_back = new FeedBack();
                            // 被举报的 user's id
                            feed_back.setReported_user_id(item.getUser_id());
                            // 被举报的内容 id
                            feed_back.setTarget_id(item.getId());
                            feed_back.setTarget_type(1);
                            // 举报者的 user's id
                            feed_back.setUser_id(Personalization.get().getUserAuthInfo().getId());
                            // 举报内容
                            feed_back.setContent(item.getContent());
                            // 音频地址
                            feed_back.setAudio(item.getAudio());
                            report(feed_back);
                        }

                        @Override
                        public void onCancel() {

                        }
                    }, type, mIsMine);
                }
            });
            return convertView;
        }

        /**
         * Binds a comment's audio to a possibly recycled AudioItem. Before this call the tag still
         * holds the position the view showed last. When that differs from the new position while
         * something plays, the view's play state is reset. When this position is the one playing,
         * the tracked item's state is moved onto this view.
         */
        private void setAudioItem(final AudioItem audioItem, final CommentListItem contentInfoAudio, final int position) {
            if(playAudioItem != null) {
                if(audioItem.getTag() != null && position != (Integer)audioItem.getTag() && playAudioItem.isPlay != AudioItem.STOP) {
                    audioItem.stopState();
                }

                if(playAudioItem.isPlay != AudioItem.STOP) {
                    if(position == playPosition){
                        // The playing item is rebound to the view that now shows its row, so the
                        // playing state follows the row on screen as views are recycled.
                        playAudioItem.setStatePlayAudioItem(audioItem);
                        playAudioItem.startStatePlayAudio();
                    }

                }
            }
            audioItem.setVisibility(View.VISIBLE);
            audioItem.setAudioTime(contentInfoAudio.getTime_length());
            audioItem.setMediaPath(contentInfoAudio.getAudio());
            audioItem.setAudioPlayer(audioPlayer);
            // The tag is set to the position after the checks above, which compare against the
            // position the view showed before.
            audioItem.setTag(position);
            audioItem.setBackGround(R.drawable.audio_item_selector_blue);

            audioItem.setAudioClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The previous item's playing state is reset first, so only one row shows as
                    // playing.
                    if(playAudioItem != null)  {
                        playAudioItem.stopState();
                    }
                    // isPlay STOP is the state from which a tap starts playback and becomes the
                    // tracked item. isPlay PLAY is the state from which a tap stops it.
                    if(audioItem.isPlay == AudioItem.STOP) {
                        audioItem.startPlay();
                        playAudioItem = audioItem;
                        playPosition = position;
                    } else if(audioItem.isPlay == AudioItem.PLAY) {
                        if (playAudioItem != null) {
                            playAudioItem.stopPlay();
                        } else {
                            audioItem.stopPlay();
                        }
                    }
                }
            });
        }


        /**
         * Holds the row's child views, found once by ButterKnife when the row is inflated.
         */
        public class ViewHolder{
            @InjectView(R.id.comment_user_photo)
            CircleImageView mCommentUserPhoto;

            @InjectView(R.id.commentUserName)
            TextView mCommentUserName;

            @InjectView(R.id.commentPubTime)
            TextView mCommentPubTime;

            @InjectView(R.id.commentContentWrapper)
            LinearLayout mCommentContentWrapper;

            @InjectView(R.id.explainAudioContent)
            AudioItem mExplainAudioContent;

            @InjectView(R.id.commentContent)
            EmojiconTextView mCommentContent;
            ViewHolder(View view){
                ButterKnife.inject(this, view);
            }
        }
    }

    /**
     * Empty text only shows a toast. Otherwise the send button is disabled and relabelled until
     * sendComment reports back. The sent text is the inputer's hint followed by the typed text, so
     * a reply hint ends up at the front of the comment. The input is then cleared and the toolbar
     * restored.
     */
    @Override
    public void onTextMessageSend(String content) {
        if(content == null || content.equals("")){
            Toast.makeText(this, getResources().getString(R.string.empty_comment), Toast.LENGTH_SHORT).show();
        }else{
            mMsgInputer.getSendButton().setEnabled(false);
            mMsgInputer.getSendButton().setText(getString(R.string.expl_comment_sending));
            sendPlainTxtComment(mMsgInputer.getEditText().getHint() != null ? mMsgInputer.getEditText().getHint() + content : content);
            mMsgInputer.getEditText().setText("");
            mMsgInputer.getEditText().clearFocus();
            mMsgInputer.hideSoftInput();
            displayToolBar();
            mCommentMask.setVisibility(View.GONE);
            findViewById(R.id.emojicons).setVisibility(View.GONE);
        }
    }

    /**
     * A text comment: no audio file, duration 0, and not set on top.
     */
    private void sendPlainTxtComment(String content){
        sendComment("", 0, content, false);
    }

    /**
     * The reply text is the inputer's hint when it has one; otherwise it is the typed text. The
     * voice file is uploaded as mp3 first, and the comment is sent only after the upload returns a
     * result.
     */
    private void sendAudioComment(final File audio){
        String content = "";
        if(mMsgInputer.getEditText().getHint() != null && !TextUtils.isEmpty(mMsgInputer.getEditText().getHint())){
            content += mMsgInputer.getEditText().getHint();
        }
        if(TextUtils.isEmpty(content)){
            content = mMsgInputer.getEditText().getText().toString();
        }

        final String mReplyContent = content;
        Uploader uploader = new Uploader() {
            @Override
            protected void onPostExecute(final UploadResult uploadResult) {
                if(uploadResult != null){
                    // The uploaded file is prepared through MediaPlayerPool only to read its
                    // duration and is released at once. The duration is 0 when no player is
                    // returned. The comment then carries the uploaded file name and that duration.
                    MediaPlayerPool.getPreparedMedia(audio.getAbsolutePath()).subscribe(new SubscriberBase<MediaPlayerCompat>() {
                        @Override
                        public void doOnNext(MediaPlayerCompat mp) {
                            long l = mp == null ? 0 : mp.getDuration();
                            MediaPlayerPool.release(audio.getAbsolutePath());
                            sendComment(uploadResult.getFilename(), l, mReplyContent, false);
                        }
                    });
                }else{
                    // A null upload result means the upload failed; no comment is sent and a toast
                    // is shown.
                    Toast.makeText(ExplainContentActivity.this, getResources().getString(R.string.submit_explain_failed), Toast.LENGTH_SHORT).show();
                }
                super.onPostExecute(uploadResult);
            }
        };
        uploader.upload(audio, IUpload.FileType.mp3, false);
    }

    /**
     * On completion the first 200 comments are reloaded from offset 0 and replace the list, so the
     * new comment appears. The send button is restored and the reference user cleared. On error
     * the button and reference user are reset the same way and a toast is shown.
     */
    private void sendComment(String audio, long mTimeLength, String content, boolean mIsSetTop){

        // With mTargetId above 0 the comment is a reply to that comment (type 2); otherwise it
        // goes to the post itself (type 1). mTargetId is set when Reply is chosen on a comment
        // and cleared once the comment is sent.
        MicroBlogApi.createComment(mTargetId > 0 ? mTargetId : mMsgId, mTargetId > 0 ? 2 : 1, audio, mTimeLength, content, mIsSetTop).observeOn(AndroidSchedulers.mainThread()).subscribe(new SubscriberBase<HashMap>() {
            @Override
            public void doOnCompleted() {
                super.doOnCompleted();
                fetchMicroBlogComment(200, 0, false);
                mMsgInputer.getSendButton().setEnabled(true);
                mMsgInputer.getSendButton().setText(getString(R.string.send));
                mMsgInputer.setRefUser("");
            }

            @Override
            public void doOnError(Throwable e) {
                mMsgInputer.getSendButton().setEnabled(true);
                mMsgInputer.getSendButton().setText(getString(R.string.send));
                if(e instanceof ResponseResultException){
                    ToastUtils.show(e.getMessage(), Toast.LENGTH_SHORT);
                }else{
                    ToastUtils.show(getString(R.string.comment_failed), Toast.LENGTH_SHORT);
                }
                mMsgInputer.setRefUser("");
            }

            @Override
            public void doOnNext(HashMap item) {
                Toast.makeText(ExplainContentActivity.this, R.string.mofunshow_cmt_success, Toast.LENGTH_SHORT).show();
            }
        });
        // Cleared right after the request is built. The target was already passed as an argument,
        // so the next send goes to the post itself unless Reply is chosen again.
        mTargetId = 0;
    }

    @Override
    public void onVoiceRecordStart() {

    }

    /**
     * The recorded file goes to sendAudioComment. The mask, emoji panel, text and keyboard are
     * reset and the toolbar comes back while the upload runs.
     */
    @Override
    public void onVoiceRecordEnd(MP3Recorder voiceFile) {
        mCommentMask.setVisibility(View.GONE);
        findViewById(R.id.emojicons).setVisibility(View.GONE);
        sendAudioComment(voiceFile.getFile());
        mMsgInputer.getEditText().setText("");
        mMsgInputer.getEditText().clearFocus();
        mMsgInputer.hideSoftInput();
        displayToolBar();
    }

    /**
     * In text mode, gaining focus opens the keyboard, and losing focus while still in text mode
     * hides it and returns to the toolbar. Other modes remove that listener first, so the focus
     * loss they cause does not close the bar, then hide the keyboard and the emoji panel.
     */
    @Override
    public void onSwitchInputType(MessageInputer.MessageType inputType) {
        if(inputType == MessageInputer.MessageType.Text){
            mMsgInputer.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(hasFocus){
                        mMsgInputer.showSoftInput();
                    }else{
                        if(mMsgInputer.getMessageType() == MessageInputer.MessageType.Text){
                            mMsgInputer.hideSoftInput();
                            displayToolBar();
                        }
                    }
                }
            });
        }else{
            mMsgInputer.getEditText().setOnFocusChangeListener(null);
            mMsgInputer.hideSoftInput();
            findViewById(R.id.emojicons).setVisibility(View.GONE);
        }
    }

    /**
     * Shows and hides the emoji grid container the inputer asks for; a tap on the text field hides
     * it again.
     */
    @Override
    public void onShowEmojiPanel() {
        findViewById(R.id.emojicons).setVisibility(View.VISIBLE);
    }

    @Override
    public void onHideEmojiPanel() {
        findViewById(R.id.emojicons).setVisibility(View.GONE);
    }

    @Override
    public void onEditTextClick() {
        findViewById(R.id.emojicons).setVisibility(View.GONE);
    }

    @Override
    public void onShowMicPanel() {

    }

    @Override
    public void onHideMicPanel() {

    }

    @Override
    public void onSetMicLevel(int level) {

    }

    @Override
    public void onShowCountDownPanel() {

    }

    @Override
    public void onHideCountDownPanel() {

    }

    @Override
    public void onSetCountDownNum(int num) {

    }

    /**
     * Backspace and emoji taps from the grid are applied to the inputer's EditText through
     * EmojiconsFragment's static helpers.
     */
    @Override
    public void onEmojiconBackspaceClicked() {
        EmojiconsFragment.backspace(mMsgInputer.getEditText());
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(mMsgInputer.getEditText(), emojicon);
    }

    /**
     * Sends a comment report. A MEUserFriendlyException shows its error info and any other error
     * its message; success shows expl_report_success.
     */
    private void report(FeedBack feed_back)
    {
        AppEvent.onEvent("reportcom_6_0");
        Api.Sys().sendFeedBack(feed_back).subscribe(new SubscriberBase<HashMap>() {

            @Override
            public void doOnCompleted() {
                super.doOnCompleted();
            }

            @Override
            public void doOnError(Throwable e) {
                if (e instanceof MEException.MEUserFriendlyException) {
                    MEException.MEUserFriendlyException exception = (MEException.MEUserFriendlyException) e;
                    Toast.makeText(ExplainContentActivity.this, exception.getErrorInfo(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ExplainContentActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void doOnNext(HashMap item) {
                super.doOnNext(item);
                Toast.makeText(ExplainContentActivity.this, getString(R.string.expl_report_success), Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Asks for confirmation before deleting. Only a server answer of true removes the row. mCursor
     * is then recomputed, so the next page offset drops by one, for example from 27 to 26.
     */
    private void removeComment(final int id, final CommentListItem item) {
        AlertDialog alert_dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.delete_alert_comment)
                .setPositiveButton(R.string.exit_alert_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        Api.Mfs().removeComment(id).subscribe(new SubscriberBase<Boolean>() {
                            @Override
                            public void doOnCompleted() {
                            }
                            @Override
                            public void doOnNext(Boolean isRemove) {
                                if(isRemove != null && isRemove){
                                    mAdapter.remove(item);
                                    mCursor = mAdapter.getCount();
                                }
                            }
                        });
                    }
                })
                .setNegativeButton(R.string.exit_alert_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        dialogInterface.dismiss();
                    }
                }).create();
        alert_dialog.show();
    }
    /**
     * Stops the shared audio player and leaves both share event buses before the activity is torn
     * down.
     */
    @Override
    protected void onDestroy() {
        if(audioPlayer != null){
            audioPlayer.stop();
        }
        WXEntryActivity.getEventBusWBShare().unregister(this);
        WXEntryActivity.getEventBusWXShare().unregister(this);
        super.onDestroy();
    }

    /**
     * Closes the share panel; onKeyDown calls it when back is pressed while the panel shows.
     */
    public void hideSharePanel(){
        shareFragment.removeFragment(getSupportFragmentManager(), mActivityMainRoot);
    }

    /**
     * Returns to portrait if the screen was forced to landscape, then releases the video through
     * the player's controller and hides the player wrapper. The player's root view is removed from
     * mMfsMpComponent so the container is empty before playOn is called again.
     */
    private void closeVideo(){
        if(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if(player != null && player.getMfsDetailMediaController() != null){
            player.getMfsDetailMediaController().releaseVideo();
            mVideoPlayerWrapper.setVisibility(View.GONE);
        }
        if(player != null){
            mMfsMpComponent.removeView(player.getViewRoot());
        }
    }


    @InjectView(R.id.userContentWrapper)
    RelativeLayout mUserContentWrapper;

    @InjectView(R.id.name)
    TextView mName;


    @InjectView(R.id.thumbnails)
    CircleImageView mThumbnails;

    @InjectView(R.id.publish_time)
    TextView mPublishTime;

    @InjectView(R.id.mfs_mp_component)
    RelativeLayout mMfsMpComponent;

    /**
     * Section detail filled by fetchSectionInfo. The thumbnail click needs its video and dialog
     * list, and the more-actions menu reads has_card from it; while null, the video shows
     * data_not_ready and the go-to-play entry stays hidden.
     */
    private SectionDetail mSectionDetail;

    private void fetchSectionInfo(long mSectionId){
        // Only stores the result. On error nothing changes and mSectionDetail keeps its earlier
        // value.
        CourseApi.getSectionDetail(mSectionId, false).subscribe(new Observer<SectionDetail>(){

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(SectionDetail sectionDetail) {
                mSectionDetail = sectionDetail;
            }
        });
    }

    /**
     * Landscape makes the window fullscreen, stretches mMfsMpComponent over the whole screen, fits
     * the video into a 16:9 box and hides the header and bottom toolbar. Portrait clears
     * fullscreen, sets the container and video to screen width by width times 9/16, and shows both
     * bars again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            int realScreenWidth = getResources().getDisplayMetrics().widthPixels;
            int realScreenHeight = getResources().getDisplayMetrics().heightPixels;
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(realScreenWidth, realScreenHeight);
            mMfsMpComponent.setLayoutParams(layoutParams);
            RelativeLayout.LayoutParams relativeParams;
            // On a 1280 by 800 screen, 800*16/9 = 1422 exceeds 1280, so the video is 1280 by 720
            // with a top margin of (800 - 720) * 0.5 = 40. On a 2160 by 1080 screen, 1080*16/9 =
            // 1920 does not, so the video is 1920 by 1080.
            if(realScreenHeight*16/9 > realScreenWidth){
                relativeParams = new RelativeLayout.LayoutParams(realScreenWidth, realScreenWidth*9/16);
                relativeParams.topMargin = (int)( (realScreenHeight - realScreenWidth*9/16) * 0.5 );
            }else {
                relativeParams = new RelativeLayout.LayoutParams(realScreenHeight * 16 / 9, realScreenHeight);
            }
            player.getViewRoot().setLayoutParams(relativeParams);
            player.getViewRoot().requestLayout();

            player.getMfsVideoTextureView().setLayoutParams(relativeParams);
            player.getMfsVideoTextureView().requestLayout();

            mHeaderWrapper.setVisibility(View.GONE);
            mBottomToolbarWrapper.setVisibility(View.GONE);

        }else if(newConfig.orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT){
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            int realScreenWitdh = getResources().getDisplayMetrics().widthPixels;
            // A width of 1080 gives 1080*9/16 = 607, since integer division drops the half.
            int MEDIA_SHOW_HEIGHT = realScreenWitdh*9/16;
            mMfsMpComponent.getLayoutParams().height = MEDIA_SHOW_HEIGHT;
            mMfsMpComponent.getLayoutParams().width = realScreenWitdh;
            mMfsMpComponent.requestLayout();

            player.getViewRoot().getLayoutParams().width = getResources().getDisplayMetrics().widthPixels;
            player.getViewRoot().getLayoutParams().height = MEDIA_SHOW_HEIGHT;
            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, MEDIA_SHOW_HEIGHT);
            relativeParams.topMargin = 0;
            player.getViewRoot().setLayoutParams(relativeParams);
            player.getViewRoot().requestLayout();

            player.getMfsVideoTextureView().setLayoutParams(relativeParams);
            player.getMfsVideoTextureView().requestLayout();

            mHeaderWrapper.setVisibility(View.VISIBLE);
            mBottomToolbarWrapper.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes one layer per press, in this order: comment input bar, share panel, reply
        // panel, role selection panel, video. It returns without calling super, so the default
        // back handling never sees the press and the activity stays open. Only when none of these
        // is showing does back reach super and leave the screen.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(mIsDisplayCommentInputbar){
                displayToolBar();
                return false;
            }
            if(shareFragment.is_show){
                hideSharePanel();
                return false;
            }
            if(replyFragment.is_show){
                replyFragment.removeFragment(getSupportFragmentManager(), mActivityMainRoot);
                return false;
            }
            // mIsRoleSelectPanelPoped is tested first because mSelectRolesPopupWin stays null
            // until checkSectionExists creates it.
            if(mIsRoleSelectPanelPoped && mSelectRolesPopupWin.isShowing()){
                mSelectRolesPopupWin.dismiss();
                mIsRoleSelectPanelPoped = false;
                return false;
            }

            if(mIsShowVideoPanel){
                mIsShowVideoPanel = false;
                closeVideo();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /** 重点讲解标题 */
    @InjectView(R.id.explain_title)
    TextView mExplainTitle;
    @InjectView(R.id.headerSplitLine)
    ImageView mHeaderSplitLine;
    @InjectView(R.id.comm_title)
    TextView mCommTitle;

    /**
     * Shows the loading dialog, then requests the detail when mMsgId is above 0. The result is
     * stored in detail and drawn by initMicroBlogDetailView. Errors show the server's message for
     * a ResponseResultException and a generic toast otherwise, and both outcomes hide the dialog.
     */
    private void fetchMofunShowMoreInfo() {
        showLoadingDialog();
        if(mMsgId > 0){
                MicroBlogApi.getMicroBlogDetail(mMsgId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SubscriberBase<MicroBlogDetail>() {
                            @Override
                            public void doOnCompleted() {
                                super.doOnCompleted();
                                hideLoadingDialog();
                            }

                            @Override
                            public void doOnError(Throwable e) {
                                if (e instanceof ResponseResultException) {
                                    ToastUtils.show(e.getMessage(), Toast.LENGTH_SHORT);
                                } else {
                                    ToastUtils.show(getResources().getString(R.string.fetch_explain_moreinfo_failed), Toast.LENGTH_SHORT);
                                }
                                hideLoadingDialog();
                            }

                            @Override
                            public void doOnNext(MicroBlogDetail item) {
                                detail = item;
                                initMicroBlogDetailView();
                            }
                        });
        }
    }

    /**
     * Draws the loaded detail into the header and the fixed title area. It sets the title,
     * favorite state, counts, linked section thumbnail and video container, and explanation
     * blocks, then the author, edit button, publish time and evaluation state. Nothing happens
     * when detail is null.
     */
    private void initMicroBlogDetailView(){
        if(detail != null){
            TextView mMicroBlogTitle = (TextView)mExplainHeader.findViewById(R.id.microBlogTitle);
            mMicroBlogTitle.setText(detail.content);
            mExplainTitle.setText(detail.content);

            if(detail.rel_status != null && detail.rel_status.is_fav == 1){
                Drawable mBtnNormal = getResources().getDrawable(R.drawable.btn_cardteaching_tablebar_collect_selected);
                mBtnNormal.setBounds(0, 0, mBtnNormal.getMinimumWidth(), mBtnNormal.getMinimumHeight());
                mButtonFavStatus.setCompoundDrawables(null, mBtnNormal, null, null);
                mIsFav = true;
            }else{
                Drawable mBtnNormal = getResources().getDrawable(R.drawable.btn_cardteaching_tablebar_collect_normal);
                mBtnNormal.setBounds(0, 0, mBtnNormal.getMinimumWidth(), mBtnNormal.getMinimumHeight());
                mButtonFavStatus.setCompoundDrawables(null, mBtnNormal, null, null);
                mIsFav = false;
            }

            RelativeLayout mSectionContentWrapper = (RelativeLayout)mExplainHeader.findViewById(R.id.section_content_wrapper);
            TextView mSectionName = (TextView)mExplainHeader.findViewById(R.id.section_name);
            TextView mCommentCount = (TextView)mExplainHeader.findViewById(R.id.comment_count);
            TextView mViewCount = (TextView)mExplainHeader.findViewById(R.id.view_count);
            TextView mFavCount = (TextView)mExplainHeader.findViewById(R.id.fav_count);
            TextView mExplainFrom = (TextView)mExplainHeader.findViewById(R.id.explainContentFrom);
            final ImageView mSectionThumbnail = (ImageView)mExplainHeader.findViewById(R.id.section_thumbnail);

            mCommentCount.setText(detail.comment_num + "");
            mViewCount.setText(detail.view_num + "");
            mFavCount.setText(detail.fav_num + "");
            // The section, check status and content blocks are read only when attachment_type is 4
            // and an expl attachment is present. Otherwise mIsExplCheckPassed keeps its earlier
            // value.
            if(detail.attachment_type == 4) {
                if (detail.attachment != null && detail.attachment.expl != null) {
                    mSectionId = detail.attachment.expl.section_id;
                    fetchSectionInfo(mSectionId);
                    final ExplanationShowAttach expl = detail.attachment.expl;
                    if(!TextUtils.isEmpty(expl.movie_name)){
                        mExplainFrom.setText(String.format(getString(R.string.expl_section_from), expl.movie_name));
                    }
                    // check_status 0 and 2 show a status image (pic_explanationlist_reviewing and
                    // pic_explanationlist_failure) and hide the evaluation button. Any other value
                    // hides the image, shows the button and unlocks the toolbar actions.
                    if (expl.check_status == 0) {
                        mExplState.setVisibility(View.VISIBLE);
                        mEvaluationButtonWrapper.setVisibility(View.GONE);
                        mExplState.setImageResource(R.drawable.pic_explanationlist_reviewing);
                        mIsExplCheckPassed = false;
                    } else if (expl.check_status == 2) {
                        mExplState.setVisibility(View.VISIBLE);
                        mEvaluationButtonWrapper.setVisibility(View.GONE);
                        mExplState.setImageResource(R.drawable.pic_explanationlist_failure);
                        mIsExplCheckPassed = false;
                    } else {
                        mExplState.setVisibility(View.GONE);
                        mEvaluationButtonWrapper.setVisibility(View.VISIBLE);
                        mIsExplCheckPassed = true;
                    }

                    if(expl.section_info != null){
                        mSectionContentWrapper.setVisibility(View.VISIBLE);
                        mSectionName.setText(expl.section_info.name);

                        // The thumbnail is 130 units wide through dip2px and 9/16 as tall; a width
                        // of 390 pixels gives a height of 219.
                        int width = DisplayAdapter.dip2px(this, 130);
                        int height = width * 9/16;
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
                        mSectionThumbnail.setLayoutParams(lp);
                        String thumbnail = expl.section_info.getThumbnail_330x186();
                        PicassoEx.with(this).load(thumbnail).unfit().into(mSectionThumbnail);

                        // The video container spans the screen width and is 9/16 of it tall, for
                        // example 607 pixels on a 1080-pixel screen.
                        int mVideoWidth = DisplayAdapter.getWidthPixels();
                        int mVideoHeight = mVideoWidth * 9/16;
                        FrameLayout.LayoutParams mVideoParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mVideoHeight);
                        mMfsMpComponent.setLayoutParams(mVideoParam);


                        mSectionThumbnail.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppEvent.onEvent("click_video_explainshow_611");
                                // Any earlier playback is closed first. The section's dialog list
                                // is copied into SubTitle objects and playback starts in
                                // mMfsMpComponent. If fetchSectionInfo has not delivered yet, only
                                // the data_not_ready toast is shown.
                                closeVideo();
                                if(mSectionDetail != null) {
                                    List<SubTitle> subTitles = new ArrayList<>();
                                    for (DialogItem dialogItem : mSectionDetail.dialog_list) {
                                        SubTitle subTitle = new SubTitle();
                                        subTitle.content_en = dialogItem.content_en;
                                        subTitle.content_cn = dialogItem.content_cn;
                                        subTitle.time_begin = dialogItem.time_begin;
                                        subTitle.time_end = dialogItem.time_end;
                                        subTitle.dialog_id = dialogItem.dialog_id;
                                        subTitle.fea = dialogItem.fea_v2;
                                        subTitle.fea_content = dialogItem.fea_content;
                                        subTitle.fea_byte = dialogItem.fea_v2_byte;
                                        subTitle.expl_count = dialogItem.expl_count;
                                        subTitles.add(subTitle);
                                    }
                                    mVideoPlayerWrapper.setVisibility(View.VISIBLE);
                                    player.playOn(mMfsMpComponent, mSectionDetail.video, expl.section_id, subTitles, ExplainContentActivity.this);
                                    mIsShowVideoPanel = true;
                                }else{
                                    ToastUtils.show(getString(R.string.data_not_ready), Toast.LENGTH_SHORT);
                                }
                            }
                        });
                    }else{
                        mSectionContentWrapper.setVisibility(View.GONE);
                    }

                    if (expl.content != null) {
                        LinearLayout mExplainContentWrapper = (LinearLayout)mExplainHeader.findViewById(R.id.explainContentWrapper);
                        // Old blocks are removed first, so drawing the detail again does not add
                        // duplicates.
                        mExplainContentWrapper.removeAllViews();
                        for (ExplanationShowAttach.ContentInfo info : expl.content) {
                            // Blocks appear in the order the server sends them. Types other than
                            // "text", "audio" and "pic" are skipped.
                            if (info.type.equals("text")) {

                                TextView mTextType = (TextView) LayoutInflater.from(this).inflate(R.layout.explain_type_text, null);
                                mTextType.setTextIsSelectable(true);

                                // 给文本内容插入换行符
                                mTextType.setText(Html.fromHtml(info.value.content.replace("\n", "<br/>")));
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                lp.setMargins(0, DisplayAdapter.dip2px(this, 2), 0, DisplayAdapter.dip2px(this, 2));
                                mTextType.setLayoutParams(lp);
                                mExplainContentWrapper.addView(mTextType);
                            } else if (info.type.equals("audio")) {
                                final AudioController mAudioType = (AudioController) LayoutInflater.from(this)
                                        .inflate(R.layout.explain_type_audio, null);
                                mExplainContentWrapper.addView(mAudioType);
                                mAudioType.setMediaPath(info.value.file);
                                // The block's time_length is shown through formatLongToTimeStr,
                                // which reads it as milliseconds.
                                mAudioType.setWholeTimeText(formatLongToTimeStr((long) info.value.time_length));
                                mAudioType.setAudioPlayer(audioPlayer);
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                lp.setMargins(0, 0, 0, DisplayAdapter.dip2px(this, 8));
                                mAudioType.setLayoutParams(lp);
                                mAudioType.setVideoControlListener(new AudioController.VideoControlListener() {
                                    @Override
                                    public void onThumbClick(AudioController view) {
                                        // When a different block was tapped last, that block is
                                        // stopped and this one started. The tapped block is then
                                        // remembered in mLastAudio.
                                        if (mLastAudio != null && mLastAudio != mAudioType) {
                                            mLastAudio.stopPlay();
                                            mAudioType.startPlay();
                                        }
                                        mLastAudio = mAudioType;
                                    }
                                });
                            } else if (info.type.equals("pic")) {
                                final RelativeLayout mImageViewWrapper = (RelativeLayout) LayoutInflater.from(this)
                                        .inflate(R.layout.explain_type_pic, mExplainContentWrapper, false);
                                final SimpleDraweeView mImageView = (SimpleDraweeView)mImageViewWrapper.findViewById(R.id.explainPic);
                                final ImageView gifFlag = (ImageView)mImageViewWrapper.findViewById(R.id.gif_flag);
                                final DonutProgress donutProgress = (DonutProgress)mImageViewWrapper.findViewById(R.id.donut_progress);


                                mExplainContentWrapper.addView(mImageViewWrapper);
                                showExplainImage(info.value.file_m, info.value.file_ori, mImageViewWrapper, mImageView,
                                        gifFlag, donutProgress);
                            }
                        }
                    }
                }

                if(detail.user_info != null){
                    final UserInfo mUserInfo = detail.user_info;
                    String name = mUserInfo.getName();
                    String photo = GsonHelper.getAsString(mUserInfo.photo, "80x80");

                    PicassoEx.with(getApplicationContext()).load(photo)
                            .placeholder(R.drawable.pic_avatar_placeholder)
                            .error(R.drawable.pic_avatar_placeholder)
                            .into(mThumbnails);
                    mThumbnails.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(ExplainContentActivity.this, UserHomePageActivity.class);
                            intent.putExtra("user_id", mUserInfo.getId());
                            intent.putExtra(REFERER, "explain");
                            startActivity(intent);
                        }
                    });
                    mName.setText(name);
                    // The edit button shows only when the post's author is the current user and
                    // opens ExplainEditActivity with this post's id.
                    if (mUserInfo.getId() == Personalization.get().getUserAuthInfo().getId()) {
                        mEdit.setVisibility(View.VISIBLE);
                        mEdit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppEvent.onEvent("click_modify_explainshow_611");
                                if (detail != null) {
                                    Intent intent = new Intent();
                                    intent.setClass(ExplainContentActivity.this, ExplainEditActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putLong(MESSAGE_ID, detail.msg_id);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            }
                        });
                    } else {
                        mEdit.setVisibility(View.GONE);
                    }
                }
                mPublishTime.setText(detail.intv);

                mEvaluationCount.setText("" + detail.praise);
                if(detail.rel_status != null){
                    // The vote icon is highlighted when neither flag is set, and shows the down or
                    // up state otherwise. If both flags were 1, the praised check runs last and
                    // its icon wins.
                    if(detail.rel_status.is_belittled == 0 && detail.rel_status.is_praised == 0){
                        mEvaluationButton.setBackgroundResource(R.drawable.btn_cardteaching_detail_vote_highlight);
                    }

                    if(detail.rel_status.is_belittled == 1){
                        mEvaluationButton.setBackgroundResource(R.drawable.btn_cardteaching_detail_vote_down);
                    }

                    if(detail.rel_status.is_praised == 1){
                        mEvaluationButton.setBackgroundResource(R.drawable.btn_cardteaching_detail_vote_up);
                    }
                }
            }
        }
    }

    /**
     * Draws nothing itself; Fresco sets it as the progress image and sends download progress as
     * Drawable levels, which it forwards to the DonutProgress view. Levels run from 0 to 10000, so
     * level/100 gives a percentage: 2550 becomes 25. The ring hides at 10000.
     */
    private class CustomProgressBar extends Drawable{
        private DonutProgress donutProgress;

        public CustomProgressBar(DonutProgress donutProgress){
            this.donutProgress = donutProgress;
            this.donutProgress.setMax(100);
            this.donutProgress.setVisibility(View.VISIBLE);
        }
        @Override
        public void draw(Canvas canvas) {

        }

        @Override
        public void setAlpha(int alpha) {

        }

        @Override
        public void setColorFilter(ColorFilter cf) {

        }

        @Override
        public int getOpacity() {
            return 0;
        }

        @Override
        protected boolean onLevelChange(int level) {
            donutProgress.setProgress(level/100);
            if(level >= 10000){
                donutProgress.setVisibility(View.GONE);
            }
            return true;
        }
    }

    /**
     * Picasso's get() blocks, so the thumbnail is loaded on a new thread to measure it. The view
     * changes are then posted to the UI thread. Both URLs must be non-empty, otherwise nothing is
     * sized or loaded. An IOException leaves the block at its inflated size.
     */
    private void showExplainImage(final String imageThumbnail, final String imageOri, final RelativeLayout mImageViewWrapper,
                                  final SimpleDraweeView mImageView, final ImageView gifFlag, final DonutProgress donutProgress) {
        new Thread(){
            public void run() {
                try{
                    if(!TextUtils.isEmpty(imageThumbnail) && !TextUtils.isEmpty(imageOri)){
                        final Bitmap bitmap = PicassoEx.with(ExplainContentActivity.this).load(imageThumbnail).get();
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        final int screenWidth = DisplayAdapter.getWidthPixels() - DisplayAdapter.dip2px(ExplainContentActivity.this, 30);
                        // The image spans the screen width minus the 30-unit margin and keeps the
                        // thumbnail's aspect ratio. A 1080-pixel screen with a margin of 90 gives
                        // 990, and a 600 by 400 thumbnail then gets a height of 990 * 400 / 600 =
                        // 660.
                        final int descHeight = (int)(screenWidth*(float)height/width);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenWidth, descHeight);
                                lp.setMargins(0, 0, 0, DisplayAdapter.dip2px(ExplainContentActivity.this, 8));
                                mImageViewWrapper.setLayoutParams(lp);
                                RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(screenWidth, descHeight);
                                mImageView.setLayoutParams(rp);
                                mImageView.setImageURI(Uri.parse(imageThumbnail));
                                // For an original ending in ".gif" a tap swaps in a Fresco
                                // controller for the original with auto-played animation and the
                                // donut progress ring. Other images keep the thumbnail and hide
                                // the GIF badge.
                                if(imageOri != null && imageOri.endsWith(".gif")){
                                    gifFlag.setVisibility(View.VISIBLE);
                                    mImageView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ImageRequest request = ImageRequestBuilder
                                                    .newBuilderWithSource(Uri.parse(imageOri))
                                                    .build();
                                            GenericDraweeHierarchyBuilder builder =
                                                    new GenericDraweeHierarchyBuilder(getResources());
                                            CustomProgressBar progressBar = new CustomProgressBar(donutProgress);
                                            builder.setProgressBarImage(progressBar);
                                            GenericDraweeHierarchy hierarchy = builder
                                                    .build();
                                            mImageView.setHierarchy(hierarchy);
                                            DraweeController controller = Fresco.newDraweeControllerBuilder()
                                                    .setImageRequest(request)
                                                    .setAutoPlayAnimations(true)
                                                    .build();
                                            mImageView.setController(controller);

                                        }
                                    });
                                }else{
                                    gifFlag.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                }catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }.start();

        // A long press offers to save the original into a KoreanMfs folder on external storage.
        // The download starts through FileUtil and shows toasts on start and completion.
        mImageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new AlertDialog.Builder(ExplainContentActivity.this)
                        .setItems(R.array.save_expl_img, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                File appDir = new File(Environment.getExternalStorageDirectory(), "KoreanMfs");
                                if (!appDir.exists()) {
                                    if (!appDir.mkdir()) {
                                        ToastUtils.show(getResources().getString(R.string.save_img_failed), Toast.LENGTH_SHORT);
                                        return;
                                    }
                                }

                                if(TextUtils.isEmpty(imageOri)){
                                    ToastUtils.show(getResources().getString(R.string.save_img_failed), Toast.LENGTH_SHORT);
                                }else {
                                    // The file keeps the last path segment of the original URL, so
                                    // ".../img/abc.jpg" is saved as abc.jpg.
                                    String fileName = imageOri.substring(imageOri.lastIndexOf("/") + 1);
                                    FileUtil util = new FileUtil();
                                    util.download(imageOri, appDir + "/" + fileName);
                                    util.setOnFileDownloadEventListener(new FileUtil.OnFileDownloadEvent() {
                                        @Override
                                        public void OnStart() {
                                            ToastUtils.show(getString(R.string.start_save), Toast.LENGTH_SHORT);
                                        }

                                        @Override
                                        public void OnProgress(int progress, int total) {

                                        }

                                        @Override
                                        public void OnComplete() {
                                            ToastUtils.show(getString(R.string.save_complete), Toast.LENGTH_SHORT);
                                        }

                                        @Override
                                        public void OnError(MEException.MEUserFriendlyException exception) {

                                        }
                                    });
                                }
                            }
                        }).show();
                return false;
            }
        });
    }
    /**
     * Converts milliseconds to "mm:ss": 75000 gives 75 seconds, then 1 minute 15, shown as
     * "01:15". Minutes are not capped, so 3600000 shows as "60:00".
     */
    private String formatLongToTimeStr(Long l) {
        int minute = 0;
        int second = l.intValue() / 1000;
        if (second >= 60) {
            minute = second / 60;
            second = second % 60;
        }

        return (minute < 10 ? "0" + minute : minute) + ":" + (second < 10 ? "0" + second : second);
    }

    /**
     * Fetches the section again before opening it. Multi-role sections show the role picker at the
     * bottom and set mIsRoleSelectPanelPoped for the back key. Other sections open
     * LearningActivity with the section id.
     */
    private void checkSectionExists(final View v){
        AppEvent.onEvent("actthis_explainshow_6_0");
        showLoadingDialog();
        CourseApi.getSectionDetail(mSectionId, false).observeOn(AndroidSchedulers.mainThread()).subscribe(new SubscriberBase<SectionDetail>() {
            @Override
            public void doOnCompleted() {
                hideLoadingDialog();
            }
            @Override
            public void doOnNext(SectionDetail section) {
                if(section != null){
                    if (section.multi_role){
                        mSelectRolesPopupWin = new RoleSelectPanel(ExplainContentActivity.this
                                , section.course_id
                                , section.section_id
                                , section.role_list
                                , new RoleSelectPanel.OnSelectListener(){

                            @Override
                            public void onSelected() {
                            }
                        });
                        // 展示
                        mSelectRolesPopupWin.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                        mSelectRolesPopupWin.update();
                        mIsRoleSelectPanelPoped = true;
                    }else {
                        Intent intent = new Intent(ExplainContentActivity.this, LearningActivity.class);
                        intent.putExtra("section_id", mSectionId);
                        startActivity(intent);
                    }
                }
            }
            @Override
            public void doOnError(Throwable e) {
                hideLoadingDialog();
                ExceptionUtil.handleException(ExplainContentActivity.this, e);
            }
        });
    }

    /**
     * Popup with praise and belittle choices. Both update the vote icon at once and dismiss before
     * the request is sent. The count text and detail.rel_status change only when the server
     * answers.
     */
    public class PraisePopupWin extends PopupWindow{
        private View mPraiseView;

        public PraisePopupWin(Activity context)
        {
            super(context);
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mPraiseView = inflater.inflate(R.layout.praise_popup_win, null);
            this.setOutsideTouchable(true);
            this.setContentView(mPraiseView);
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            this.setHeight(DisplayAdapter.dip2px(ExplainContentActivity.this, 130));
            // A background drawable is set because, on older platform versions, a PopupWindow
            // without one does not dismiss on outside touches.
            this.setBackgroundDrawable(new BitmapDrawable());

            LinearLayout mPraiseWrapper = (LinearLayout)mPraiseView.findViewById(R.id.praiseWrapper);
            LinearLayout mBelittledWrapper = (LinearLayout)mPraiseView.findViewById(R.id.belittledWrapper);

            TextView mPraiseTitle = (TextView)mPraiseView.findViewById(R.id.praiseTitle);
            TextView mBelittledTitle = (TextView)mPraiseView.findViewById(R.id.belittledTitle);

            // The titles reflect the current rel_status, so an earlier vote shows its "already"
            // wording.
            if(detail.rel_status.is_praised == 1){
                mPraiseTitle.setText(getString(R.string.expl_praised));
            }else{
                mPraiseTitle.setText(getString(R.string.expl_praise_title));
            }

            if(detail.rel_status.is_belittled == 1){
                mBelittledTitle.setText(getString(R.string.expl_belittled));

            }else{
                mBelittledTitle.setText(getString(R.string.expl_belit_title));
            }

            mPraiseWrapper.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mEvaluationButton.setBackgroundResource(R.drawable.btn_cardteaching_detail_vote_up);
                    dismiss();
                    MicroBlogApi.eplPraise(mMsgId)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new SubscriberBase<HashMap>() {
                                @Override
                                public void doOnCompleted() {
                                    super.doOnCompleted();
                                }

                                @Override
                                public void doOnError(Throwable e) {
                                    if (e instanceof ResponseResultException) {
                                        ToastUtils.show(e.getMessage(), Toast.LENGTH_SHORT);
                                    } else {
                                        ToastUtils.show(getString(R.string.expl_praise_failed), Toast.LENGTH_SHORT);
                                    }
                                }

                                @Override
                                public void doOnNext(HashMap item) {
                                    // Success records the praise in rel_status and adds one to the
                                    // number shown, parsed back from the count text.
                                    detail.rel_status.is_belittled = 0;
                                    detail.rel_status.is_praised = 1;
                                    int count = Integer.parseInt(mEvaluationCount.getText().toString());
                                    mEvaluationCount.setText("" + (count+1));
                                    ToastUtils.show(getString(R.string.expl_praise_success), Toast.LENGTH_SHORT);
                                    AppEvent.onEvent("like_explainshow_6_0");
                                }
                            });

                }
            });

            mBelittledWrapper.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mEvaluationButton.setBackgroundResource(R.drawable.btn_cardteaching_detail_vote_down);
                    dismiss();
                    MicroBlogApi.eplBelittle(mMsgId).observeOn(AndroidSchedulers.mainThread()).subscribe(new SubscriberBase<HashMap>() {
                        @Override
                        public void doOnCompleted() {
                            super.doOnCompleted();
                        }

                        @Override
                        public void doOnError(Throwable e) {
                            if (e instanceof ResponseResultException) {
                                ToastUtils.show(e.getMessage(), Toast.LENGTH_SHORT);
                            } else {
                                ToastUtils.show(getString(R.string.expl_praise_failed), Toast.LENGTH_SHORT);
                            }
                        }

                        @Override
                        public void doOnNext(HashMap item) {
                            AppEvent.onEvent("unlike_explainshow_6_0");
                            // Belittling lowers the shown count only when the post was praised
                            // before, never below 0: a count of 5 becomes 4, and a count of 0
                            // stays 0.
                            int count = Integer.parseInt(mEvaluationCount.getText().toString());

                            if(detail.rel_status.is_praised == 1){
                                if(count > 0){
                                    count --;
                                }else{
                                    count = 0;
                                }
                            }
                            mEvaluationCount.setText("" + count);
                            detail.rel_status.is_belittled = 1;
                            detail.rel_status.is_praised = 0;
                            ToastUtils.show(getString(R.string.expl_praise_success), Toast.LENGTH_SHORT);
                        }
                    });
                }
            });
        }
    }

    /**
     * Stops audio, pauses the video, stores its position in mStopPos and releases it, then drops
     * the wake lock while the screen is in the background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        hideLoadingDialog();
        if(audioPlayer != null){
            audioPlayer.stop();
        }
        if(player.getMfsDetailMediaController() != null){
            player.getMfsDetailMediaController().pauseVideo();
            mStopPos = player.getMfsDetailMediaController().getCurrentVideoPosition();
            player.getMfsDetailMediaController().releaseVideo();
        }
        DisplayAdapter.releaseWakeLock(this);
    }
    private long mStopPos = 0;

    /**
     * Takes the wake lock again. If a video controller exists, playback is sought back to mStopPos
     * and started.
     */
    @Override
    protected void onResume() {
        super.onResume();
        DisplayAdapter.aquireWakeLock(this);
        if(player.getMfsDetailMediaController() != null){
            player.getMfsDetailMediaController().seekVideoTo(mStopPos);
            player.getMfsDetailMediaController().startVideo();
        }
    }

    /**
     * mStopPos is saved under savePosition so the video resumes from the same spot after the
     * activity is recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(outState != null){
            outState.putLong("savePosition", mStopPos);
        }
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if(savedInstanceState != null){
            mStopPos = (int)savedInstanceState.getLong("savePosition");
        }
    }

    /**
     * Popup with related explanations, an optional go-to-play entry and a report entry. Its
     * contents are decided from detail and mSectionDetail when it is built.
     */
    public class MoreActionMenuPopupWin extends PopupWindow{
        private View mMenuView;

        public MoreActionMenuPopupWin(Activity context)
        {
            super(context);
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mMenuView = inflater.inflate(R.layout.expl_menu, null);
            this.setOutsideTouchable(true);
            this.setContentView(mMenuView);
            this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            this.setBackgroundDrawable(new BitmapDrawable());

            TextView mShowOtherExpl = (TextView)mMenuView.findViewById(R.id.show_other_expl);
            TextView mGotoPlay = (TextView)mMenuView.findViewById(R.id.goto_play);
            View mSplitLine = mMenuView.findViewById(R.id.split_line);
            LinearLayout report = (LinearLayout)mMenuView.findViewById(R.id.report);
            report.setVisibility(View.VISIBLE);

            // Go-to-play and its split line show only when the section detail has loaded and
            // reports has_card.
            if(mSectionDetail != null && mSectionDetail.has_card) {
                mGotoPlay.setVisibility(View.VISIBLE);
                mSplitLine.setVisibility(View.VISIBLE);
            }else{
                mGotoPlay.setVisibility(View.GONE);
                mSplitLine.setVisibility(View.GONE);
            }
            mShowOtherExpl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppEvent.onEvent("click_related_explainshow_611");
                    dismiss();
                    if(detail != null){
                        if(detail.attachment != null && detail.attachment.expl != null){
                            // A section with a dialog id opens ExplainWrapperActivity for that
                            // dialog. A section without one goes to the explanation list. An expl
                            // without a section opens the star page on tab index 2.
                            if(detail.attachment.expl.section_id > 0){
                                if(detail.attachment.expl.dialog_id > 0) {
                                    Intent intent = new Intent();
                                    Bundle bundle = new Bundle();
                                    bundle.putLong(SECTION_ID, detail.attachment.expl.section_id);
                                    bundle.putLong("dialog_id", detail.attachment.expl.dialog_id);
                                    intent.putExtras(bundle);
                                    intent.setClass(ExplainContentActivity.this, ExplainWrapperActivity.class);
                                    startActivity(intent);
                                }else {
                                    // Coming from the list, finishing returns to it instead of
                                    // stacking a second list.
                                    if(!TextUtils.isEmpty(referer) && referer.equals("list")){
                                        // 如果是解读列表过来的那就销毁本页面
                                        finish();
                                    }else{
                                        // 否则跳转到 解读列表
                                        Intent intent = new Intent();
                                        intent.setClass(ExplainContentActivity.this, ExplShowListActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("section_id", detail.attachment.expl.section_id);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    }
                                }
                            }else{
                                Intent intent = new Intent();
                                intent.setClass(ExplainContentActivity.this, StarSupportDetail.class);
                                intent.putExtra(StarSupportDetail.STAR_ID, detail.attachment.expl.star_id);
                                intent.putExtra(StarSupportDetail.SELECTED_TAB_INDEX, 2);
                                startActivity(intent);
                            }
                        }
                    }
                }
            });

            mGotoPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppEvent.onEvent("click_duds_explainshow_611");
                    dismiss();
                    checkSectionExists(v);
                }
            });

            report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(detail == null){
                        dismiss();
                        return;
                    }
                    // Without a connection only the no-network toast is shown. Otherwise the
                    // post's author and msg_id are reported, the result "ok" picks the toast, and
                    // the popup is dismissed on completion.
                    if(NetworkUtil.isNetConnecting()){
                        AppEvent.onEvent("report_explainshow");
                        ReportApi.report(detail.user_info.getId(), ReportApi.REPORT_MSG_TYPE, detail.msg_id, null, null)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new SubscriberBase<HashMap>(){
                                    @Override
                                    public void doOnCompleted() {
                                        super.doOnCompleted();
                                        dismiss();
                                    }
                                    @Override
                                    public void doOnNext(HashMap item) {
                                        super.doOnNext(item);
                                        if(item != null && "ok".equals(item.get("result"))) {
                                            ToastUtils.show(R.string.report_success, Toast.LENGTH_SHORT);
                                        } else {
                                            ToastUtils.show(R.string.report_failed, Toast.LENGTH_SHORT);
                                        }
                                    }
                                });
                    } else {
                        dismiss();
                        NoWebConfig.noWebToast();
                    }
                }
            });
        }
    }
}
