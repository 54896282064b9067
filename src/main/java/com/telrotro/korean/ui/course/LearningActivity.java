/*
 * Runs the study page for one video section. It downloads the section, plays its video alongside
 * swipeable dialog cards, records the user's voice for the lines of the chosen role, mixes a
 * preview and uploads it. startDownloadFiles starts a downloader whose event-bus events drive
 * setup: a prepared event stores the SectionDetail and binds the UI through onDataInitSuccess, a
 * complete event calls loadMedia, and error and progress events update the loading dialog.
 * Playback is owned by one ILearningMediaController at a time, and switchMediaController hands it
 * between the controller fields. Mixing runs in a bound service whose callbacks reach the main
 * thread through mUIHandler, and the path it returns is later uploaded by postMofunshow.
 */
package com.telrotro.korean.ui.course;

import android.animation.Animator;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManagerEx;
import android.support.v7.widget.RecyclerViewEx;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewStub;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.devspark.appmsg.AppMsg;
import com.google.gson.JsonObject;
import com.lsjwzh.media.audiofactory.AACUtil;
import com.lsjwzh.media.audiofactory.Config;
import com.lsjwzh.media.audiofactory.MP4Util;
import com.lsjwzh.media.audiofactory.WAVRecorder;
import com.lsjwzh.media.exoplayercompat.MediaPlayerCompat;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import com.mofun.rx.SubscriberWithWeakHost;
import com.mofun.utils.FileUtil;
import com.telrotro.api.Api;
import com.telrotro.korean.R;
import com.telrotro.korean.core.AppConfig;
import com.telrotro.korean.core.MEApplication;
import com.telrotro.korean.core.MEException;
import com.telrotro.korean.devices.DisplayAdapter;
import com.telrotro.korean.dto.UserInfo;
import com.telrotro.korean.dto.section.DialogItem;
import com.telrotro.korean.dto.section.SectionDetail;
import com.telrotro.korean.event.AppEvent;
import com.telrotro.korean.event.NewPrimsgEvent;
import com.telrotro.korean.media.ILearningMediaController;
import com.telrotro.korean.media.MediaPlayerPool;
import com.telrotro.korean.media.SectionVideoLoader;
import com.telrotro.korean.parser.GsonHelper;
import com.telrotro.korean.provider.MofunShowUploader;
import com.telrotro.korean.provider.course.ProgressSync;
import com.telrotro.korean.provider.downloader.CoMofunshowDownloader;
import com.telrotro.korean.provider.downloader.SectionDownloader;
import com.telrotro.korean.provider.personal.Personalization;
import com.telrotro.korean.server.Api2;
import com.telrotro.korean.service.aidl.MixServiceChangeListener;
import com.telrotro.korean.service.aidl.MixServiceInterface;
import com.telrotro.korean.ui.ActionBarBaseActivity;
import com.telrotro.korean.ui.PushMsgReceiver;
import com.telrotro.korean.ui.WebViewActivity;
import com.telrotro.korean.ui.course.controller.NormalStateController;
import com.telrotro.korean.ui.course.controller.PreviewStateController;
import com.telrotro.korean.ui.course.controller.RecordReplayStateController;
import com.telrotro.korean.ui.course.controller.RecordingStateController;
import com.telrotro.korean.ui.course.controller.SlowStateController;
import com.telrotro.korean.ui.guide.UserGuide;
import com.telrotro.korean.ui.microblog.DubbingShowActivity;
import com.telrotro.korean.ui.microblog.InviteTeacherActivity;
import com.telrotro.korean.ui.share.CommonShareParamsEx;
import com.telrotro.korean.util.ColorfulPlaceHolder;
import com.telrotro.korean.util.DateUtil;
import com.telrotro.korean.util.ExceptionUtil;
import com.telrotro.korean.util.LogUtil;
import com.telrotro.korean.util.ShareContentRouter;
import com.telrotro.korean.util.SubscriberBase;
import com.telrotro.korean.util.ToastUtils;
import com.telrotro.korean.widget.FavourableCommentActivity;
import com.telrotro.korean.widget.VideoControllerView2;
import com.telrotro.korean.wxapi.WXEntryActivity;
import com.squareup.picasso.PicassoEx;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * The controller instances are created once with the activity and reused; mCurrentMediaController
 * points at whichever of them currently drives the video.
 */
public class LearningActivity extends ActionBarBaseActivity {
    public static final String TAG = "LearningActivity";
    /**
     * Intent extra keys read by resolveInputArgs; any long extra that is missing reads as -1
     * there.
     */
    public static final String KEY_SECTION_ID = "section_id";
    public static final String KEY_ROLE_ID = "KEY_ROLE_ID";
    public static final String KEY_COURSE_ID = "course_id";
    public static final String KEY_PARTNER_MFS_ID = "partner_mfs_id";
    public static final String KEY_PARTNER_MFS_PATH = "KEY_PARTNER_MFS_PATH";
    public static final String KEY_PARTNER_MFS_SIZE = "KEY_PARTNER_MFS_SIZE";
    public static final String KEY_PARTNER_USER_ID = "KEY_PARTNER_USER_ID";
    /**
     * Keys for the bundle written in onSaveInstanceState and read back in onRestoreInstanceState.
     */
    public static final String IS_PLAYING_BEFORE_CFG_CHANGES = "is_playing_before_cfg_changes";
    public static final String SAVED_POSITION = "savedPosition";

    public static final String STATE_SECTION_DETAIL = "STATE_SECTION_DETAIL";

    @InjectView(R.id.video_surface)
    public SurfaceView mVideoSurface;
    @InjectView(R.id.video_subtitle_cn)
    public TextView mVideoSubtitleCn;
    @InjectView(R.id.video_subtitle_en)
    public TextView mVideoSubtitleEn;
    @InjectView(R.id.tv_speed)
    public TextView mTvSpeed;
    @InjectView(R.id.video_controller_view)
    public VideoControllerView2 mVideoControllerView;// controller view to control video play
    @InjectView(R.id.fav_section_wrapper)
    public LinearLayout mFavSectionWrapper; // fav section button wrapper
    @InjectView(R.id.section_name)
    TextView mSectionName; // section name text view
    @InjectView(R.id.section_src)
    TextView mSectionSrc; // section src text view
    @InjectView(R.id.video_surface_wrapper)
    FrameLayout mVideoSurfaceWrapper; // video surface wrapper
    @InjectView(R.id.video_mask)
    ImageView mVideoMask;// thumbnail mask
    @InjectView(R.id.dialog_cards)
    RecyclerViewPager mDialogCardsView; // dialog pager. each page contains a dialog
    @InjectView(R.id.float_return)
    View mFloatReturn; // float return button
    @InjectView(R.id.fav_section)
    ImageView mFavSection; // fav section button
    @InjectView(R.id.download_section)
    ImageView mDownloadSection; // download section button
    @InjectView(R.id.download_section_wrapper)
    LinearLayout mDownloadSectionWrapper;
    @InjectView(R.id.course_preview_dub_viewStub)
    ViewStub mDubPreviewStub; // preview result page view stub
    DubPreviewViewStubManager mDubPreviewViewStubManager; // preview result view manager. which can hold the view point of preview result view

    @InjectView(R.id.btn_preview)
    LinearLayout mBtnPreview;

    /**
     * Shows "recorded/needed" counts for the role's lines; updatePreviewState hides it once
     * nothing is left to record.
     */
    @InjectView(R.id.btn_preview_uncomplete_count)
    TextView mBtnPreviewUncompleteCount;

    @InjectView(R.id.btn_voice_record)
    ImageButton mBtnVoiceRecord;// the button which hold to record and release to stop record voice


    @InjectView(R.id.controller_area)
    LinearLayout mControllerArea; // define an area to hold bottom controller. this area contains bottom btns. eg: preview. voice recorder
    @InjectView(R.id.float_title_bar)
    LinearLayout mFloatTitleBar; // define an area to hold top controller. this area contains top btns. eg: return button. fav section button

    @InjectView(R.id.root)
    RelativeLayout mRoot; // the root container of ui

    // set while the user drags the seek bar, so the card scroll it causes does not switch the dialog
    private boolean mScrollFromSeekBar;

