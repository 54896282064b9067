/*
 * Plays the video of one course section. onCreate reads the section id, starts a SectionDownloader
 * and then reacts to its events on the main thread. A PreparedEvent supplies the SectionDetail,
 * which fills the title, description, cover and favourite icon and syncs progress. A CompleteEvent
 * builds a fresh SectionVideoLoader and loads the section, and the player listener added in
 * loadMedia then drives the seek bar, time labels and subtitles. onPause releases the player and
 * keeps its position in v_stop_pos; onResume rebuilds the loader, and playback seeks back there
 * when it starts.
 */
package com.telrotro.korean.ui.course;

import android.app.ActivityManager;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.devspark.appmsg.AppMsg;
import com.lsjwzh.media.exoplayercompat.MediaPlayerCompat;
import com.mofun.widget.ViewUtil;
import com.telrotro.korean.R;
import com.telrotro.korean.core.AppConfig;
import com.telrotro.korean.core.GlobalSettings;
import com.telrotro.korean.core.MEApplication;
import com.telrotro.korean.core.MEException;
import com.telrotro.korean.devices.DisplayAdapter;
import com.telrotro.korean.dto.section.DialogItem;
import com.telrotro.korean.dto.section.SectionDetail;
import com.telrotro.korean.event.AppEvent;
import com.telrotro.korean.event.NewPrimsgEvent;
import com.telrotro.korean.media.MediaPlayerPool;
import com.telrotro.korean.media.SectionVideoLoader;
import com.telrotro.korean.parser.GsonHelper;
import com.telrotro.korean.provider.DataFetcher;
import com.telrotro.korean.provider.course.ProgressSync;
import com.telrotro.korean.provider.downloader.SectionDownloader;
import com.telrotro.korean.provider.personal.Personalization;
import com.telrotro.korean.server.Api;
import com.telrotro.korean.server.Api2;
import com.telrotro.korean.ui.ActionBarBaseActivity;
import com.telrotro.korean.ui.PushMsgReceiver;
import com.telrotro.korean.ui.share.CommonShareParamsEx;
import com.telrotro.korean.ui.share.ShareFragment;
import com.telrotro.korean.util.ColorfulPlaceHolder;
import com.telrotro.korean.util.DateUtil;
import com.telrotro.korean.util.ExceptionUtil;
import com.telrotro.korean.util.LogUtil;
import com.telrotro.korean.util.ShareContentRouter;
import com.telrotro.korean.util.SubscriberBase;
import com.telrotro.korean.widget.VideoControllerView;
import com.telrotro.korean.wxapi.WXEntryActivity;
import com.squareup.picasso.PicassoEx;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class NoCardLearningActivity extends ActionBarBaseActivity {

    public static final String TAG = "NoCardLearningActivity";
    public static final String KEY_COURSE_ID = "course_id";
    public static final String KEY_SECTION_ID = "section_id";
    public static final String IS_PLAYING_BEFORE_CFG_CHANGES = "is_playing_before_cfg_changes";

    @InjectView(R.id.video_surface)
    SurfaceView mVideoSurface;
    @InjectView(R.id.course_a_sectin_name)
    TextView mSectionName;
    @InjectView(R.id.video_surface_wrapper)
    FrameLayout mVideoSurfaceWrapper;
    @InjectView(R.id.video_mask)
    ImageView mVideoMask;
    @InjectView(R.id.course_a_video_subtitle_cn)
    TextView mVideoSubtitleCn;
    @InjectView(R.id.course_a_video_subtitle_en)
    TextView mVideoSubtitleEn;
    @InjectView(R.id.course_gradient_mask_container)
    RelativeLayout mCourseGradientMaskContainer;
    @InjectView(R.id.video_controller_view)
    VideoControllerView mVideoControllerView;
    @InjectView(R.id.float_return)
    View mFloatReturn;
    @InjectView(R.id.fav_section)
    ImageView mFavSection;
    @InjectView(R.id.fav_section_wrapper)
    LinearLayout mFavSectionWrapper;
    @InjectView(R.id.float_title_bar)
    LinearLayout mFloatTitleBar;
    @InjectView(R.id.no_card_description)
    TextView no_card_description;
    @InjectView(R.id.section_share_btn)
    RelativeLayout mSectionShareBtn;
    @InjectView(R.id.tv_speed)
    TextView mTvSpeed;
    @InjectView(R.id.course_a_root)
    FrameLayout mCourseARoot;

    /**
     * Read from the intent extras, and -1 when the extra is absent, which makes chechCourseArg
     * finish the activity.
     */
    private long mInputSectionId;

    /**
     * Whether the player was playing when onPause released it; written to the saved state under
     * IS_PLAYING_BEFORE_CFG_CHANGES.
     */
    boolean mIsPlayingBeforeRelease;
    private long mSavedPosition;
    /**
     * Set by onPause and cleared by onResume once it rebuilds the player, so the rebuild happens
     * only when returning from a pause, not on the first resume after onCreate.
     */
    private boolean mNeedResumeFromPause;
    /**
     * Null until the downloader's PreparedEvent arrives. Cover binding, progress sync and share
     * scoring read it without a check, so they must only run after that event.
     */
    private SectionDetail mSectionDetail;
    private SectionDownloader mSectionDownloader;
    /**
     * Height in pixels of the video area as set by the last orientation change: the full screen
     * height in landscape, width × 9 / 16 in portrait.
     */
    public int movieShowHeight;
    private int currentMFSMSGId = 0;

    public static final String SAVED_POSITION = "savedPosition";
    /**
     * One share panel reused for every toggle; onKeyDown reads its is_show flag to decide whether
     * Back closes it.
     */
    private ShareFragment shareFragment = new ShareFragment();

    /**
     * Replaced by initMediaController in onCreate, on each resume after a pause and on each
     * CompleteEvent; every playback call goes through its player.
     */
    SectionVideoLoader mVideoLoader;

    @Override
    public void onBackPressed() {
        // In landscape, Back does not leave. Unchecking the full-screen switch fires its change
        // listener, which requests portrait. In portrait the default Back handling runs.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            mVideoControllerView.mVideoControllerFullscreenSwitch.setChecked(false);
        } else {
            super.onBackPressed();

        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            // Stores the position recorded when the player was last released so a recreated
            // activity can resume there; the try keeps any failure from escaping state saving.
            outState.putLong(SAVED_POSITION, v_stop_pos);
            outState.putBoolean(IS_PLAYING_BEFORE_CFG_CHANGES, mIsPlayingBeforeRelease);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Android calls this before onResume, so the copy into v_stop_pos is in place when the
            // next player's onStart seeks to it.
            mSavedPosition = savedInstanceState.getLong(SAVED_POSITION);
            v_stop_pos = mSavedPosition;
            LogUtil.eWhenDebug(TAG, "restore mSavedPosition:" + mSavedPosition);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The push-message bus registration happens before super.onCreate; onDestroy undoes it.
        PushMsgReceiver.getNewPrimsgEventBus().register(this);
        super.onCreate(savedInstanceState);

        // The section id is read first because chechCourseArg tests it. finish only schedules the
        // close, so the rest of onCreate still runs either way.
        resolveInputArgs();
        chechCourseArg();

        // setContentView must come before ButterKnife.inject, whose lookups search the inflated
        // layout; every init call below uses the injected views.
        setContentView(R.layout.nocard_section_detail);
        ButterKnife.inject(this);
        getSupportActionBar().hide();
        initFloatReturn();
        initMediaController();
        initListener();
        bindVideoClickEventForLearning();

        // Started last, so that handlers for the downloader's events find the views, listeners and
        // loader already set up.
        startDownloadFiles();
    }

    /**
     * Wires the share button to the share panel and subscribes to the WX and WB share-complete
     * buses. Unregistering first means a repeated call still leaves this activity registered only
     * once.
     */
    private void initListener() {
        mSectionShareBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showSharePanel();
            }
        });
        WXEntryActivity.getEventBusWBShare().unregister(this);
        WXEntryActivity.getEventBusWBShare().register(this);
        WXEntryActivity.getEventBusWXShare().unregister(this);
        WXEntryActivity.getEventBusWXShare().register(this);
    }

    /**
     * Both share-complete events from WXEntryActivity lead to the same score request.
     */
    public void onEventMainThread(WXEntryActivity.WXShareComplete event) {
        shareAddScore();
    }

    public void onEventMainThread(WXEntryActivity.WBShareComplete event) {
        shareAddScore();
    }

    /**
     * The mask is the cover image over the surface. It is hidden when the player is prepared or
     * starts, and shown again when playback completes.
     */
    void hideMaskImg() {
        mVideoMask.setVisibility(View.GONE);
    }

    protected void showMaskImg() {
        mVideoMask.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the title, description and cover from mSectionDetail, so it needs the detail set by
     * PreparedEvent. The thumbnail is read under the key "800x450"; if the image fails to load, a
     * placeholder resource from ColorfulPlaceHolder is shown instead.
     */
    private void bindDataForVideoCover() {
        mSectionName.setText(mSectionDetail.name);
        no_card_description.setText(mSectionDetail.intro);
        String imgUrl = GsonHelper.getAsString(mSectionDetail.thumbnail, "800x450");
        PicassoEx.with(this)
                .load(imgUrl)
                .error(ColorfulPlaceHolder.randomPlaceHolderRID())
                .into(mVideoMask);
        updateFavIconState();
    }

    private void startDownloadFiles() {
        // The loading dialog is later updated by ProgressUpdateEvent and closed by the player's
        // onPrepared or by ErrorEvent.
        showLoadingDialog(getString(R.string.start_loading_course));
        mSectionDownloader = SectionDownloader.get(mInputSectionId);
        // The isRegistered check stops a second registration of this activity on the downloader's
        // bus.
        if (!mSectionDownloader.getEventBus().isRegistered(this)) {
            mSectionDownloader.getEventBus().register(this);
        }
        mSectionDownloader.start();
    }

    /**
     * Runs on PreparedEvent: it reports progress for the section, then binds the cover views.
     */
    public void onDataInitSuccess() {
        syncLearningRecord();
        bindDataForVideoCover();
    }

    private void initFloatReturn() {
        // The floating return view acts like Back, so in landscape it first leaves full screen.
        // The favourite wrapper toggles the favourite.
        mFloatReturn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                }
        );
        mFavSectionWrapper.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onFavSectionClick();
                    }
                }
        );
    }

    /**
     * Toggles play and pause on the current player. The controller view is updated by the listener
     * added in loadMedia, not here.
     */
    View.OnClickListener onClickListenerPlay = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mVideoLoader.getVideoPlayer().isPlaying()) {
                mVideoLoader.getVideoPlayer().pause();
            } else {
                mVideoLoader.getVideoPlayer().start();
            }
        }
    };
    /**
     * Once media is prepared, taps show or hide the controller overlay. Before that, a tap calls
     * loadMedia, so tapping the video area also starts loading.
     */
    View.OnClickListener onClickListenerShow = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (isMediaLoaded()) {
                if (mVideoControllerView.isShown()) {
                    mVideoControllerView.hide();
                } else {
                    mVideoControllerView.show();
                }
            } else {
                loadMedia();
            }
        }
    };

    /**
     * Connects the controller view. Its show and hide callbacks also show and hide the gradient
     * mask and the floating title bar. Taps on the surface, its wrapper and the controller root
     * all go to onClickListenerShow, and the seek bar seeks the player.
     */
    void bindVideoClickEventForLearning() {

        mVideoControllerView.setEventListener(new VideoControllerView.EventListener() {

            @Override
            public void onShow() {
                mCourseGradientMaskContainer.setVisibility(View.VISIBLE);
                mFloatTitleBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onHide() {
                mCourseGradientMaskContainer.setVisibility(View.GONE);
                mFloatTitleBar.setVisibility(View.GONE);
            }
        });

        mVideoControllerView.mVideoControllerPlayController.setOnClickListener(onClickListenerPlay);
        mVideoControllerView.mVideoControllerRoot.setOnClickListener(onClickListenerShow);
        mVideoSurfaceWrapper.setOnClickListener(onClickListenerShow);
        mVideoSurface.setOnClickListener(onClickListenerShow);
        mVideoControllerView.mVideoControllerProgress.setOnSeekBarChangeListener(new OnSeekBarChangeListener());
        // The subtitle switch is disabled here, and again on every change to portrait.
        mVideoControllerView.disableSubtitleSwitch();


        // The listener is attached once, after the switch's first global layout. Checking the
        // switch in portrait logs an analytics event and requests landscape; unchecking it in
        // landscape requests portrait. Any other combination does nothing, so setting the switch
        // to match the current orientation has no effect.
        ViewUtil.onGlobalLayoutOnce(
                mVideoControllerView.mVideoControllerFullscreenSwitch,
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        mVideoControllerView.mVideoControllerFullscreenSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (isChecked && getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                                    AppEvent.onEvent("FSprev_section_6_0");
                                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                                } else if (!isChecked && getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                }
                            }
                        });
                    }
                }
        );
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            int realScreenWidth = getResources().getDisplayMetrics().widthPixels;
            int realScreenHeight = getResources().getDisplayMetrics().heightPixels;
            movieShowHeight = realScreenHeight;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(realScreenWidth, realScreenHeight);
            mVideoSurfaceWrapper.setLayoutParams(layoutParams);
            if (getLoadingMaskOn(mVideoSurfaceWrapper) != null) {
                getLoadingMaskOn(mVideoSurfaceWrapper).getLayoutParams().width = realScreenWidth;
                getLoadingMaskOn(mVideoSurfaceWrapper).getLayoutParams().height = realScreenHeight;
            }
            // Keep a 16:9 surface, letterboxed vertically when the screen is taller than 16:9
            if (realScreenHeight * 16 / 9 > realScreenWidth) {
                // For a 1600 × 1200 screen, 1200 × 16 / 9 = 2133 > 1600, so the surface is 1600 ×
                // 900 with a top margin of (1200 − 900) / 2 = 150.
                FrameLayout.LayoutParams framelayoutParams = new FrameLayout.LayoutParams(realScreenWidth, realScreenWidth * 9 / 16);
                framelayoutParams.topMargin = (int) ((realScreenHeight - realScreenWidth * 9 / 16) * 0.5);
                mVideoSurface.setLayoutParams(framelayoutParams);
            } else {
                // For 1920 × 1080, 1080 × 16 / 9 = 1920 is not greater, so the surface is 1920 ×
                // 1080. On a 2340 × 1080 screen it is also 1920 × 1080, and no margin is set.
                FrameLayout.LayoutParams framelayoutParams = new FrameLayout.LayoutParams(realScreenHeight * 16 / 9, realScreenHeight);
                mVideoSurface.setLayoutParams(framelayoutParams);
            }
            mVideoSurface.requestLayout();
            mVideoMask.getLayoutParams().height = realScreenHeight;
            mVideoMask.requestLayout();
            mVideoSurfaceWrapper.requestLayout();
            // The parent is asked to lay out again too, since the wrapper's own size changed.
            mVideoSurfaceWrapper.getParent().requestLayout();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mVideoControllerView.disableSubtitleSwitch();
            int realScreenWitdh = getResources().getDisplayMetrics().widthPixels;
            // For a 1080-pixel-wide screen, the height is 1080 × 9 / 16 = 607, because integer
            // division drops the .5.
            movieShowHeight = realScreenWitdh * 9 / 16;
            RelativeLayout.LayoutParams mVideoParam = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, movieShowHeight);
            FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, movieShowHeight);
            mVideoSurface.setLayoutParams(fp);
            mVideoSurfaceWrapper.setLayoutParams(mVideoParam);
        }
    }

    private void chechCourseArg() {
        // Only a negative id closes the activity, such as the -1 default for a missing extra; zero
        // passes.
        if (mInputSectionId < 0) {
            finish();
        }
    }

    private void resolveInputArgs() {
        // getExtras returns null when the intent carries no extras, so the launching intent must
        // have extras; a bundle without the section id yields -1.
        mInputSectionId = getIntent().getExtras().getLong(KEY_SECTION_ID, -1);
    }


    private void initMediaController() {
        if (AppConfig.DEBUG)
            Log.e(TAG, "initMediaController");
        // Creates a new loader bound to the surface's holder. The previous player has already been
        // released by onPause or by the CompleteEvent handler before this is called again.
        mVideoLoader = new SectionVideoLoader(mVideoSurface.getHolder());
    }

    private void loadMedia() {
        // Sizes the video area to the display width × 9 / 16, whatever the current orientation.
        int mVideoWidth = DisplayAdapter.getWidthPixels();
        int mVideoHeight = mVideoWidth * 9 / 16;
        RelativeLayout.LayoutParams mVideoParam = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, mVideoHeight);
        FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, mVideoHeight);
        mVideoSurface.setLayoutParams(fp);
        mVideoSurfaceWrapper.setLayoutParams(mVideoParam);
        if (AppConfig.DEBUG)
            Log.e(TAG, "loadMedia");

        if (mVideoLoader != null) {
            // Adds a listener to the current loader's player, then hands it the section; the
            // callbacks below are how playback state reaches the UI.
            mVideoLoader.getVideoPlayer().addListener(new MediaPlayerCompat.EventListener() {
                @Override
                public void onRelease() {

                }

                @Override
                public void onPrepared() {
                    // Preparation ends the wait: the loading dialog and the cover go, and playback
                    // starts without a tap.
                    hideLoadingDialog();
                    hideMaskImg();
                    mVideoLoader.getVideoPlayer().start();
                }

                @Override
                public void onPause() {
                    mVideoControllerView.stop();
                }

                @Override
                public void onStop() {
                }

                @Override
                public void onStart() {
                    hideMaskImg();
                    mVideoControllerView.start();
                    // Resume from the position saved in onPause
                    if (v_stop_pos > 0) {
                        mVideoLoader.getVideoPlayer().seekTo(v_stop_pos);
                        mVideoControllerView.mVideoControllerProgress.setProgress((int) v_stop_pos);
                        v_stop_pos = 0;
                    }
                }

                @Override
                public void onReset() {

                }

                @Override
                public void onPositionUpdate(final long position, final long duration) {
                    // The seek bar works in milliseconds, with its max as the duration and its
                    // progress as the position, so OnSeekBarChangeListener passes progress
                    // straight to seekTo.
                    mVideoControllerView.mVideoControllerProgress.setMax((int) duration);
                    mVideoControllerView.mVideoControllerProgress.setProgress((int) position);
                    mVideoControllerView.mVideoControllerTimeCurrent.setText(DateUtil.msToFormatString((int) position));
                    mVideoControllerView.mVideoControllerDuration.setText(DateUtil.msToFormatString((int) duration));
                    // Scans the dialog items in order and shows the first whose time_begin to
                    // time_end range contains the position, both ends inclusive. Each earlier item
                    // that does not match clears both lines, so with no match they end blank.
                    // Example: at 5000 ms with items 0–3000 and 4000–6000, the first clears and
                    // the second is shown. The Chinese line is set only when Chinese display is
                    // on.
                    if (mSectionDetail != null) {
                        for (final DialogItem dialogItem : mSectionDetail.dialog_list) {
                            if (dialogItem.time_begin <= position && dialogItem.time_end >= position) {
                                if (GlobalSettings.get().isDisplayChinese()) {
                                    mVideoSubtitleCn.setText(dialogItem.content_cn);
                                }
                                mVideoSubtitleEn.setText(dialogItem.content_en);
                                break;
                            } else {
                                mVideoSubtitleCn.setText("");
                                mVideoSubtitleEn.setText("");
                            }
                        }
                    }
                }

                @Override
                public void onError(Exception e) {

                }


                @Override
                public void onSeekComplete(long position) {

                }

                @Override
                public void onBuffering(int percent) {

                }

                @Override
                public void onVideoSizeChanged(int width, int height) {

                }

                @Override
                public void onVolumeChanged(float leftVolume, float rightVolume) {

                }

                @Override
                public void onPlayComplete() {
                    // Returns to the start with the controls and cover visible; if the repeat
                    // switch is checked, playback restarts from 0 at once.
                    mVideoControllerView.show();
                    mVideoControllerView.stop();
                    showMaskImg();
                    mVideoLoader.getVideoPlayer().seekTo(0);
                    mVideoControllerView.mVideoControllerProgress.setProgress(0);
                    if (mVideoControllerView.mVideoControllerRepeatSwitch.isChecked()) {
                        mVideoLoader.getVideoPlayer().start();
                    }
                }
            });
            // Loads the detail set by PreparedEvent into the new player.
            mVideoLoader.loadSection(mSectionDetail);
        }
    }

    /**
     * Sends the detail's course and section ids to ProgressSync with the flag false; it needs
     * mSectionDetail set.
     */
    private void syncLearningRecord() {
        ProgressSync progressSync = new ProgressSync();
        progressSync.sync(mSectionDetail.course_id, mSectionDetail.section_id, false);
    }


    private boolean isMediaLoaded() {
        // The null checks let this run before any loader or player exists; prepared is true only
        // when all three conditions hold.
        return mVideoLoader != null && mVideoLoader.getVideoPlayer() != null && mVideoLoader.getVideoPlayer().isPrepared();
    }

    @Override
    protected void onResume() {
        // Re-registers for download events, which onPause unregistered. The isRegistered check
        // avoids a double registration, and keeps the first resume from dropping events that
        // startDownloadFiles' downloader already queued for the main thread.
        if (mSectionDownloader != null && !mSectionDownloader.getEventBus().isRegistered(this)) {
            mSectionDownloader.getEventBus().register(this);
        }
        // Only after a pause: onPause released the player, so a new loader is built and the
        // section reloaded, and its onStart then seeks to v_stop_pos.
        if (mNeedResumeFromPause) {
            initMediaController();
            loadMedia();
            mNeedResumeFromPause = false;
        }
        // The wake lock is held while in the foreground and released in onPause.
        DisplayAdapter.aquireWakeLock(this);
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Position in milliseconds to resume from. It is set when onPause releases the player or from
     * saved state, and used by the player's onStart, which seeks there and resets it to 0; 0 means
     * start at the beginning.
     */
    private long v_stop_pos = 0;

    @Override
    protected void onPause() {
        // Stops download events while paused; onResume registers again.
        if (mSectionDownloader != null) {
            mSectionDownloader.getEventBus().unregister(this);
        }
        super.onPause();
        if (AppConfig.DEBUG)
            Log.e(TAG, "onPause");
        if (mVideoLoader != null && mVideoLoader.getVideoPlayer() != null) {
            if (AppConfig.DEBUG)
                Log.e(TAG, "before  call release");
            // Read before release, since release ends this player and onResume builds a new one.
            v_stop_pos = mVideoLoader.getVideoPlayer().getCurrentPosition();
            mIsPlayingBeforeRelease = mVideoLoader.getVideoPlayer().isPlaying();
            mVideoLoader.getVideoPlayer().release();
        }
        // Set even when no player existed, so the next resume always rebuilds and reloads.
        mNeedResumeFromPause = true;
        DisplayAdapter.releaseWakeLock(this);
        // Closes the share panel so it is not still open when the activity returns.
        hideSharePanel();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // MediaPlayerPool.releaseAll runs on an RxJava computation worker, off the main thread.
        // The loader's own player is then released on the main thread, which relies on
        // mVideoLoader having been set in onCreate.
        Schedulers.computation()
                .createWorker()
                .schedule(new Action0() {
                    @Override
                    public void call() {
                        MediaPlayerPool.releaseAll();
                    }
                });
        super.onDestroy();
        mVideoLoader.getVideoPlayer().release();
        if (AppConfig.DEBUG)
            Log.d(TAG, "onDestroy");
        // Undoes the bus registrations made in onCreate, initListener and startDownloadFiles or
        // onResume.
        PushMsgReceiver.getNewPrimsgEventBus().unregister(this);
        if (mSectionDownloader != null) {
            mSectionDownloader.getEventBus().unregister(this);
        }
        WXEntryActivity.getEventBusWBShare().unregister(this);
        WXEntryActivity.getEventBusWXShare().unregister(this);
    }

    /**
     * The event's arg carries the section detail; from here on mSectionDetail is non-null.
     */
    public void onEventMainThread(SectionDownloader.PreparedEvent event) {
        mSectionDetail = (SectionDetail) event.arg;
        onDataInitSuccess();
    }

    public void onEventMainThread(SectionDownloader.CompleteEvent event) {
        // Any earlier player is released and a new loader built, so loadMedia works on a fresh
        // player.
        if (mVideoLoader != null && mVideoLoader.getVideoPlayer() != null) {
            mVideoLoader.getVideoPlayer().release();
        }
        initMediaController();
        loadMedia();
    }

    public void onEventMainThread(SectionDownloader.ProgressUpdateEvent event) {
        Log.d(TAG, "downloadProgressBar" + event.arg[1] + "/" + event.arg[0]);
        // The percentage is arg[1] / arg[0] × 100, and 1f makes the division floating point: 250
        // and 1000 give 25, where integer division would give 0. The arg[0] > 0 check avoids
        // dividing by zero; events without a sender are only logged.
        if (event.sender != null && event.arg[0] > 0) {
            setLoadingProgress((int) ((1f * event.arg[1]) / event.arg[0] * 100));
        }
    }

    /**
     * Does nothing before the detail is loaded. The icon changes at once, before the request
     * finishes. The subscriber then sets both the icon and is_fav from the answer, so is_fav
     * changes only when a result or error arrives.
     */
    void onFavSectionClick() {
        if (mSectionDetail == null) {
            return;
        }
        if (mSectionDetail.is_fav) {
            mFavSection.setImageResource(R.drawable.btn_section_collect_normal);
            Api2.Course().removeFavSection(mSectionDetail.section_id).subscribe(new OnRemoveSectionFromFav());
        } else {
            mFavSection.setImageResource(R.drawable.btn_section_collect_selected);
            Api2.Course().addSectionToFav(mSectionDetail.section_id).subscribe(new OnAddSectionToFav());
        }
    }

    /**
     * Makes the icon match is_fav; used when the detail is first bound.
     */
    private void updateFavIconState() {
        if (mSectionDetail.is_fav) {
            mFavSection.setImageResource(R.drawable.btn_section_collect_selected);
        } else {
            mFavSection.setImageResource(R.drawable.btn_section_collect_normal);
        }
    }

    /**
     * Reports the share for the section, then on the main-thread scheduler asks the SNS API to add
     * the share score for the id from the user auth info. The first argument joins that id and the
     * score type with a comma. The returned Integer is shown in a toast through create_moli_value,
     * and errors go to ExceptionUtil. It reads mSectionDetail without a null check.
     */
    private void shareAddScore() {
        MEApplication.get().shareCallBack(mSectionDetail.section_id);
        AndroidSchedulers.mainThread()
                .createWorker()
                .schedule(new Action0() {
                    @Override
                    public void call() {
                        Api.SNS()
                                .addScore(Personalization.get().getUserAuthInfo().getId() + ",SCORE_SECTION_SHARE",
                                        Personalization.get().getUserAuthInfo().getId(),
                                        "SCORE_SECTION_SHARE")
                                .subscribe(new SubscriberBase<Integer>() {
                                    @Override
                                    public void doOnNext(Integer item) {
                                        if (NoCardLearningActivity.this != null) {
                                            Toast.makeText(
                                                    NoCardLearningActivity.this,
                                                    String.format(getString(R.string.create_moli_value), item),
                                                    Toast.LENGTH_SHORT
                                            ).show();
                                        }
                                    }

                                    @Override
                                    public void doOnError(Throwable e) {
                                        ExceptionUtil.handleException(NoCardLearningActivity.this, e);
                                    }
                                });
                    }
                });
    }

    @Override
    public void onEventMainThread(NewPrimsgEvent primsg) {
        // getRunningTasks(1) returns at most the top task. When any task is returned, an AppMsg
        // with the have_new_primsg text is shown.
        List<ActivityManager.RunningTaskInfo> tasksInfo = ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getRunningTasks(1);
        if (tasksInfo.size() > 0) {
            AppMsg.makeText(this, getString(R.string.have_new_primsg), AppMsg.STYLE_INFO).show();
        }
    }

    public void onEventMainThread(SectionDownloader.ErrorEvent event) {
        // On a download error, the loading dialog is closed so the user is not left waiting.
        hideLoadingDialog();
        ExceptionUtil.handleException(this, event.arg);
    }

    /**
     * Only user drags seek the player. Progress set by onPositionUpdate arrives with fromUser
     * false, so it never seeks back into the player.
     */
    private class OnSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                mVideoLoader.getVideoPlayer().seekTo(progress);
                mVideoControllerView.mVideoControllerProgress.setProgress(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    /**
     * Toggles the share panel only when the detail has a name, a nonzero id, a thumbnail and a
     * video; otherwise tapping share does nothing.
     */
    public void showSharePanel() {
        CommonShareParamsEx commonShareParams = new CommonShareParamsEx();
        if (this.mSectionDetail != null
                && this.mSectionDetail.name != null
                && this.mSectionDetail.section_id != 0
                && this.mSectionDetail.thumbnail != null
                && this.mSectionDetail.video != null) {
            // The URL adds the id and an android_ version tag to the configured base, e.g. base +
            // "id=42&v=android_" + versionName.
            String shareUrl = AppConfig.getShareSectionUrl()
                    + "id="
                    + mSectionDetail.section_id
                    + "&v=android_"
                    + MEApplication.getPackageInfo().versionName;
            commonShareParams.type = 0;
            commonShareParams.section_name = this.mSectionDetail.name;
            commonShareParams.setShare_url(shareUrl);
            commonShareParams.setTitle(mSectionDetail.name);
            commonShareParams.setDescription(getString(R.string.no_card_desc));
            // The "160x160" thumbnail entry becomes the thumb URL, and the video URL serves as
            // both media and audio URL below.
            commonShareParams.setThumb_url(this.mSectionDetail.thumbnail.get("160x160").getAsString());
            commonShareParams.setMedia_url(this.mSectionDetail.video);
            commonShareParams.setAudio_url(this.mSectionDetail.video);
            commonShareParams.content_type = ShareContentRouter.SHARE_CONTENT_TYPE_NO_CARD;
            shareFragment.toggleFragment(getSupportFragmentManager(), this, mCourseARoot, R.id.course_a_root, commonShareParams, new ShareContentRouter.OnShareListener() {
                @Override
                public void onShareStart() {
                }

                @Override
                public void onShareComplete() {
                    // A completed share closes the loading dialog and requests the share score, as
                    // the WX and WB events do.
                    hideLoadingDialog();
                    shareAddScore();
                }

                @Override
                public void onShareCancel() {
                    hideLoadingDialog();
                }
            });
        }
    }

    public void hideSharePanel() {
        // Removes the panel from the root view; called from onPause and when Back is pressed while
        // it shows.
        shareFragment.removeFragment(getSupportFragmentManager(), mCourseARoot);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        // Back closes the share panel first when it is showing
        if (keyCode == KeyEvent.KEYCODE_BACK && shareFragment.is_show) {
            hideSharePanel();
            // Returning false without calling super means the superclass never sees this Back
            // press.
            flag = false;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * Settles the icon and is_fav after a remove request. True confirms the removal; false or an
     * error restores the selected icon and sets is_fav to true, and errors are also reported.
     */
    private class OnRemoveSectionFromFav extends SubscriberBase<Boolean> {

        @Override
        public void doOnCompleted() {

        }

        @Override
        public void doOnError(Throwable e) {
            if (NoCardLearningActivity.this != null) {
                mFavSection.setImageResource(R.drawable.btn_section_collect_selected);
                mSectionDetail.is_fav = true;
                ExceptionUtil.handleException(NoCardLearningActivity.this, e);
            }
        }

        @Override
        public void doOnNext(Boolean ret) {
            if (NoCardLearningActivity.this != null) {
                if (ret) {
                    mFavSection.setImageResource(R.drawable.btn_section_collect_normal);
                    mSectionDetail.is_fav = false;
                } else {
                    mFavSection.setImageResource(R.drawable.btn_section_collect_selected);
                    mSectionDetail.is_fav = true;
                }
            }
        }
    }

    /**
     * Settles the icon and is_fav after an add request. True keeps the favourite and false reverts
     * it. Any error other than the already-favourited code reverts it and is reported.
     */
    private class OnAddSectionToFav extends SubscriberBase<Boolean> {

        @Override
        public void doOnCompleted() {

        }

        @Override
        public void doOnError(Throwable e) {
            if (NoCardLearningActivity.this != null) {
                // 40307: the section is already in the favourites
                if (e instanceof MEException.MEUserFriendlyException && ((MEException.MEUserFriendlyException) e).getErrorCode() == 40307) {
                    mFavSection.setImageResource(R.drawable.btn_section_collect_selected);
                    mSectionDetail.is_fav = true;
                } else {
                    mFavSection.setImageResource(R.drawable.btn_section_collect_normal);
                    mSectionDetail.is_fav = false;
                    ExceptionUtil.handleException(NoCardLearningActivity.this, e);
                }
            }
        }

        @Override
        public void doOnNext(Boolean ret) {
            if (NoCardLearningActivity.this != null) {
                if (ret) {
                    mFavSection.setImageResource(R.drawable.btn_section_collect_selected);
                    mSectionDetail.is_fav = true;
                } else {
                    mFavSection.setImageResource(R.drawable.btn_section_collect_normal);
                    mSectionDetail.is_fav = false;
                }
            }
        }
    }

}
