/*
 * Shows one reusable video player view inside whatever container a caller passes to playOn, plays
 * a local or remote video on its TextureView, and draws timed two-language subtitles over it. The
 * constructor inflates the layout into the activity's decor view, hidden, binds its views, and
 * registers the fullscreen and texture listeners. playOn moves the root into the container and
 * picks the URL, then starts at once or waits for the texture through mPlayWhenTextureReady.
 * startPlay builds a fresh inner MEMfsDetailMediaController, and MPCListener feeds player events
 * back into the controls, the subtitles and the position shared through MEApplication.
 */
package com.telrotro.korean.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lsjwzh.media.exoplayercompat.MediaPlayerCompat;
import com.telrotro.api.Api;
import com.telrotro.korean.R;
import com.telrotro.korean.core.AppConfig;
import com.telrotro.korean.core.GlobalSettings;
import com.telrotro.korean.core.MEApplication;
import com.telrotro.korean.dto.section.SectionDetail;
import com.telrotro.korean.dto.section.SubTitle;
import com.telrotro.korean.dto.statistics.StatVideo;
import com.telrotro.korean.event.AppEvent;
import com.telrotro.korean.media.MPCEvtListenerBase;
import com.telrotro.korean.media.vitamio.VitamioMediaPlayerImpl;
import com.telrotro.korean.provider.personal.Personalization;
import com.telrotro.korean.server.api3.CommonApi;
import com.telrotro.korean.server.api3.SectionApi;
import com.telrotro.korean.ui.section.VideoFullScreenActivity;
import com.telrotro.korean.util.DateUtil;
import com.telrotro.korean.util.NetworkUtil;
import com.telrotro.korean.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import rx.Observer;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

public class MEItemMediaPlayer {

    /**
     * Used both as the request code for the fullscreen activity and as the "video_state" value
     * meaning playing; any other state is sent as 2. onPrepared starts playback only when the
     * global play state equals this value.
     */
    public  static final int VIDEO_START = 1;

    public static String TAG = "MEItemMediaPlayer";
    @InjectView(R.id.mfs_video_mask)
    ImageView mMfsVideoMask;
    @InjectView(R.id.mfs_video_surface)
    SurfaceView mMfsVideoSurface;
    @InjectView(R.id.mfs_video_textureview)
    TextureView mMfsVideoTextureView;
    @InjectView(R.id.video_controller_view)
    VideoControllerView mVideoControllerView;
    @InjectView(R.id.video_subtitle_en)
    TextView mVideoSubtitleEn;
    @InjectView(R.id.video_subtitle_cn)
    TextView mVideoSubtitleCn;
    @InjectView(R.id.progressBarLoading)
    ProgressBar mProgressBarLoading;
    @InjectView(R.id.mfs_video_surface_wrapper)
    RelativeLayout mMfsVideoSurfaceWrapper;
    /**
     * Replaced by a new instance on every startPlay and null before the first one, so
     * getMfsDetailMediaController can return null.
     */
    private MEMfsDetailMediaController meMfsDetailMediaController;
    private View mViewRoot;
    private String mUrl;
    private int mIsSectionFav = 0;
    private EventListener mEventListener;
    /**
     * Null while subtitles for a newly chosen section are being fetched; onPositionUpdate leaves
     * the subtitle lines alone while it is null.
     */
    private List<SubTitle> mSubTitles;
    /**
     * One instance is reused across videos; it collects the URL and timestamps that releaseVideo
     * sends as a play record.
     */
    private StatVideo mVideoStatistics = new StatVideo();
    /**
     * Set only by the five-argument playOn; while non-null, the fullscreen switch rotates this
     * activity instead of launching a separate fullscreen activity.
     */
    private Activity activity;
    private long mSectionId;
    private String mSectionName;
    private int mSelectedItemPosition;
    private String referer;
    private ViewGroup textureContainer;
    /**
     * Set by maybePlay when the texture is not ready yet and consumed by
     * onSurfaceTextureAvailable, so a deferred play runs exactly once.
     */
    private boolean mPlayWhenTextureReady;
    /**
     * Cleared by playOn whenever the root view is attached to a container, because the TextureView
     * then reports a new surface through onSurfaceTextureAvailable.
     */
    private boolean mIsTextureAvailable = false;
    /**
     * Only read by the fullscreen switch when no activity is set: true opens the fullscreen
     * activity, false calls exit on the listener.
     */
    private boolean mIsFullScreen;
    private long mCurrentPosition = 0;