    public MediaPlayerCompat.EventListener mpcListener;
    /**
     * Taken from the player in onPause before release, saved across recreation, and copied into
     * mNeedResumeFromPause on restore.
     */
    public boolean mIsPlayingBeforeRelease;
    /**
     * Stays null until loadMedia or switchMediaController sets it; loadMedia falls back to
     * mNormalStateController when it is still null.
     */
    public ILearningMediaController mCurrentMediaController;
    /**
     * Replaced by a new instance each time initMediaController runs, which happens in onCreate and
     * again in onResume after a pause released the player.
     */
    public SectionVideoLoader mVideoLoader;
    public NormalStateController mNormalStateController = new NormalStateController(LearningActivity.this);;//internal mediaController
    PreviewStateController mPreviewStateController = new PreviewStateController(LearningActivity.this);//internal mediaController
    RecordingStateController mRecordingStateController = new RecordingStateController(LearningActivity.this);
    RecordReplayStateController mRecordReplayStateController = new RecordReplayStateController(LearningActivity.this);
    SlowStateController mSlowStateController = new SlowStateController(LearningActivity.this);
    private WAVRecorder mWavRecorder;
    SectionDetail mSectionDetail; // video detail data which is hold by this page
    private long mInputSectionId; // the section_id of This Section Intent param
    /**
     * -1 when the extra is missing. Lines for which isBelongToRole(mPlayingRoleId) is true are the
     * ones the user records, and a value of 0 or below hides the co-dubbing panel in
     * playWithDubFromBegin.
     */
    private long mPlayingRoleId;
    /**
     * Sent as partnerMofunshowId in postMofunshow; -1 when the extra is missing.
     */
    private long mParterMFSId = 0;
    private long mParterUserId;
    private long mSavedPosition; // the position indicate the saved video play info
    private boolean mNeedResumeFromPause = false; // a flag to indicate if media needs to be reloaded on resume
    private CoMofunshowDownloader mCoMofunshowDownloader;//this downloader is for co mofunshow
    /**
     * -1 when the extra is missing; onCreate rejects only the case of a partner path with a size
     * of exactly 0.
     */
    private long mParterVideoSize;
    /**
     * Null or empty selects the solo flow. A non-empty value switches startDownloadFiles,
     * loadMedia and previewDub to the partner flow built on this remote file.
     */
    private String mParterVideoPath = "";
    private SectionDownloader mSectionDownloader;
    private DialogCardsAdapter mDialogCardsAdapter;
    public int movieShowHeight;
    /**
     * Stays 0 until an upload returns msg_id. It is then passed to DubbingShowActivity, to
     * InviteTeacherActivity (as a long) and to the share parameters.
     */
    private int currentMFSMSGId = 0;