    public VideoControllerView getVideoControllerView() {
        return mVideoControllerView;
    }

    public TextureView getMfsVideoTextureView() {
        return mMfsVideoTextureView;
    }

    public View getViewRoot() {
        return mViewRoot;
    }

    public void setSectionFavStat(int mIsFav) {
        this.mIsSectionFav = mIsFav;
    }

    /**
     * loadMediaInterner builds its Surface from the TextureView's SurfaceTexture, so playback may
     * only start once the texture exists; otherwise the request is deferred to the texture
     * callback.
     */
    void maybePlay() {
        if (mIsTextureAvailable) {
            startPlay();
        }else {
            mPlayWhenTextureReady = true;
        }
    }

    public MEItemMediaPlayer(Activity context) {
        // Inflating with the decor view as parent but without attaching gives the root layout
        // params from that parent; the next lines then add it hidden, so it always has a parent
        // for playOn to detach it from.
        mViewRoot = LayoutInflater.from(context).inflate(R.layout.mofun_mediaplayer_comp, (ViewGroup) context.getWindow().getDecorView(), false);
        mViewRoot.setVisibility(View.GONE);
        ((ViewGroup)context.getWindow().getDecorView()).addView(mViewRoot);
        // Must run before the listener setup below, which dereferences the bound views.
        ButterKnife.inject(this, mViewRoot);

        mVideoControllerView.mVideoControllerFullscreenSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked means the user asked for fullscreen. With an activity set, a portrait
                // activity is turned to landscape; without one, mIsFullScreen decides between
                // handing the video to VideoFullScreenActivity and calling exit.
                if (isChecked) {
                    if (activity != null){
                         if (activity.getRequestedOrientation() == SCREEN_ORIENTATION_PORTRAIT) {
                            AppEvent.onEvent("FSprev_section_6_0");
                            activity.setRequestedOrientation(SCREEN_ORIENTATION_LANDSCAPE);
                        }
                    }else {
                            if (mIsFullScreen) {
                            AppEvent.onEvent("FSprev_section_6_0");
                            // The bundle carries everything the fullscreen screen needs to resume:
                            // URL, section, subtitles as JSON, the playing state and the global
                            // play position.
                            Intent intent = new Intent();
                            intent.setClass(context, VideoFullScreenActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("video_url", mUrl);
                            bundle.putLong("section_id", mSectionId);
                            bundle.putString("section_name", mSectionName);
                            bundle.putString("subtitle", Api.apiGson().toJson(mSubTitles));
                            // Example: a video that is playing sends VIDEO_START (1); a paused
                            // one, or one with no controller yet, sends 2.
                            bundle.putInt("video_state", meMfsDetailMediaController != null && meMfsDetailMediaController.isVideoPlaying() ? VIDEO_START:2);
                            bundle.putInt("selected_item_position", mSelectedItemPosition);
                            bundle.putInt("section_is_fav", mIsSectionFav);
                            bundle.putLong("seek_position", MEApplication.get().gSelectedPlayPosition);
                            bundle.putString("referer", referer);
                            intent.putExtras(bundle);
                            // The local player is released before the new activity starts so only
                            // one player holds the video; releasing also sends the play record.
                            if (getMfsDetailMediaController() != null)
                                getMfsDetailMediaController().releaseVideo();
                            // Resetting the switch calls this listener again with isChecked false,
                            // which only acts when an activity is set, so the switch is ready for
                            // the next tap on return.
                            mVideoControllerView.mVideoControllerFullscreenSwitch.setChecked(false);
                            if (getEventListener() != null)
                                getEventListener().switchFullScreen(true);
                            // Request code VIDEO_START lets the calling activity recognise the
                            // result of the fullscreen screen.
                            context.startActivityForResult(intent, VIDEO_START);
                        }else {
                                if (getEventListener() != null)
                                    getEventListener().exit();
                        }
                    }
                } else {
                    // Unchecking the switch returns a landscape activity to portrait; without an
                    // activity nothing happens.
                    if (activity != null) {
                        if (activity.getRequestedOrientation() == SCREEN_ORIENTATION_LANDSCAPE) {
                            activity.setRequestedOrientation(SCREEN_ORIENTATION_PORTRAIT);
                        }
                    }
                }
            }
        });

        mMfsVideoTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                if (AppConfig.DEBUG){
                    Log.d(TAG, "onSurfaceTextureAvailable onMainThread" + (Looper.getMainLooper() == Looper.myLooper()));
                }
                // The flag is cleared before startPlay so a repeated availability callback cannot
                // start a second deferred play.
                mIsTextureAvailable = true;
                if (mPlayWhenTextureReady) {
                    mPlayWhenTextureReady = false;
                    startPlay();

                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                if (AppConfig.DEBUG){
                    Log.d(TAG, "onSurfaceTextureSizeChanged onMainThread" + (Looper.getMainLooper() == Looper.myLooper()));
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                if (AppConfig.DEBUG){
                    Log.d(TAG, "onSurfaceTextureDestroyed onMainThread" + (Looper.getMainLooper() == Looper.myLooper()));
                }
                // Returning true lets TextureView release the SurfaceTexture itself.
                mIsTextureAvailable = false;
                // Clearing mIsTextureAvailable above makes a later maybePlay wait for the next
                // available callback instead of using a destroyed texture.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                if (AppConfig.DEBUG){
                    Log.d(TAG, "onSurfaceTextureUpdated onMainThread" + (Looper.getMainLooper() == Looper.myLooper()));
                }
            }
        });
    }

    /**
     * Toggles between pause and play on the current controller; startPlay attaches it only when
     * the texture was already available at that moment.
     */
    View.OnClickListener onClickListenerPlay = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getMfsDetailMediaController().isVideoPlaying()) {
                getMfsDetailMediaController().pauseVideo();
            } else {
                getMfsDetailMediaController().startVideo();
            }
        }
    };

    /**
     * Every call creates a new controller and registers MPCListener before loading, so
     * loadMediaInterner copies that listener onto the player it creates. The mask and loading
     * spinner stay visible until onStart, or until onPrepared when playback is not started
     * automatically.
     */
    private void startPlay(){
        mMfsVideoMask.setVisibility(View.VISIBLE);
        if (mMfsVideoTextureView != null && mMfsVideoTextureView.isAvailable()) {
            mVideoControllerView.mVideoControllerPlayController.setOnClickListener(onClickListenerPlay);
        }
        mProgressBarLoading.setVisibility(View.VISIBLE);
        meMfsDetailMediaController = new MEMfsDetailMediaController();
        getMfsDetailMediaController().addListener(new MPCListener(), "media");
        // Tapping the video toggles the controller bar and tells the listener through favIcon:
        // true when the bar is shown, false when it is hidden.
        mMfsVideoSurfaceWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mVideoControllerView.isShown()) {
                    mVideoControllerView.show();
                    if (getEventListener() != null)
                        getEventListener().favIcon(true);
                } else {
                    mVideoControllerView.hide();
                    if (getEventListener() != null)
                        getEventListener().favIcon(false);
                }
            }
        });
        mVideoControllerView.disableSubtitleSwitch();
        mVideoControllerView.mVideoControllerSubtitleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mVideoSubtitleCn.setVisibility(View.GONE);
                    mVideoSubtitleEn.setVisibility(View.GONE);
                } else {
                    mVideoSubtitleCn.setVisibility(View.VISIBLE);
                    mVideoSubtitleEn.setVisibility(View.VISIBLE);
                }
            }
        });

        mVideoControllerView.mVideoControllerRepeatSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    AppEvent.onEvent("circleprev_section_6_0");

            }
        });

        // Applies the subtitle switch's current state now, because its listener above only fires
        // on later changes; a checked switch hides both lines.
        if (mVideoControllerView.mVideoControllerSubtitleSwitch.isChecked()) {
            mVideoSubtitleCn.setVisibility(View.GONE);
            mVideoSubtitleEn.setVisibility(View.GONE);
        } else {
            mVideoSubtitleCn.setVisibility(View.VISIBLE);
            mVideoSubtitleEn.setVisibility(View.VISIBLE);
        }

        // With an empty URL no player is created; the controller's start, pause and seek methods
        // then do nothing because their player is null.
        if (!TextUtils.isEmpty(mUrl)) {
            meMfsDetailMediaController.loadMediaInterner(mUrl);
        }

        mVideoControllerView.mVideoControllerProgress.setOnSeekBarChangeListener(new OnSeekBarChangeListener());
    }
    /**
     * Records the activity so the fullscreen switch rotates it, then plays with an empty section
     * name, position -1, not favourite, referer "section" and fullscreen true.
     */
    public void playOn(ViewGroup textureContainer, String url, long sectionId, List<SubTitle> subTitles, Activity context) {
        this.activity = context;
        playOn(textureContainer, url, "", sectionId, subTitles, -1, 0, "section",true);
    }
    public void playOn(ViewGroup textureContainer, String url, String sectionName, long sectionId, List<SubTitle> subTitles, int mSelectedItemPosition, int mIsSectionFav, String referer,boolean isFullScreen) {
        // If the root already sits in this container, nothing is moved and the texture flag is
        // kept. If it sits elsewhere, or nowhere, it is attached here and made visible, and the
        // texture flag is cleared until the new surface is reported.
        if(getViewRoot().getParent() != null){
            if(getViewRoot().getParent() != textureContainer){
                ((ViewGroup)getViewRoot().getParent()).removeView(getViewRoot());
                mIsTextureAvailable = false;
                textureContainer.addView(getViewRoot());
                mViewRoot.setVisibility(View.VISIBLE);
            }
        }else {
            mIsTextureAvailable = false;
            textureContainer.addView(getViewRoot());
            mViewRoot.setVisibility(View.VISIBLE);
        }
        mIsFullScreen = isFullScreen;
        // prefer the downloaded copy of the video when it exists
        File f = new File(SectionDetail.getSectionDataDir(sectionId));
        if(f.exists()){
            // Example: for a URL ending in "/b.mp4", the candidate is the section data directory
            // followed by "/b.mp4", since lastIndexOf keeps the slash. If that file is missing,
            // the remote URL is used after all.
            mUrl = SectionDetail.getSectionDataDir(sectionId) + url.substring(url.lastIndexOf("/"));
            File f1 = new File(mUrl);
            if(!f1.exists())
                mUrl = url;
        }else {
            mUrl = url;
        }
        this.textureContainer = textureContainer;
        this.mSectionName = sectionName;
        // Compared before mSectionId is overwritten, so subtitles are dropped only when the
        // section really changes.
        if (sectionId != mSectionId) mSubTitles = null;
        this.mSectionId = sectionId;
        this.mSelectedItemPosition = mSelectedItemPosition;
        this.referer = referer;
        this.mIsSectionFav = mIsSectionFav;
        // Subtitles load asynchronously; mSubTitles is cleared when the section changes and set
        // when the response for the current section arrives. Offline a toast is shown instead.
        if(sectionId>0 && subTitles == null){
            // fetchSubTitle reads mSectionId, so it must run after the assignment above; it is
            // called even when the section did not change, whenever no subtitles are passed for a
            // positive id.
            fetchSubTitle();
        }else {
            mSubTitles = subTitles;
        }
        // The old player is released, and its play record sent, before maybePlay creates the next
        // controller, so two players never run at once.
        if (meMfsDetailMediaController != null) {
            meMfsDetailMediaController.releaseVideo();
        }
        // Clears subtitles left over from the previous video; onPositionUpdate fills them again.
        mVideoSubtitleCn.setText("");
        mVideoSubtitleEn.setText("");
        maybePlay();
    }

    public MEMfsDetailMediaController getMfsDetailMediaController() {
        return meMfsDetailMediaController;
    }

    /**
     * Rewinds to the start, with the global position, the seek bar and the time label set to zero,
     * and pauses. If repeat is on it starts again at once; onPlayComplete relies on this for
     * looping.
     */
    public void stopVideoPlaying() {
        MEApplication.get().gSelectedPlayPosition = 0L;
        mVideoControllerView.mVideoControllerProgress.setProgress(0);
        mVideoControllerView.mVideoControllerTimeCurrent.setText(DateUtil.msToFormatString(0));
        if (getMfsDetailMediaController() != null) {
            getMfsDetailMediaController().seekVideoTo(0);
            getMfsDetailMediaController().pauseVideo();
        }
        if (mVideoControllerView.mVideoControllerRepeatSwitch.isChecked() && getMfsDetailMediaController() != null)
            getMfsDetailMediaController().startVideo();
    }

    public EventListener getEventListener() {
        return mEventListener;
    }

    public void setEventListener(EventListener eventListener) {
        mEventListener = eventListener;
    }

    /**
     * The section id is captured when the request is made, so a late response for an earlier
     * section is dropped rather than overwriting the current subtitles. Errors are ignored and
     * leave mSubTitles null; without a network, only a toast is shown.
     */
    private void fetchSubTitle(){
        if (NetworkUtil.isNetConnecting()) {
            final long requestSectionId = mSectionId;
            SectionApi.getSubtitle(mSectionId).subscribe(new Observer<List<SubTitle>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(List<SubTitle> subTitles) {
                    if (requestSectionId == mSectionId)
                        mSubTitles = subTitles;
                }
            });
        } else {
            ToastUtils.show(MEApplication.get().getString(R.string.be_in_offline), Toast.LENGTH_SHORT);
        }
    }

    /**
     * The seek bar's max is the total from onPositionUpdate, so its progress uses the same units
     * as the player's positions. Example: with a total of 120000, dragging to the middle seeks to
     * 60000.
     */
    private class OnSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only drags by the user seek; the progress set from onPositionUpdate also triggers
            // this callback and must not seek back.
            if (fromUser) {
                meMfsDetailMediaController.seekVideoTo(progress);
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

    class MPCListener extends MPCEvtListenerBase {

        /**
         * Seeks to the position stored globally, with -1 meaning the start. It then starts only
         * when the global play state is VIDEO_START; otherwise it just hides the spinner, leaving
         * a paused first frame. resetGlobalVideoVal runs last, after both values have been read.
         */
        @Override
        public void onPrepared() {
            if (getMfsDetailMediaController() != null) {
                long mSeekPosition = MEApplication.get().gSelectedPlayPosition;
                if(mSeekPosition == -1)
                    mSeekPosition = 0;
                meMfsDetailMediaController.seekVideoTo(mSeekPosition);

                if(MEApplication.get().gVideoPlayState == VIDEO_START)
                getMfsDetailMediaController().startVideo();
                else
                    mProgressBarLoading.setVisibility(View.GONE);
                mVideoControllerView.show();
                mVideoStatistics.setBuffer_complete_timestamp(System.currentTimeMillis());
                MEApplication.get().resetGlobalVideoVal();
            }

        }

        @Override
        public void onBuffering(int p) {
        }

        /**
         * The first start hides the loading spinner and the mask that covers the surface until
         * there is a picture; it then seeks to the player's own current position.
         */
        @Override
        public void onStart() {
            mProgressBarLoading.setVisibility(View.GONE);
            mMfsVideoMask.setVisibility(View.GONE);
            getMfsDetailMediaController().seekVideoTo((int) getMfsDetailMediaController().getCurrentVideoPosition());
            mVideoControllerView.start();
            mVideoStatistics.setPlay_timestamp(System.currentTimeMillis());
        }

        @Override
        public void onPause() {
            mVideoControllerView.stop();
        }

        /**
         * The completion timestamp is recorded first, then stopVideoPlaying rewinds and, with
         * repeat on, restarts, and only then are playComplete and loop reported.
         */
        @Override
        public void onPlayComplete() {
            mVideoStatistics.setPlay_complete_timestamp(System.currentTimeMillis());
            stopVideoPlaying();
            if (getEventListener() != null) getEventListener().playComplete();
            if (mVideoControllerView.mVideoControllerRepeatSwitch.isChecked() && getEventListener() != null)
                getEventListener().loop();
        }

        @Override
        public void onError(Exception e) {
            mMfsVideoMask.setVisibility(View.VISIBLE);
            AppEvent.onEvent("false_section_6_0");
        }

        @Override
        public void onVolumeChanged(float newV1, float newV2) {

        }

        /**
         * Stores the position globally, where onPrepared and the fullscreen handover read it, and
         * updates the seek bar and time labels, narrowing long values to int.
         */
        @Override
        public void onPositionUpdate(long progress, long total) {
            MEApplication.get().gSelectedPlayPosition = progress;
            mVideoControllerView.mVideoControllerProgress.setMax((int) total);
            mVideoControllerView.mVideoControllerProgress.setProgress((int) progress);
            mVideoControllerView.mVideoControllerTimeCurrent.setText(DateUtil.msToFormatString((int) progress));
            mVideoControllerView.mVideoControllerDuration.setText(DateUtil.msToFormatString((int) total));
            // The first entry whose inclusive range covers the position is shown and the scan
            // stops; every non-matching entry before it clears both lines. Example: entries 0–2000
            // and 2000–4000 at position 2500 clear on the first and show the second; at 2000 the
            // first wins. The Chinese line is written only when Chinese display is on.
            if (mSubTitles != null) {
                for (SubTitle item : mSubTitles) {
                    if (item.time_begin <= progress && item.time_end >= progress) {
                        if (GlobalSettings.get().isDisplayChinese()) {
                            mVideoSubtitleCn.setText(item.content_cn);
                        }
                        mVideoSubtitleEn.setText(item.content_en);
                        return;
                    } else {
                        mVideoSubtitleCn.setText("");
                        mVideoSubtitleEn.setText("");
                    }
                }
            }
        }

        @Override
        public void onVideoSizeChanged(int mVideoWidth, int mVideoHeight) {

        }

    }

    /**
     * Callbacks to the screen hosting the player. favIcon is called with true when controls are
     * shown or playback pauses or stops, and with false when they hide or playback starts.
     */
    public interface EventListener {
        void exit();

        void switchFullScreen(boolean fullScreen);

        void playComplete();

        void loop();

        void favIcon(boolean isFav);

        void OnSetMediaPlayer(MEItemMediaPlayer mediaPlayer);
    }

    /**
     * Owns one video player and one optional audio player. It keeps their listeners in lists so
     * that listeners registered before a player exists are attached when it is created.
     */
    public class MEMfsDetailMediaController {

        public MediaPlayerCompat mVideoPlayer;
        public MediaPlayerCompat audioMediaPlay;
        private SurfaceHolder mSurfaceHolder;
        private Surface mSurface;
        /**
         * Set on the first load and not cleared anywhere in this class, so each controller loads
         * one source at most; startPlay creates a new controller for each video.
         */
        private boolean mIsPreparing;
        private String videoUrl = "";
        private List<MediaPlayerCompat.EventListener> mEventListeners = new ArrayList<>();
        private List<MediaPlayerCompat.EventListener> aEventListeners = new ArrayList<>();

        /**
         * Creates the player, attaches the stored media listeners, and sets the source and a
         * Surface built from the TextureView's texture. Preparation starts, and the host is told
         * which player is in use, only when that Surface is valid. Any exception shows the
         * invalid-video toast and logs an analytics event.
         */
        private void loadMediaInterner(String dataSource) {
            if (!mIsPreparing) {
                mIsPreparing = true;
                videoUrl = dataSource;
                mVideoPlayer = new VitamioMediaPlayerImpl();
                for (MediaPlayerCompat.EventListener eventListener : mEventListeners) {
                    mVideoPlayer.addListener(eventListener);
                }
                try {
                    mVideoPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mVideoPlayer.setDataSource(MEApplication.get(), videoUrl);
                    // The TextureView must already have a SurfaceTexture here, which is why
                    // playback goes through maybePlay.
                    Surface s = new Surface(mMfsVideoTextureView.getSurfaceTexture());
                    mSurface = s;
                    if (s != null && s.isValid()) {
                        ((VitamioMediaPlayerImpl) mVideoPlayer).setDisplay(s);
                        mVideoPlayer.prepareAsync();
                        mVideoStatistics.setVideo_url(dataSource);
                        if (getEventListener() != null) getEventListener().OnSetMediaPlayer(MEItemMediaPlayer.this);
                    }
                } catch (Exception e) {
                    AppEvent.onEvent("false_section_6_0");
                    e.printStackTrace();
                    ToastUtils.show(MEApplication.get().getString(R.string.video_valid), Toast.LENGTH_SHORT);
                }

            }
        }

        /**
         * Creates a fresh audio player and attaches the stored audio listeners. The body is called
         * directly by loadAudioMedia, so it runs synchronously on the caller's thread rather than
         * through the message queue.
         */
        private Handler audioDelayToPrepare = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                audioMediaPlay = MediaPlayerCompat.sysMediaPlayerInstance();
                for (MediaPlayerCompat.EventListener eventListener : aEventListeners) {
                    audioMediaPlay.addListener(eventListener);
                }
                audioMediaPlay.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
        };

        /**
         * Does nothing when no player exists. Otherwise it frees the player and its Surface and
         * sends the play record without waiting for or using the result.
         */
        public void releaseVideo() {
            if (mVideoPlayer != null) {
                mVideoPlayer.release();
                mVideoPlayer = null;
                releaseSurface();
                mVideoStatistics.setUser_id(Personalization.get().getAuthInfo().getId());
                mVideoStatistics.setBuffer_times(0);
                // Example: referer "fav_dubshow" gives item id 2, while "section" or "fav" gives
                // 1.
                if(referer.equals("dubshow") || referer.equals("fav_dubshow"))
                    mVideoStatistics.setItem_id(2);
                else
                    mVideoStatistics.setItem_id(1);
                CommonApi.sendVideoPlayRecord(mVideoStatistics).subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {

                    }

            });
            }
        }

        private void releaseSurface() {
            if (mSurface != null) {
                mSurface.release();
                mSurface = null;
            }
        }

        public void loadAudioMedia() {
            audioDelayToPrepare.handleMessage(null);
        }

        public void audioPlayerUrl(String audioUrl) {
            audioPlayInit(audioUrl);
        }

        /**
         * Every call replaces the audio player with a new one before setting the URL and preparing
         * asynchronously.
         */
        public void audioPlayInit(String url) {
            loadAudioMedia();
            getAudioMediaPlay().setDataSource(MEApplication.get(), url);
            getAudioMediaPlay().prepareAsync();
        }

        /**
         * Only types "audio" and "media" are recognised; any other type is ignored. When the
         * matching player already exists, every stored listener of that type is handed to it
         * again, not just l.
         */
        public void addListener(MediaPlayerCompat.EventListener l, String type) {
            if (type.equals("audio")) {
                aEventListeners.add(l);
                if (audioMediaPlay != null) {
                    for (MediaPlayerCompat.EventListener eventListener : aEventListeners) {
                        audioMediaPlay.addListener(eventListener);
                    }
                }
            } else if (type.equals("media")) {
                mEventListeners.add(l);
                if (mVideoPlayer != null) {
                    for (MediaPlayerCompat.EventListener eventListener : mEventListeners) {
                        mVideoPlayer.addListener(eventListener);
                    }
                }
            }

        }

        /**
         * Removes l from the stored list and, when the player exists, from that player too;
         * unrecognised types are ignored.
         */
        public void removeListener(MediaPlayerCompat.EventListener l, String type) {
            if (type.equals("audio")) {
                aEventListeners.remove(l);
                if (audioMediaPlay != null) {
                    audioMediaPlay.removeListener(l);
                }
            } else if (type.equals("media")) {
                mEventListeners.remove(l);
                if (mVideoPlayer != null) {
                    mVideoPlayer.removeListener(l);
                }
            }
        }

        public MediaPlayerCompat getAudioMediaPlay() {
            return audioMediaPlay;
        }

        /**
         * Pauses the audio player for any type other than "other".
         */
        public void audioPause(String type) {
            if (!type.equals("other")) {
                getAudioMediaPlay().pause();
            }
        }

        /**
         * Pauses and reports favIcon(true); any exception thrown on the way is logged and
         * swallowed.
         */
        public void pauseVideo() {
            try {
                if (mVideoPlayer != null) {
                    mVideoPlayer.pause();
                    getEventListener().favIcon(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Ignored when there is no player; exceptions from the player are logged and swallowed.
         */
        public void seekVideoTo(long v_stop_pos) {
            try {
                if (mVideoPlayer != null)
                    mVideoPlayer.seekTo(v_stop_pos);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * After starting, favIcon(false) is reported and previewStat may send a preview record for
         * this section.
         */
        public void startVideo() {
            try {
                if (mVideoPlayer != null) {
                    mVideoPlayer.start();
                    if (getEventListener() != null)
                        getEventListener().favIcon(false);
                    previewStat();
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }

        /**
         * Returns false when there is no player or when asking the player throws.
         */
        public boolean isVideoPlaying() {
            try {
                if (mVideoPlayer != null)
                    return mVideoPlayer.isPlaying();
            } catch (Exception e) {
                e.printStackTrace();

            }
            return false;
        }

        /**
         * Returns 0 when there is no player or when asking the player throws.
         */
        public long getVideoDuration() {
            try {
                if (mVideoPlayer != null)
                    return mVideoPlayer.getDuration();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }

        /**
         * Returns 0 when there is no player or when asking the player throws.
         */
        public long getCurrentVideoPosition() {
            try {
                if (mVideoPlayer != null)
                    return mVideoPlayer.getCurrentPosition();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }

        /**
         * Stops and frees the player and its Surface, so this controller cannot play again; with
         * mIsPreparing already set, a new controller is needed.
         */
        public void stopVideo() {
            try {
                if (mVideoPlayer != null) {
                    mVideoPlayer.stop();
                    mVideoPlayer.release();
                    mVideoPlayer = null;
                    releaseSurface();
                    getEventListener().favIcon(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * False while no player exists; otherwise the player's own prepared state.
         */
        public boolean isVideoPrepared() {
            return mVideoPlayer == null ? false : mVideoPlayer.isPrepared();
        }

        /**
         * Hands the holder to the player if it exists; otherwise it is only kept in
         * mSurfaceHolder.
         */
        public void setDisplay(SurfaceHolder holder) {
            try {
                if (mVideoPlayer != null)
                    mVideoPlayer.setDisplay(holder);
                else
                    mSurfaceHolder = holder;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Ignored when no player exists.
         */
        public void setDisplay(Surface surface) {
            if (mVideoPlayer != null)
                ((VitamioMediaPlayerImpl) mVideoPlayer).setDisplay(surface);
        }

    }

    /**
     * Sends a preview record only for the listed referers, and only while the section id is not
     * yet in gPreviewedSections. The id is added only when a response arrives, so starts made
     * before that can send the request again.
     */
    private void previewStat(){
        String []videoRef = { "section", "offline",
                "learned", "fav", "search", "fav_dubshow",
                "fav_section"};
        if(Arrays.asList(videoRef).contains(referer)){
            if(AppConfig.DEBUG)
                Log.e("preview stat","sectionid:"+mSectionId);
            if(!MEApplication.get().gPreviewedSections.contains(mSectionId)){
                SectionApi.sectionPreviewStat(mSectionId).subscribe(new Observer<HashMap>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(HashMap hashMap) {
                        MEApplication.get().gPreviewedSections.add(mSectionId);

                    }
                });
            }

        }
    }
}