    /**
     * If any line of the role still lacks a recording, this only scrolls to the first such card.
     * Once all are recorded, it starts the mix service with the dialog list, the background audio
     * and the video path.
     */
    @OnClick(R.id.btn_preview)
     void previewDub(){
        if(getUnrecordDialogItemCount() > 0){
            mDialogCardsView.smoothScrollToPosition(getFirstUnrecordDialogItemIndex());
        }else{
            AppEvent.onEvent("showpreview_6_0");
            // The solo input is the section's video in the media dir under its section id. The
            // partner flow instead uses the merged file that loadMedia writes to the buffer dir,
            // e.g. ".../clip.mp4" becomes ".../clip_u.mp4".
            String mp4FilePath = AppConfig.getMediaDir()+ mSectionDetail.section_id+ File.separator+ FileUtil.extractFileNameFromURI(mSectionDetail.video);
            if(!TextUtils.isEmpty(mParterVideoPath)){
                mp4FilePath = (AppConfig.getBufferDir() + File.separator + FileUtil.extractFileNameFromURI(mParterVideoPath)).replace(".mp4", "_u.mp4");
            }
            String bgMp3FilePath = AppConfig.getMediaDir() + mSectionDetail.section_id + File.separator
                    + FileUtil.extractFileNameFromURI(mSectionDetail.bg_audio_file);

            // The dialog list goes to the service as a JSON string extra.
            String dialogJson = Api.apiGson().toJson(mSectionDetail.dialog_list);

            Intent intent = new Intent();
            intent.setAction("com.telrotro.korean.service.AudioMixService");
            // The package restricts this action to a service inside this app.
            intent.setPackage(MEApplication.get().getPackageName());
            intent.putExtra("dialogJson", dialogJson);
            intent.putExtra("bgMp3FilePath", bgMp3FilePath);
            intent.putExtra("mp4FilePath", mp4FilePath);
            intent.putExtra("mPlayingRoleId", mPlayingRoleId);
            // isBound is set only when binding succeeds, so onDestroy unbinds only in that case.
            if (MEApplication.get().bindService(intent,serviceConnection, Context.BIND_AUTO_CREATE)) {
                isBound = true;
            }

            // When a connection already exists, mixing starts here. On the first bind,
            // onServiceConnected registers the listener and starts the mix once the binder
            // arrives.
            if (isConnected) {
                try {
                    mixServiceInterface.startMix();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private MfsMessageEditor mMfsMessageEditor;
    /**
     * True while a recording runs (set in onBeforeStart, cleared in onStop and onAbort); the
     * play/pause click listener ignores taps while it is set.
     */
    public boolean mVideoControllerDisabled;

    @Override
    public void onBackPressed() {
        // The message editor is dismissed only when its soft keyboard is not showing, and the back
        // press still goes on to the checks below.
        if(mMfsMessageEditor != null && !mMfsMessageEditor.isShowingSoftInput()){
            mMfsMessageEditor.dismiss();
            mMfsMessageEditor = null;
        }

        // In the preview state, back leaves the preview and returns to the cards instead of
        // closing the activity.
        if (mCurrentMediaController == mPreviewStateController) {
            cancelPreview();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The Gson call is inside the try, so a serialization failure still leaves the position
        // and flag in the bundle if they were written first.
        try {
            outState.putLong(SAVED_POSITION, mSavedPosition);
            outState.putBoolean(IS_PLAYING_BEFORE_CFG_CHANGES, mIsPlayingBeforeRelease);
            outState.putString(STATE_SECTION_DETAIL,
                    Api.apiGson().toJson(mSectionDetail));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            String strSectionDetail = savedInstanceState.getString(STATE_SECTION_DETAIL);
            // Restores the detail only when none is loaded yet, so a detail already delivered by
            // the downloader is kept.
            if (!TextUtils.isEmpty(strSectionDetail) && mSectionDetail == null) {
                try {
                    Log.d(TAG, "restore mSectionDetail");
                    mSectionDetail = Api.apiGson().fromJson(strSectionDetail, SectionDetail.class);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }

            mSavedPosition = savedInstanceState.getLong(SAVED_POSITION);
            LogUtil.eWhenDebug(TAG, "restore mSavedPosition:" + mSavedPosition);
            // After recreation, onResume reloads the media only when it was playing before it was
            // released.
            mNeedResumeFromPause = mIsPlayingBeforeRelease = savedInstanceState.getBoolean(IS_PLAYING_BEFORE_CFG_CHANGES);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // register event bus
        PushMsgReceiver.getNewPrimsgEventBus().register(this);
        // The push-message bus is registered before super.onCreate; onDestroy unregisters it.
        super.onCreate(savedInstanceState);
        // The recorder library's root path is set before the WAVRecorder below is created and
        // used.
        Config.setRootPath(AppConfig.getRecordDir());

        // init wrap recorder
        mWavRecorder = new WAVRecorder();
        // Must run before the checks below, which read the fields it fills.
        resolveInputArgs();

        // A partner path with size 0 is treated as bad server data; a missing size reads as -1 and
        // passes this check.
        if (!TextUtils.isEmpty(mParterVideoPath) && mParterVideoSize == 0) {
            ToastUtils.show(R.string.server_data_error, Toast.LENGTH_LONG);
            finish();
        } else if (mInputSectionId < 0) {
            finish();
        } else {
            setContentView(R.layout.section_detail);
            // we use our own title bar
            getSupportActionBar().hide();
            // Injection must follow setContentView, because the init methods below all read the
            // bound view fields.
            ButterKnife.inject(this);

            AppEvent.addEventOnceTime("action_section_person_time_611");

            initVideoPart();
            initPreviewStub();
            initFloatReturn();
            initMediaController();
            initCardPagers();
            bindVideoClickEventForLearning();

            initSharePart();

            // The download starts last because its events bind data into the views set up above.
            startDownloadFiles();
        }


    }

    @Override
    protected void onResume() {
        // These re-register the downloader buses that onPause unregistered; the isRegistered
        // checks avoid a double registration.
        if (mSectionDownloader != null && !mSectionDownloader.getEventBus().isRegistered(this)) {
            mSectionDownloader.getEventBus().register(this);
        }

        if (mCoMofunshowDownloader != null && !mCoMofunshowDownloader.getEventBus().isRegistered(this)) {
            mCoMofunshowDownloader.getEventBus().register(this);
        }

        super.onResume();

        // wake lock
        DisplayAdapter.aquireWakeLock(this);

        // A new SectionVideoLoader is built because onPause released the previous controller; the
        // flag is then cleared so this runs once per pause.
        if (mNeedResumeFromPause) {
            initMediaController();
            loadMedia();
            mNeedResumeFromPause = false;
        }

        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        if (mSectionDownloader != null) {
            mSectionDownloader.getEventBus().unregister(this);
        }

        if (mCoMofunshowDownloader != null) {
            mCoMofunshowDownloader.getEventBus().unregister(this);
        }

        super.onPause();
        DisplayAdapter.releaseWakeLock(this);
        if (AppConfig.DEBUG) {
            Log.e(TAG, "onPause");
        }

        // Only a live player has a position to save; without one, mNeedResumeFromPause stays as it
        // was.
        if (mVideoLoader != null && mVideoLoader.getVideoPlayer() != null) {
            if (AppConfig.DEBUG) {
                Log.e(TAG, "before  call release");
            }

            // mSavedPosition need to be assagined before VideoPlayer is released.
            mSavedPosition = mVideoLoader.getVideoPlayer().getCurrentPosition();
            LogUtil.eWhenDebug(TAG, "store mSavedPosition:" + mSavedPosition);
            mIsPlayingBeforeRelease = mVideoLoader.getVideoPlayer().isPlaying();

            // The position and playing state are read before this release, because they are lost
            // once the controller is released.
            if (mCurrentMediaController != null) {
                mCurrentMediaController.release();
            }

            mNeedResumeFromPause = true;
        }

        // Any pending re-prepare subscription is dropped so it cannot fire while the page is
        // paused.
        if(mTaskWaitToReprepare != null){
            mTaskWaitToReprepare.unsubscribe();
            mTaskWaitToReprepare = null;
        }

        MobclickAgent.onPause(this);
    }

    private Subscription mTaskWaitToReprepare;

    @Override
    protected void onDestroy() {
        // cancel(true) interrupts the merge task, and AsyncTask does not call onPostExecute for a
        // cancelled task, so no load starts on a destroyed page.
        if (mTaskForMp4Gen != null) {
            mTaskForMp4Gen.cancel(true);
            mTaskForMp4Gen = null;
        }
        // Unsubscribing stops OnMofunshowCreated from receiving a result after the page is gone.
        if(mofunShowUploaderSubscription != null){
            mofunShowUploaderSubscription.unsubscribe();
            mofunShowUploaderSubscription = null;
        }

        // Unbinds whenever a bind was made in previewDub.
        if(isBound){
            MEApplication.get().unbindService(serviceConnection);
            isBound = false;
        }
        // MediaPlayerPool.releaseAll runs on a computation worker, off the main thread.
        Schedulers.computation().createWorker().schedule(new Action0() {
            @Override
            public void call() {
                MediaPlayerPool.releaseAll();
            }
        });

        super.onDestroy();
        if (AppConfig.DEBUG) {
            Log.d(TAG, "onDestroy");
        }
        // These unregister the buses registered in onCreate and initSharePart.
        PushMsgReceiver.getNewPrimsgEventBus().unregister(this);
        WXEntryActivity.getEventBusWBShare().unregister(this);
        WXEntryActivity.getEventBusWXShare().unregister(this);
    }


    /**
     * Unregistering before registering keeps repeated calls from leaving the activity registered
     * twice.
     */
    private void initSharePart() {
        WXEntryActivity.getEventBusWBShare().unregister(this);
        WXEntryActivity.getEventBusWBShare().register(this);
        WXEntryActivity.getEventBusWXShare().unregister(this);
        WXEntryActivity.getEventBusWXShare().register(this);
    }


    /**
     * Called by both PreparedEvent handlers right after mSectionDetail is set.
     * bindDataForCardPagers creates the adapter that bindDotsForSpecialCards reads, so their order
     * matters. The last step stores the detail locally under its section id.
     */
    public void onDataInitSuccess() {
        syncLearningRecord();
        bindDataForDownloadBtn();
        bindDataForVideoCover();
        bindDataForCardPagers();
        bindScrollListenerForCardPagers();
        bindDataForBottomButtons();
        bindWavRecorderEvents();
        bindDotsForSpecialCards();
        SectionDetail.updateLocalSectionDetail(mSectionDetail.section_id,
                mSectionDetail);
    }

    /**
     * The back button goes through onBackPressed, so a running preview is left instead of the
     * activity being closed.
     */
    private void initFloatReturn() {
        mFloatReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mFavSectionWrapper.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                onFavSectionClick();
            }
        });
    }

    /**
     * A single listener serves five views. When the player is prepared it toggles play and pause
     * on the current controller; otherwise it calls loadMedia. Taps are ignored while
     * mVideoControllerDisabled is set during recording.
     */
    public void bindVideoClickEventForLearning() {
        View.OnClickListener onClickListenerPlay = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!mVideoControllerDisabled) {
                    if (isMediaLoaded()) {
                        AppEvent.onEvent("repalycard_6_0");
                        if (mCurrentMediaController.isPlaying()) {
                            mCurrentMediaController.pause();
                        } else {
                            mCurrentMediaController.start();
                        }
                    } else {
                        loadMedia();
                    }
                }
            }
        };
        mVideoControllerView.mVideoControllerRoot.setOnClickListener(onClickListenerPlay);
        mVideoControllerView.mVideoControllerPlayController.setOnClickListener(onClickListenerPlay);
        mVideoSurfaceWrapper.setOnClickListener(onClickListenerPlay);
        mVideoControllerView.setOnClickListener(onClickListenerPlay);
        mVideoSurface.setOnClickListener(onClickListenerPlay);


    }

    private void initCardPagers() {
        // Cards run horizontally with a 10 dp display padding.
        mDialogCardsView.setLayoutManager(new LinearLayoutManagerEx(this, LinearLayoutManagerEx.HORIZONTAL, false));
        mDialogCardsView.setDisplayPadding(DisplayAdapter.dip2px(this, 10));
        mDialogCardsView.setHasFixedSize(true);
    }

    private void resolveInputArgs() {
        Bundle bundle = getIntent().getExtras();
        // Each long extra defaults to -1. mParterVideoPath is null when its extra is absent, which
        // the TextUtils.isEmpty checks elsewhere accept.
        mInputSectionId = bundle.getLong(KEY_SECTION_ID, -1);
        mPlayingRoleId = bundle.getLong(KEY_ROLE_ID, -1);

        mParterMFSId = bundle.getLong(KEY_PARTNER_MFS_ID, -1);

        mParterVideoPath = bundle.getString(KEY_PARTNER_MFS_PATH);

        mParterVideoSize = bundle.getLong(KEY_PARTNER_MFS_SIZE, -1);

        mParterUserId = bundle.getLong(KEY_PARTNER_USER_ID, -1);
    }

    private void initMediaController() {
        if (AppConfig.DEBUG) {
            Log.e(TAG, "initMediaController");
        }

        // The loader draws into the surface's holder; loadMedia and bindDataForProgressBar use
        // whichever instance was built last.
        mVideoLoader = new SectionVideoLoader(mVideoSurface.getHolder());
    }

    private AsyncTask<Void, Void, String> mTaskForMp4Gen;
    /**
     * Does nothing when mSectionDetail is not yet known. Otherwise the current controller takes
     * over first. The solo flow loads the section video directly, while the partner flow loads a
     * merged MP4 and builds it first if it is missing.
     */
    private void loadMedia() {
        if (AppConfig.DEBUG) {
            Log.e(TAG, "loadMedia");
        }

        if (mSectionDetail == null) {
            Log.e(TAG, "mSectionDetail is null");
        } else {
            if (mCurrentMediaController == null) {
                mCurrentMediaController = mNormalStateController;
            }
            mCurrentMediaController.takeOver();

            if (TextUtils.isEmpty(mParterVideoPath)) {
                mVideoLoader.loadSection(mSectionDetail);
            } else {
                // Example: a partner URL ending in "clip.mp4" gives storePath "<buffer>/clip.mp4",
                // newMp4Path "<buffer>/clip_u.mp4" and aacPath "<buffer>/clip_u.aac".
                final String storePath = AppConfig.getBufferDir() + File.separator + FileUtil.extractFileNameFromURI(mParterVideoPath);
                final String storedOriVideoPath = mSectionDetail.getStoreDir()+ File.separator+ FileUtil.extractFileNameFromURI(mSectionDetail.video);
                final String newMp4Path = storePath.replace(".mp4", "_u.mp4");
                final String aacPath = storePath.replace(".mp4", "_u" + ".aac");
                // A merged file left by an earlier run is loaded at once, with no merge step.
                if (new File(newMp4Path).exists()) {
                    mVideoLoader.loadSection(mSectionDetail, newMp4Path);
                } else {
                    mTaskForMp4Gen = new AsyncTask<Void, Void, String>() {

                        @Override
                        protected String doInBackground(Void... params) {
                            // Checked again in the background in case another run has already
                            // produced the file. On a merge failure the partial file is removed
                            // and null is returned, so nothing is loaded or kept.
                            if (!new File(newMp4Path).exists()) {
                                try {
                                    // The partner's downloaded video gives up its AAC track, which
                                    // is then merged into the section's original video as the new
                                    // MP4.
                                    AACUtil.extractAACFromMp4(storePath, aacPath);
                                    MP4Util.mergeAACIntoMP4(new File(aacPath), new File(storedOriVideoPath), new File(newMp4Path));
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    new File(newMp4Path).delete();
                                    return null;
                                }
                            }
                            return newMp4Path;
                        }

                        @Override
                        protected void onPostExecute(String result) {
                            // Progress is pushed to 100 whether or not the merge succeeded. A null
                            // result hides the dialog, shows an error and loads nothing.
                            setLoadingProgress(100);
                            if (result == null) {
                                hideLoadingDialog();
                                ToastUtils.show(R.string.server_data_error, Toast.LENGTH_LONG);
                                return;
                            }
                            mVideoLoader.loadSection(mSectionDetail, result);
                        }
                    };
                    // Runs on the app's FULL_TASK_EXECUTOR rather than on AsyncTask's default
                    // executor.
                    mTaskForMp4Gen.executeOnExecutor(AppConfig.FULL_TASK_EXECUTOR);
                }
            }
        }
    }

    /**
     * Does nothing when the given controller already owns playback. Otherwise the old one hands
     * over before the new one takes over.
     */
    public void switchMediaController(ILearningMediaController mediaController) {
        if (mCurrentMediaController != mediaController) {
            if (mCurrentMediaController != null) {
                mCurrentMediaController.handOver();
            }

            mCurrentMediaController = mediaController;
            mCurrentMediaController.takeOver();
        }
    }

    /**
     * Reached from mUIHandler once the mix service reports a finished file. It switches to the
     * preview controller, hides the bottom controls and shows the preview panel with per-line
     * scores.
     */
    void playWithDubFromBegin() {
        switchMediaController(mPreviewStateController);
        mControllerArea.setVisibility(View.INVISIBLE);
        mDubPreviewViewStubManager.show(SpeechEvaluator.getScoreHashMap(mSectionDetail.dialog_list), mInputSectionId);

        // A role id of 0 or below hides the co-dubbing panel and centers the post button as a 150
        // x 40 dp view.
        if (mPlayingRoleId <= 0) {
            mDubPreviewViewStubManager.mAgreeOthersCoPanel.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params= new RelativeLayout.LayoutParams(DisplayAdapter.dip2px(this, 150), DisplayAdapter.dip2px(this, 40));
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            mDubPreviewViewStubManager.mPostMfshow.setLayoutParams(params);
        }else{
            mDubPreviewViewStubManager.mAgreeOthersCoPanel.setVisibility(View.VISIBLE);
        }

        mDubPreviewViewStubManager.mMfsMsgContent.setVisibility(View.VISIBLE);
        mDubPreviewViewStubManager.mBottomText.setVisibility(View.VISIBLE);

        // The seek bar is reset to 0 so the preview shows progress from its start.
        mVideoControllerView.mVideoControllerProgress.setProgress(0);
        mPreviewStateController.start();
    }

    private Subscription mofunShowUploaderSubscription;

    private void syncLearningRecord() {
        new ProgressSync().sync(mSectionDetail.course_id, mSectionDetail.section_id, false);
    }


    private boolean isMediaLoaded() {
        // The media counts as loaded only when a loader and player exist and the player is
        // prepared.
        return (mVideoLoader != null && mVideoLoader.getVideoPlayer() != null && mVideoLoader.getVideoPlayer().isPrepared());
    }

    public DialogItem getCurDialogItem() {
        // The item under the horizontal center of the pager is taken as the current line.
        int curPos = mDialogCardsView.getCenterXChildPosition();
        return mDialogCardsAdapter.getItem(curPos);
    }

    public CardViewHolder getCurCardViewHolder() {
        // Scans only attached children and returns null when none sits in the center, for example
        // during layout.
        int childCount = mDialogCardsView.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View view = mDialogCardsView.getChildAt(i);
                if (mDialogCardsView.isChildInCenterX(view)) {
                    return (CardViewHolder) mDialogCardsView.getChildViewHolder(view);
                }
            }
        }
        return null;
    }

    void initPreviewStub() {
        // The manager wraps the view stub; playWithDubFromBegin and cancelPreview show and hide
        // it.
        mDubPreviewViewStubManager = new DubPreviewViewStubManager(mDubPreviewStub, this);
        mDubPreviewViewStubManager.setViewEventListener(new DubPreviewViewStubManager.ViewEventListener() {
            @Override
            public void onBottomTextClick(View view, @DubPreviewViewStubManager.State int state) {
                // State 0 sends the user back to fix recordings; any other state opens the posted
                // show by currentMFSMSGId.
                if (state != 0) {
                    AppEvent.onEvent("checkmyshow_6_0");
                    Intent intent = new Intent(view.getContext(), DubbingShowActivity.class);
                    intent.putExtra("msg_id", currentMFSMSGId);
                    startActivity(intent);
                } else {
                    AppEvent.onEvent("fixrecord_6_0");
                    cancelPreview();
                }
            }

            @Override
            public void onAllowDubbingChanged(CompoundButton buttonView, boolean isChecked) {

            }

            @Override
            public void onPostMFSButtonClick(View view) {
                AppEvent.onEvent("postshow_6_0");
                postMofunshow(mDubPreviewViewStubManager.mMfsMsgContent.getText().toString());
            }

            @Override
            public void onWatchWork() {
                Intent intent = new Intent(LearningActivity.this, DubbingShowActivity.class);
                intent.putExtra("msg_id", currentMFSMSGId);
                startActivity(intent);
            }

            @Override
            public void onInviteTeacherButtonClick() {
                AppEvent.onEvent("postshow_teacher_list_611");
                Intent intent = new Intent(LearningActivity.this, InviteTeacherActivity.class);
                // This extra is put as a long, while DubbingShowActivity gets an int under the
                // same key.
                intent.putExtra("msg_id", (long)currentMFSMSGId);
                startActivity(intent);
            }
        });
    }

    private void initVideoPart() {

        mVideoControllerView.disableSubtitleSwitch();
        int realScreenWitdh = getResources().getDisplayMetrics().widthPixels;
        // The video area keeps a 16:9 ratio of the screen width, e.g. 1080 px wide gives 1080 * 9
        // / 16 = 607 px high.
        movieShowHeight = realScreenWitdh * 9 / 16;

        mVideoSurfaceWrapper.getLayoutParams().height = movieShowHeight;
        mVideoSurfaceWrapper.requestLayout();

        mVideoSurface.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels;
        mVideoSurface.getLayoutParams().height = movieShowHeight;
        mVideoSurface.requestLayout();

        mVideoMask.getLayoutParams().height = movieShowHeight;
        mVideoMask.requestLayout();
    }

    void bindWavRecorderEvents() {
        // A single listener object takes every recorder callback, so the card captured in
        // onBeforeStart is shared with the later callbacks.
        final WAVRecorderEventListener wavRecorderEventListener = new WAVRecorderEventListener();
        mWavRecorder.setOnStartListener(wavRecorderEventListener);
        mWavRecorder.setOnAbortListener(wavRecorderEventListener);
        mWavRecorder.setOnErrorListener(wavRecorderEventListener);
        mWavRecorder.setOnRecordTickListener(wavRecorderEventListener);
        mWavRecorder.setOnStopListener(wavRecorderEventListener);
    }

    public void bindDataForProgressBar() {
        // The current time starts at mSavedPosition. The seek bar maximum is the loader's real
        // duration in ms, cast to int.
        mVideoControllerView.mVideoControllerTimeCurrent.setText(DateUtil.msToFormatString((int) mSavedPosition));

        int duration = (int) mVideoLoader.getRealDuration();
        mVideoControllerView.mVideoControllerDuration.setText(DateUtil.msToFormatString(duration));
        mVideoControllerView.mVideoControllerProgress.setMax(duration);
        mVideoControllerView.mVideoControllerProgress.setOnSeekBarChangeListener(new OnSeekBarChangeListener(mVideoLoader));
    }

    void bindDataForDownloadBtn() {
        if (mSectionDetail != null) {
            final String offlineSectionPath = SectionDetail.getSectionEntityFilePath(mSectionDetail.section_id);
            File offlineSection = new File(offlineSectionPath);

            // A section already saved offline hides the download button; otherwise a click saves
            // it.
            if (offlineSection.exists()) {
                mDownloadSectionWrapper.setVisibility(View.GONE);
            } else {
                mDownloadSectionWrapper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onDownloadSectionClick();
                    }
                });
            }
        }
    }

    void bindDataForBottomButtons() {
        updatePreviewState();

        // The touch listener drives mWavRecorder, whose callbacks were bound in
        // bindWavRecorderEvents.
        mBtnVoiceRecord.setOnTouchListener(new OnRecorderBtnTouchListener(mWavRecorder));
    }


    private void bindDataForCardPagers() {
        mDialogCardsAdapter = new DialogCardsAdapter(this,
                mSectionDetail.section_id,
                mPlayingRoleId);
        mDialogCardsAdapter.addAll(mSectionDetail.dialog_list);

        // The listener waits until a second child exists, scales it to 0.9 to match onScrolled's
        // scale for off-center cards, and then removes itself.
        mDialogCardsView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if(mDialogCardsView.getChildAt(1) != null){
                    mDialogCardsView.getChildAt(1).setScaleY(0.9f);
                    mDialogCardsView.removeOnLayoutChangeListener(this);
                }
            }
        });

        mDialogCardsView.setAdapter(mDialogCardsAdapter);
    }

    /**
     * Sorts a copy of the items by expl_count in descending order. It then marks at most the first
     * five whose count is positive. For example, counts [3, 0, 5] sort to [5, 3, 0], and dots go
     * at the lines with 5 and 3.
     */
    void bindDotsForSpecialCards() {
        // The items are copied into an array, so sorting does not change the adapter's order.
        DialogItem[] showExplDialogs = new DialogItem[mDialogCardsAdapter.getItemCount()];
        for (int i = 0; i < mDialogCardsAdapter.getItemCount(); i++) {
            showExplDialogs[i] = mDialogCardsAdapter.getItem(i);
        }

        try {
            Arrays.sort(showExplDialogs, new Comparator<DialogItem>() {
                @Override
                public int compare(DialogItem lhs, DialogItem rhs) {
                    return rhs.expl_count - lhs.expl_count;
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }

        for (int i = 0; i < (showExplDialogs.length < 5 ? showExplDialogs.length : 5); i++) {
            if (showExplDialogs[i].expl_count > 0) {
                mVideoControllerView.mVideoControllerProgress.addDot(showExplDialogs[i].time_begin);
            }
        }

    }

    void bindScrollListenerForCardPagers() {
        mDialogCardsView.setOnScrollListener(new RecyclerViewEx.OnScrollListener() {
            boolean isScrolled;

            @Override
            public void onScrollStateChanged(RecyclerViewEx recyclerView, int newState) {
                // A switch happens only on idle after a real scroll that the seek bar did not
                // cause. Every other state change pauses playback, and an idle state during a
                // seek-bar drag leaves isScrolled set.
                if (newState == RecyclerViewEx.SCROLL_STATE_IDLE && isScrolled && !mScrollFromSeekBar) {
                    Log.d(TAG, "RecyclerViewEx idle");
                    isScrolled = false;
                    onSwitchDialogCard();
                } else {
                    if (mCurrentMediaController != null) {
                        mCurrentMediaController.pause();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerViewEx recyclerView, int dx, int dy) {
                isScrolled = true;
                int childCount = recyclerView.getChildCount();
                int width = recyclerView.getChildAt(0).getWidth();
                // padding is the gap on each side of a centered card, e.g. a 1000 px pager with
                // 800 px cards gives 100.
                int padding = (recyclerView.getWidth() - width) / 2;

                // scale cards down as they move away from the center
                for (int j = 0; j < childCount; j++) {
                    View v = recyclerView.getChildAt(j);
                    float rate = 0;
                    // Left side: a card at left 100 gets rate 0 and scale 1. At left -300, rate is
                    // (100 + 300) / 800 = 0.5 and scale 0.95. Beyond -700, rate is 1 and scale
                    // 0.9.
                    if (v.getLeft() <= padding) {
                        if (v.getLeft() >= padding - v.getWidth()) {
                            rate = (padding - v.getLeft()) * 1.0f / v.getWidth();
                        } else {
                            rate = 1;
                        }
                        v.setScaleY(1 - rate * 0.1f);
                    } else {
                        // Right side: with left 500, rate is (1000 - 100 - 500) / 800 = 0.5 and
                        // scale 0.95. A card whose left is past 900 keeps rate 0 and scale 0.9.
                        if (v.getLeft() <= recyclerView.getWidth() - padding) {
                            rate = (recyclerView.getWidth() - padding - v.getLeft())
                                    * 1.0f / v.getWidth();
                        }
                        v.setScaleY(0.9f + rate * 0.1f);
                    }
                }
            }
        });

    }

    /**
     * Runs when the pager settles on a card. It enables recording only for the role's lines, shows
     * the retry background if a recording exists, and plays that line through the normal
     * controller.
     */
    public void onSwitchDialogCard() {
        int curPos = mDialogCardsView.getCenterXChildPosition();
        DialogItem dialogItem = mDialogCardsAdapter.getItem(curPos);

        if (dialogItem != null) {
            if (dialogItem.isBelongToRole(mPlayingRoleId)) {
                mBtnVoiceRecord.setEnabled(true);
            } else {
                mBtnVoiceRecord.setEnabled(false);
            }

            if (new File(dialogItem.getRecordFilePath()).exists()) {
                mBtnVoiceRecord.setBackgroundResource(R.drawable.btn_study_record_begin_retry);
            } else {
                mBtnVoiceRecord.setBackgroundResource(R.drawable.btn_study_record_begin);
            }

            switchMediaController(mNormalStateController);
            mNormalStateController.playDialog(dialogItem);

            // Only the first pending guide in this chain is shown per switch, and the card-based
            // guides need the card's view holder to be attached.
            if (UserGuide.isFirstRecording()) {
                UserGuide.showRecordingGuideWhenFirstTime(this, mBtnVoiceRecord);
            } else if (UserGuide.isFirstSearchWord()) {
                CardViewHolder vh = (CardViewHolder) mDialogCardsView.findViewHolderForItemId(dialogItem.dialog_id);
                if (vh != null) {
                    UserGuide.showSearchWordGuideWhenFirst(this, vh.mCourseDialogCardEn);
                }
            } else if (UserGuide.isFirstChangePlaySpeed()) {
                CardViewHolder vh = (CardViewHolder) mDialogCardsView.findViewHolderForItemId(dialogItem.dialog_id);
                if (vh != null) {
                    UserGuide.showChangeSpeedGuideWhenFirst(this, vh.mCourseDialogCardReplay);
                }
            } else if (UserGuide.isFirstWatchExpl()) {
                CardViewHolder vh = (CardViewHolder) mDialogCardsView.findViewHolderForItemId(dialogItem.dialog_id);
                // The explanation guide is shown only on a card whose line has explanations.
                if (vh != null && vh.data != null && vh.data.expl_count > 0) {
                    UserGuide.showWatchExplGuideWhenFirst(this, vh.mViewDialogExpr);
                }
            }
        }
    }

    private void bindDataForVideoCover() {
        mSectionName.setText(mSectionDetail.name);
        // The title fades out over 8 s, and the thumbnail is read from the "800x450" key, with a
        // random placeholder on error.
        mSectionSrc.setText(String.format(getString(R.string.section_src_template), mSectionDetail.movie_name));
        this.delayHideTitleText();
        String imgUrl = GsonHelper.getAsString(mSectionDetail.thumbnail, "800x450");
        PicassoEx.with(this).load(imgUrl)
                .error(ColorfulPlaceHolder.randomPlaceHolderRID())
                .into(mVideoMask);
        updateFavIconState();
    }


    private void startDownloadFiles() {
        // Cancelling the loading dialog pauses whichever downloader exists and closes the page.
        this.showLoadingDialog(getString(R.string.start_loading_course)).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if(mCoMofunshowDownloader != null) {
                    mCoMofunshowDownloader.pause();
                }
                if(mSectionDownloader != null){
                    mSectionDownloader.pause();
                }
                finish();
            }
        });

        if (!TextUtils.isEmpty(mParterVideoPath)) {
            // The partner flow builds a new CoMofunshowDownloader on each call. The solo flow
            // reuses SectionDownloader.get and starts nothing when it returns null.
            mCoMofunshowDownloader = new CoMofunshowDownloader(mInputSectionId, mParterVideoPath, mParterVideoSize);
            if (!mCoMofunshowDownloader.getEventBus().isRegistered(this)) {
                mCoMofunshowDownloader.getEventBus().register(LearningActivity.this);
            }
            mCoMofunshowDownloader.start();
        } else {
            mSectionDownloader = SectionDownloader.get(mInputSectionId);
            if(mSectionDownloader != null) {
                if (mSectionDownloader.getEventBus() != null && !mSectionDownloader.getEventBus().isRegistered(LearningActivity.this)) {
                    mSectionDownloader.getEventBus().register(LearningActivity.this);
                }
                mSectionDownloader.start();
            }
        }
    }

    public void onError(Throwable e) {
        ExceptionUtil.handleException(this, e);
    }

    /**
     * Receives the mix service's callbacks and posts them to mUIHandler as codes: 1 on start, 2
     * with the progress in arg1, and 3 with the result path in obj.
     */
    private class MixChangeListener extends MixServiceChangeListener.Stub{

        @Override
        public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws RemoteException {

        }

        @Override
        public void onStart() throws RemoteException {
            Message message = new Message();
            message.what = 1;
            mUIHandler.sendMessage(message);
        }

        @Override
        public void onChange(int value) throws RemoteException {
            Message message = new Message();
            message.what = 2;
            message.arg1 = value;
            mUIHandler.sendMessage(message);
        }

        @Override
        public void onComplete(String path) throws RemoteException {
            Message message = new Message();
            message.what = 3;
            message.obj = path;
            mUIHandler.sendMessage(message);
        }
    }


    //以下是服务通信代码
    private MixServiceInterface mixServiceInterface;

    /**
     * Set only after the listener is registered and the mix has started, and cleared on
     * disconnect; previewDub reads it to decide whether to start the mix itself.
     */
    private boolean isConnected = false;
    private boolean isBound = false;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // asInterface turns the raw binder into the AIDL interface, used here and by later
            // previewDub calls.
            mixServiceInterface = MixServiceInterface.Stub.asInterface(service);
            try {
                mixServiceInterface.registerListener(new MixChangeListener());
                mixServiceInterface.startMix();
                isConnected = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // isBound is left true, so onDestroy still unbinds.
            isConnected = false;
        }
    };

    /**
     * Created in a field initializer on the thread that builds the activity, so handleMessage runs
     * on the main thread and may touch views.
     */
    private Handler mUIHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    // Cancelling this progress dialog asks the service to cancel the mix.
                    showLoadingDialog("正在合成").setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            try {
                                mixServiceInterface.cancelMix();
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    break;
                case 2:
                    // An existing loading dialog is reused; otherwise a new one is shown for the
                    // progress.
                    if(getLoadingDailog() != null){
                        getLoadingDailog().setProgress(msg.arg1);;
                    }else{
                        showLoadingDialog().setProgress(msg.arg1);;
                    }
                    break;
                case 3:
                    hideLoadingDialog();
                    // A path is stored for postMofunshow and starts the preview; a null path only
                    // shows an error toast.
                    if(msg.obj != null){
                        mDubPreviewFilePath = (String) msg.obj;
                        playWithDubFromBegin();
                    }else{
                        ToastUtils.show("合成出错了", Toast.LENGTH_SHORT);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    class WAVRecorderEventListener implements WAVRecorder.OnAbortListener, WAVRecorder.OnErrorListener, WAVRecorder.OnRecordTickListener, WAVRecorder.OnStartListener, WAVRecorder.OnStopListener {
        /**
         * Captured in onBeforeStart, so later callbacks update that card even after the pager
         * moves.
         */
        CardViewHolder cardViewHolder;

        @Override
        public void onAbort() {
            AppEvent.onEvent("cancelrecord_dubpage_6_0");
            // An aborted recording pauses playback and re-enables the video controls.
            mCurrentMediaController.pause();

            mVideoControllerDisabled = false;

            if (cardViewHolder != null) {
                cardViewHolder.mCourseDialogCardPlayRecord.showAsAbortRecorded();
            }
        }

        @Override
        public void onError(Exception e) {
            if (cardViewHolder != null) {
                cardViewHolder.mCourseDialogCardPlayRecord.showAsRecorded();
            }
            mCurrentMediaController.pause();
            ExceptionUtil.handleException(getApplicationContext(), e);
        }

        @Override
        public void tick(long l) {
            if (cardViewHolder != null) {
                // The value passed to tick is shown as the card's running duration.
                cardViewHolder.mCourseDialogCardPlayRecord.setDuration(l);
            }
        }

        @Override
        public void onBeforeStart() {
            // The order here is: block video taps, capture the centered card, pause, hand playback
            // to the recording controller, then mark the card as recording.
            mVideoControllerDisabled = true;

            cardViewHolder = getCurCardViewHolder();

            if (mCurrentMediaController != null) {
                mCurrentMediaController.pause();
            }

            switchMediaController(mRecordingStateController);

            if (cardViewHolder != null && cardViewHolder.mCourseDialogCardPlayRecord != null) {
                cardViewHolder.mCourseDialogCardPlayRecord.showAsRecording();
            }
        }

        @Override
        public void onStart() {
            // The recording controller starts only when a card sits in the center.
            if (getCurDialogItem() != null) {
                mCurrentMediaController.start();
            }
        }

        @Override
        public void onStop(String filePath) {

            if (AppConfig.DEBUG) {
                Log.d(TAG, "record stop");
            }
            if (cardViewHolder != null) {
                cardViewHolder.mCourseDialogCardPlayRecord.showAsRecorded();
            }

            mBtnVoiceRecord.setBackgroundResource(R.drawable.btn_study_record_begin_retry);

            mVideoControllerDisabled = false;
            mCurrentMediaController.pause();

            if (AppConfig.DEBUG) {
                Log.d(TAG, "media paused");
            }

            final File tempRecordFile = new File(filePath);
            final DialogItem curDialogItem = getCurDialogItem();
            if (curDialogItem != null) {
                // The analytics check must run before the move below, since the target file always
                // exists afterwards.
                if(new File(curDialogItem.getRecordFilePath()).exists()){
                    AppEvent.onEvent("rerecord_dubpage_6_0");
                }else{
                    AppEvent.onEvent("record_dubpage_6_0");
                }

                // move from temp to destination
                FileUtil.move(tempRecordFile, new File(curDialogItem.getRecordFilePath()));
                // Scoring runs on the moved file, and updatePreviewState then refreshes the
                // recorded count.
                SpeechEvaluator.evaluate(new SpeechEvaluator.Task(mSectionDetail, curDialogItem));
                updatePreviewState();
                // The pooled player for this path is released before a newly prepared one is
                // requested for the same path.
                MediaPlayerPool.release(curDialogItem.getRecordFilePath());

                final CardViewHolder curCardViewHolder = getCurCardViewHolder();
                MediaPlayerPool.getPreparedMedia(curDialogItem.getRecordFilePath())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SubscriberBase<MediaPlayerCompat>() {
                            @Override
                            public void doOnNext(MediaPlayerCompat preparedVoiceRecord) {
                                // When both card and player exist, the card gets the new duration
                                // and audio, and the replay controller plays the recording back.
                                if (curCardViewHolder != null && preparedVoiceRecord != null) {
                                    long duration = preparedVoiceRecord.getDuration();
                                    curCardViewHolder.mCourseDialogCardPlayRecord.setDuration(duration);
                                    curCardViewHolder.mCourseDialogCardPlayRecord.setAudio(preparedVoiceRecord);
                                    switchMediaController(mRecordReplayStateController);
                                    if (AppConfig.DEBUG) {
                                        Log.d(TAG, "media controller switched");
                                    }
                                    mRecordReplayStateController.startWithReplayOriginalVoice();
                                    if (AppConfig.DEBUG) {
                                        Log.d(TAG, "media controller started");
                                    }
                                }
                            }
                        });
            }
        }

        /**
         * show tips for maybe not has record permission of android
         *
         * @param context
         */
        private void showRecordPermissionAlert(final Context context) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.maybe_no_record_permission)
                    .setPositiveButton(R.string.to_see_permission_faq, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(context, WebViewActivity.class);
                            // The "zh-TW" country selects the traditional-Chinese help page; all
                            // other countries get the default page.
                            if ("zh-TW".equals(MEApplication.get().getCountry())) {
                                intent.putExtra("url", "file:///android_asset/record_permission_tips-zh-rTW.html");
                            } else {
                                intent.putExtra("url", "file:///android_asset/record_permission_tips.html");
                            }
                            intent.putExtra("Title", getString(R.string.QA));
                            context.startActivity(intent);
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            dialog.dismiss();
                        }
                    });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    public DialogItem findDialogByTime(int time) {
        for (DialogItem dialog : mSectionDetail.dialog_list) {
            if (time > dialog.time_begin && time <= dialog.time_end) {
                return dialog;
            }
        }
        return null;
    }

    /**
     * only the dialog, user need record
     *
     * @return
     */
    private int getUnrecordDialogItemCount() {
        int uncompleteCount = 0;

        for (DialogItem dialogItem : mSectionDetail.dialog_list) {
            // Counts only the role's lines whose recording file is missing, e.g. 5 role lines with
            // 3 recorded give 2.
            if (dialogItem.isBelongToRole(mPlayingRoleId) && !(new File(dialogItem.getRecordFilePath()).exists())) {
                uncompleteCount += 1;
            }
        }

        return uncompleteCount;
    }

    /**
     * only the dialog, user need record
     *
     * @return
     */
    private int getNeedRecDialogItemCount() {
        int count = 0;

        for (DialogItem dialogItem : mSectionDetail.dialog_list) {
            if (dialogItem.isBelongToRole(mPlayingRoleId)) {
                count++;
            }
        }

        return count;
    }

    /**
     * Returns the adapter index of the first unrecorded role line, or 0 when there is none;
     * previewDub calls it only when the count is positive.
     */
    private int getFirstUnrecordDialogItemIndex() {
        int index = 0;

        for (DialogItem dialogItem : mSectionDetail.dialog_list) {
            if (dialogItem.isBelongToRole(mPlayingRoleId) && !(new File(dialogItem.getRecordFilePath()).exists())) {
                return index;
            }
            index++;
        }

        return 0;
    }

    @Override
    public void onEventMainThread(NewPrimsgEvent primsg) {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasksInfo = am.getRunningTasks(1);
        // The new-message notice shows whenever getRunningTasks returns any task.
        if (tasksInfo.size() > 0) {
            AppMsg.makeText(this, getString(R.string.have_new_primsg), AppMsg.STYLE_INFO).show();
        }
    }

    public void onEventMainThread(SectionDownloader.PreparedEvent event) {
        // The event carries the prepared SectionDetail, which replaces any restored one before the
        // UI is bound.
        mSectionDetail = (SectionDetail) event.arg;
        onDataInitSuccess();
    }

    public void onEventMainThread(CoMofunshowDownloader.PreparedEvent event) {
        mSectionDetail = (SectionDetail) event.arg;
        onDataInitSuccess();
    }

    public void onEventMainThread(SectionDownloader.ErrorEvent event) {
        // A download error hides the loading dialog and reports the error, but leaves the page
        // open.
        hideLoadingDialog();
        ExceptionUtil.handleException(this, event.arg);
    }

    public void onEventMainThread(CoMofunshowDownloader.ErrorEvent event) {
        hideLoadingDialog();
        ExceptionUtil.handleException(this, event.arg);
    }

    public void onEventMainThread(SectionDownloader.CompleteEvent event) {
        // A finished download starts playback through loadMedia.
        loadMedia();
    }

    public void onEventMainThread(CoMofunshowDownloader.CompleteEvent event) {
        loadMedia();
    }

    public void onEventMainThread(final CoMofunshowDownloader.ProgressUpdateEvent event) {
        // Progress is the ratio of arg[1] to arg[0] as a percent, e.g. 500 of 2000 gives 25. A
        // zero or negative arg[0] is skipped, and an exact 100 is skipped here because the merge
        // task's onPostExecute sets 100.
        if (event.sender != null && event.arg[0] > 0) {
            int progress = (int) (1.0f * event.arg[1] / event.arg[0] * 100);
            if (progress != 100) {
                setLoadingProgress(progress);
            }
        }
    }

    public void onEventMainThread(final SectionDownloader.ProgressUpdateEvent event) {
        if (event.sender != null && event.arg[0] > 0) {
            setLoadingProgress((int) (1.0f * event.arg[1] / event.arg[0] * 100));
        }
    }

    void delayHideTitleText() {
        mSectionSrc.animate().setDuration(8000).alpha(0).start();
        mSectionName.animate().setDuration(8000).alpha(0).start();
    }

    /**
     * The view becomes INVISIBLE only when the 300 ms fade ends, so it stops taking taps after the
     * fade.
     */
    void animHideView(@NonNull final View v) {
        v.animate().setDuration(300).alpha(0).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                v.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).start();
    }

    /**
     * VISIBLE is set as the 300 ms fade starts, so the fade-in can be seen.
     */
    void animShowView(@NonNull final View v) {
        v.animate().setDuration(300).alpha(1).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                v.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).start();
    }

    public void animHideTitleBar() {
        animHideView(mDownloadSectionWrapper);
        animHideView(mFavSectionWrapper);
        animHideView(mFloatReturn);
    }

    public void hidePlayIndicator(){
        mVideoControllerView.mVideoControllerPlayController.setVisibility(View.GONE);
    }

    public void showPlayIndicator(){
        mVideoControllerView.mVideoControllerPlayController.setVisibility(View.VISIBLE);
    }

    public void animShowTitleBar() {
        animShowView(mFavSectionWrapper);
        // The download button comes back only while the section is not saved offline, matching
        // bindDataForDownloadBtn.
        if(!(new File(SectionDetail.getSectionEntityFilePath(mSectionDetail.section_id)).exists())){
            animShowView(mDownloadSectionWrapper);
        }
        animShowView(mFloatReturn);
    }

    public void hideMaskImg() {
        mVideoMask.setVisibility(View.GONE);
    }

    void onDownloadSectionClick() {
        try {
            // On FileNotFoundException the error is only printed and the download button stays
            // visible.
            mSectionDetail.saveToLocal();
            ToastUtils.show(R.string.offline_success, Toast.LENGTH_LONG);
            mDownloadSectionWrapper.setVisibility(View.GONE);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }


    void onFavSectionClick(){
        if (mSectionDetail == null) {
            return;
        }
        // The icon flips at once, and the request's subscriber then sets the icon and is_fav from
        // the server's answer.
        if (mSectionDetail.is_fav){
            mFavSection.setImageResource(R.drawable.btn_section_collect_normal);
            Api2.Course().removeFavSection(mSectionDetail.section_id).subscribe(new OnRemoveSectionFromFav());
        }else{
            mFavSection.setImageResource(R.drawable.btn_section_collect_selected);
            Api2.Course().addSectionToFav(mSectionDetail.section_id).subscribe(new OnAddSectionToFav());
        }
    }

    void cancelPreview() {
        mControllerArea.setVisibility(View.VISIBLE);
        // Leaving the preview restores the bottom controls, resets the panel text, hands playback
        // back to the normal controller and scrolls to the first card.
        mDubPreviewViewStubManager.hide();
        mDubPreviewViewStubManager.mInviteTeacher.setVisibility(View.GONE);
        mDubPreviewViewStubManager.mBottomText.setText(R.string.back_and_modify);
        switchMediaController(mNormalStateController);
        mDialogCardsView.smoothScrollToPosition(0);
    }

    private void updatePreviewState() {
        int uncompleteCount = getUnrecordDialogItemCount();
        int needRecDialogItemCount = getNeedRecDialogItemCount();
        if (uncompleteCount == 0) {
            mBtnPreviewUncompleteCount.setVisibility(View.GONE);
            mBtnPreview.setBackgroundResource(R.drawable.btn_study_record_preview);
        } else {
            mBtnPreviewUncompleteCount.setVisibility(View.VISIBLE);
            // Shows recorded over needed, e.g. 5 role lines with 2 unrecorded gives "3/5"; once
            // nothing is left, the count is hidden and the button takes the preview background.
            mBtnPreviewUncompleteCount.setText(String.format("%s/%s", (needRecDialogItemCount - uncompleteCount), needRecDialogItemCount));
        }
    }

    private void updateFavIconState() {
        if (mSectionDetail.is_fav) {
            mFavSection.setImageResource(R.drawable.btn_section_collect_selected);
        } else {
            mFavSection.setImageResource(R.drawable.btn_section_collect_normal);
        }
    }


    void postMofunshow(String pMsg) {
        // Cancelling the loading dialog unsubscribes the upload, so its result is not handled.
        showLoadingDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mofunShowUploaderSubscription != null) {
                    mofunShowUploaderSubscription.unsubscribe();
                    mofunShowUploaderSubscription = null;
                }
            }
        });

        MofunShowUploader.Parameter parameter = new MofunShowUploader.Parameter();
        parameter.sectionId = mSectionDetail.section_id;
        parameter.dialogList = mSectionDetail.dialog_list;
        parameter.msgContent = pMsg;
        // The co-dubbing checkbox is sent as 1 when checked and 0 otherwise.
        parameter.allowDubbing = mDubPreviewViewStubManager.mAgreeOthersCoChb.isChecked() ? 1 : 0;
        parameter.score = mDubPreviewViewStubManager.getScoreTotal();
        parameter.roleId = mPlayingRoleId;
        parameter.partnerMofunshowId = mParterMFSId;
        // This is the file the mix service reported in message code 3.
        parameter.mergedFilePath = mDubPreviewFilePath;

        mofunShowUploaderSubscription = MofunShowUploader.upload(parameter)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OnMofunshowCreated(this));
    }

    public String mDubPreviewFilePath = ""; // path of the mixed preview file produced by the mix service

    /**
     * Holds the activity through a weak host, so a pending upload does not keep the page alive.
     */
    static class OnMofunshowCreated extends SubscriberWithWeakHost<JsonObject, LearningActivity> {

        public OnMofunshowCreated(LearningActivity host) {
            super(host);
        }

        @Override
        public void doOnError(Throwable e) {
            getHost().hideLoadingDialog();
            ExceptionUtil.handleException(getHost(), e);
            getHost().mDubPreviewViewStubManager.mMfsMsgContent.setVisibility(View.VISIBLE);
            getHost().mDubPreviewViewStubManager.mBottomText.setVisibility(View.VISIBLE);
        }

        @Override
        public void doOnNext(JsonObject result) {
            getHost().mDubPreviewViewStubManager.mMfsMsgContent.setVisibility(View.GONE);
            getHost().mDubPreviewViewStubManager.mBottomText.setVisibility(View.GONE);
            if (getHost().mMfsMessageEditor != null) {
                getHost().mMfsMessageEditor.hideWithAnim();
                getHost().mMfsMessageEditor.mMfsMsgContent.setVisibility(View.GONE);
            }
            getHost().mDubPreviewViewStubManager.showShareMfsPanel();
            // msg_id is kept for the watch, invite and share actions.
            getHost().currentMFSMSGId = GsonHelper.getAsInt(result, "msg_id");
            int inc_score = GsonHelper.getAsInt(result, "inc_score");
            // A non-zero inc_score is shown in a short toast.
            if(inc_score != 0){
                Toast.makeText(getHost(),
                        String.format(getHost().getString(R.string.get_moli_value),
                                inc_score),
                        Toast.LENGTH_SHORT).show();
            }
            getHost().hideLoadingDialog();
            // publich success, add dialog alert
            Intent intent = new Intent();
            // Opens FavourableCommentActivity with operation 1 after a successful post.
            intent.setClass(getHost(), FavourableCommentActivity.class);
            Bundle bun = new Bundle();
            bun.putInt("operation", 1);//设置成功提交
            intent.putExtras(bun);
            getHost().startActivity(intent);

            getHost().showSharePanel();
        }
    }


    public void showSharePanel() {
        // Runs only for an authorized user; otherwise the share actions are not set up.
        if (Personalization.get().isAuthorized()) {
            Personalization.get().getUserInfo().subscribe(new Observer<UserInfo>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    ExceptionUtil.handleException(LearningActivity.this, e);
                }

                @Override
                public void onNext(UserInfo userInfo) {
                    CommonShareParamsEx commonShareParams = new CommonShareParamsEx();
                    // Share type 1 needs both a role (id above 0) and the co-dubbing checkbox;
                    // otherwise it is 0.
                    if (mPlayingRoleId > 0 && mDubPreviewViewStubManager.mAgreeOthersCoChb.isChecked()) {
                        commonShareParams.type = 1;
                    } else {
                        commonShareParams.type = 0;
                    }
                    commonShareParams.content_type = ShareContentRouter.SHARE_CONTENT_TYPE_DUB;
                    commonShareParams.msg_id = currentMFSMSGId;
                    commonShareParams.user_id = userInfo.getId();
                    commonShareParams.user_name = userInfo.getName();
                    commonShareParams.section_name = mSectionDetail.name;
                    commonShareParams.video_name = mSectionDetail.movie_name;
                    // The share link appends msg_id and the app's version name to the configured
                    // show URL.
                    String shareUrl = AppConfig.getShareShowUrl() + "&msg_id=" + currentMFSMSGId + "&v=android" + "_" + MEApplication.getPackageInfo().versionName;
                    commonShareParams.setTitle(mSectionDetail.name);
                    commonShareParams.setDescription(Personalization.get().getAuthInfo().getName() + " 倾情配音出品 猛戳围观！");
                    // The share thumbnail is read from the "160x160" key of the thumbnail object.
                    commonShareParams.setThumb_url(mSectionDetail.thumbnail.get("160x160").getAsString());
                    commonShareParams.setShare_url(shareUrl);

                    mDubPreviewViewStubManager.initShareAction(commonShareParams);
                }
            });
        }
    }

    /**
     * Both share-complete events add score the same way.
     */
    public void onEventMainThread(WXEntryActivity.WXShareComplete event) {
        ShareContentRouter.shareAddScore(this);
    }

    public void onEventMainThread(WXEntryActivity.WBShareComplete event) {
        ShareContentRouter.shareAddScore(this);
    }


    private class OnSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
        private final SectionVideoLoader mediaController;
        int targetProgress;

        public OnSeekBarChangeListener(SectionVideoLoader mediaController) {
            this.mediaController = mediaController;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags are handled. Outside preview, the pager scrolls to the card whose
            // line covers the dragged time.
            if (fromUser) {
                targetProgress = progress;
                if (mCurrentMediaController != mPreviewStateController) {
                    DialogItem dialogItem = findDialogByTime(targetProgress);
                    if (dialogItem != null) {
                        int pos = mDialogCardsAdapter.indexOf(dialogItem);
                        if (pos >= 0 && pos < mDialogCardsAdapter.getItemCount()) {
                            mDialogCardsView.smoothScrollToPosition(pos);
                        }
                    }
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Held for the drag so the scroll listener does not treat these scrolls as a card
            // switch.
            mScrollFromSeekBar = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The seek happens on release: within the preview controller during preview, otherwise
            // on the normal controller after switching to it.
            mScrollFromSeekBar = false;
            if (mediaController != null) {
                mVideoControllerView.mVideoControllerTimeCurrent.setText(DateUtil.msToFormatString(seekBar.getProgress()));
                if(mCurrentMediaController == mPreviewStateController){
                    mPreviewStateController.seekTo(seekBar.getProgress());
                }else{
                    switchMediaController(mNormalStateController);
                    mNormalStateController.seekTo(seekBar.getProgress(), null);
                }
            }
        }
    }

    /**
     * Confirms or reverts the icon onFavSectionClick set ahead of time; a false result or error
     * leaves the section unfavorited.
     */
    private class OnAddSectionToFav extends SubscriberBase<Boolean>{

        @Override
        public void doOnCompleted(){}

        @Override
        public void doOnError(Throwable e){
            if(LearningActivity.this != null){
                // error code 40307: the section is already in favorites
                if(e instanceof MEException.MEUserFriendlyException
                        && ((MEException.MEUserFriendlyException) e).getErrorCode() == 40307) {
                    mFavSection.setImageResource(R.drawable.btn_section_collect_selected);
                    mSectionDetail.is_fav = true;
                } else {
                    mFavSection.setImageResource(R.drawable.btn_section_collect_normal);
                    mSectionDetail.is_fav = false;
                    ExceptionUtil.handleException(LearningActivity.this, e);
                }
            }
        }

        @Override
        public void doOnNext (Boolean ret) {
            if(LearningActivity.this != null){
                if(ret){
                    mFavSection.setImageResource(R.drawable.btn_section_collect_selected);
                    mSectionDetail.is_fav = true;
                }else{
                    mFavSection.setImageResource(R.drawable.btn_section_collect_normal);
                    mSectionDetail.is_fav = false;
                }
            }
        }
    }



    /**
     * A failed removal restores the favorite state; a false result keeps the section favorited.
     */
    private class OnRemoveSectionFromFav extends SubscriberBase<Boolean>{

        @Override
        public void doOnCompleted(){}

        @Override
        public void doOnError(Throwable e){
            if(LearningActivity.this != null){
                mFavSection.setImageResource(R.drawable.btn_section_collect_selected);
                mSectionDetail.is_fav = true;
                ExceptionUtil.handleException(LearningActivity.this, e);
            }
        }

        @Override
        public void doOnNext (Boolean ret) {
            if(LearningActivity.this != null){
                if(ret){
                    mFavSection.setImageResource(R.drawable.btn_section_collect_normal);
                    mSectionDetail.is_fav = false;
                }else{
                    mFavSection.setImageResource(R.drawable.btn_section_collect_selected);
                    mSectionDetail.is_fav = true;
                }
            }
        }
    }

}
