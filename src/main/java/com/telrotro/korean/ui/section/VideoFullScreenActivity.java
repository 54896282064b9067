/*
 * Plays one section's video full screen by placing an MEItemMediaPlayer inside a container layout.
 * It reads the video URL, section data, start position, play state and favorite flag from the
 * launching intent's extras. Seek position and play state are copied into application globals
 * before the player starts, and the selected item position is written back to a global on pause.
 * Playback stops and its view is removed on completion, pause and destroy, which leaves the play
 * button to restart it. A favorite button toggles the section's favorite state on the server, and
 * onStop sends a play record for statistics.
 */
package com.telrotro.korean.ui.section;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.telrotro.api.Api;
import com.telrotro.korean.R;
import com.telrotro.korean.core.MEApplication;
import com.telrotro.korean.devices.DisplayAdapter;
import com.telrotro.korean.dto.section.SubTitle;
import com.telrotro.korean.dto.statistics.StatVideo;
import com.telrotro.korean.provider.personal.Personalization;
import com.telrotro.korean.server.Api2;
import com.telrotro.korean.server.api3.CommonApi;
import com.telrotro.korean.server.api3.SectionApi;
import com.telrotro.korean.ui.ActionBarBaseActivity;
import com.telrotro.korean.util.NetworkUtil;
import com.telrotro.korean.util.SubscriberBase;
import com.telrotro.korean.util.ToastUtils;
import com.telrotro.korean.widget.MEItemMediaPlayer;

import java.util.List;

import rx.Observer;

public class VideoFullScreenActivity extends ActionBarBaseActivity implements MEItemMediaPlayer.EventListener {

    /**
     * Intent extra keys read in onCreate; VIDEO_URL and SECTION_NAME must be non-empty for
     * playback to start.
     */
    public static final String VIDEO_URL = "video_url";
    public static final String SECTION_ID = "section_id";
    public static final String SECTION_NAME = "section_name";
    public static final String SEEK_POSITION = "seek_position";
    public static final String VIDEO_SUBTITLE = "subtitle";
    public static final String VIDEO_STATE = "video_state";
    private MEItemMediaPlayer player;
    private long mCurrentVideoPosition = 0;
    private long mSeekPosition = 0;
    private StatVideo mVideoStatistics = new StatVideo();
    private long mStopPosition = 0;
    private String mVideoUrl;
    private long mSectionId;
    private String mSectionName;
    private List<SubTitle> mSubTitles;
    /**
     * Values for the VIDEO_STATE extra; without that extra the state stays VIDEO_START.
     */
    public static final int VIDEO_START = 1;
    public static final int VIDEO_PAUSE = 2;
    private int mVideoState = VIDEO_START;
    public static final String SELECTED_ITEM_POSITION = "selected_item_position";
    public static final String SECTION_IS_FAV = "section_is_fav";
    public static final String REFERER = "referer";
    /**
     * Passed to the player and stored back into a global on pause; it is 0 when the extra is
     * missing.
     */
    private int mSelectedItemPosition;
    /**
     * 1 means the section is a favorite; any other value, including the default 0, counts as not a
     * favorite.
     */
    private int mIsSectionFav;
    private String referer;
    private Handler handler;

    @InjectView(R.id.mfs_mp_component) RelativeLayout mMfsMpComponent;

    @InjectView(R.id.float_return) LinearLayout mFloatReturn;
    @InjectView(R.id.float_title_bar) RelativeLayout mFloatTitleBar;
    @InjectView(R.id.fav_dubbing_show) ImageView mFavDubbingShow;
    @InjectView(R.id.fav_section_wrapper) LinearLayout mFavSectionWrapper;

    @InjectView(R.id.play) ImageButton mPlay;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The window feature and flag are set before super.onCreate and setContentView, because a
        // window feature cannot be requested once content is set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.video_full_screen);
        ButterKnife.inject(this);

        // Assumes the intent carries extras, since every getter below is called on this bundle.
        Bundle bundle = getIntent().getExtras();
        mVideoUrl = bundle.getString(VIDEO_URL);
        mSectionId = bundle.getLong(SECTION_ID);
        mSectionName = bundle.getString(SECTION_NAME);
        if (bundle.containsKey(SEEK_POSITION))
            mSeekPosition = bundle.getLong(SEEK_POSITION);
        // Subtitles come from a JSON extra when it is present, and otherwise from a network
        // request.
        if (bundle.containsKey(VIDEO_SUBTITLE)) {
            String strSubtitle = bundle.getString(VIDEO_SUBTITLE);
            mSubTitles = Api.apiGson().fromJson(strSubtitle, new TypeToken<List<SubTitle>>() {}.getType());
        } else
            fetchSubTitle();
        if (bundle.containsKey(VIDEO_STATE)) mVideoState = bundle.getInt(VIDEO_STATE);
        if (bundle.containsKey(SELECTED_ITEM_POSITION)) mSelectedItemPosition =
                bundle.getInt(SELECTED_ITEM_POSITION);
        if (bundle.containsKey(SECTION_IS_FAV)) mIsSectionFav = bundle.getInt(SECTION_IS_FAV);
        if (bundle.containsKey(REFERER)) referer = bundle.getString(REFERER);
        // The player resumes from the globals, which the list screen cleared when it paused
        MEApplication.get().gSelectedPlayPosition = mSeekPosition;
        MEApplication.get().gVideoPlayState = mVideoState;

        // With a missing URL or name the screen stays open and shows only a toast; player stays
        // null, so start does nothing and stopVideo only shows the play button.
        if (TextUtils.isEmpty(mVideoUrl) || TextUtils.isEmpty(mSectionName)) {
            ToastUtils.show(getResources().getString(R.string.fullscreen_data_err),Toast.LENGTH_SHORT);
            return;
        }
        getSupportActionBar().hide();
        // The icon is chosen to match the favorite flag but then hidden, so the click listener
        // below only has an effect if the view is later made visible.
        if (mIsSectionFav == 1){
            mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_selected);
        }else{
            mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_normal);
        }
        mFavDubbingShow.setVisibility(View.GONE);

        player = new MEItemMediaPlayer(this);
        player.setEventListener(this);
        // Starts playback as soon as the player exists.
        this.start();

        mFavDubbingShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon changes only after the server confirms; an error or a false answer
                // keeps the previous look, and the flag flips only on success.
                if (mIsSectionFav == 1) {

                    mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_selected);
                    Api2.Course().removeFavSection(mSectionId).subscribe(
                            new SubscriberBase<Boolean>() {
                                @Override
                                public void doOnCompleted() {
                                    super.doOnCompleted();
                                }

                                @Override
                                public void doOnError(Throwable throwable) {
                                    super.doOnError(throwable);
                                    mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_selected);
                                }

                                @Override
                                public void doOnNext(Boolean isRemove) {
                                    if (isRemove){
                                        mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_normal);
                                        mIsSectionFav = 0;
                                    }else {
                                        mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_selected);
                                    }
                                }


                            }
                    );
                } else {
                    mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_normal);
                    Api2.Course().addSectionToFav(mSectionId).subscribe(
                            new SubscriberBase<Boolean>() {
                                @Override
                                public void doOnCompleted() {
                                    super.doOnCompleted();
                                }

                                @Override
                                public void doOnError(Throwable throwable) {
                                    super.doOnError(throwable);
                                    mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_normal);
                                }

                                @Override
                                public void doOnNext(Boolean isAdd) {
                                    if (isAdd){
                                        mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_selected);
                                        mIsSectionFav = 1;
                                    }else {
                                        mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_normal);
                                    }
                                }
                            }
                    );
                }
            }
        });
    }

    @OnClick(R.id.play)
    public void start() {
        // Null until onCreate passes its checks, so presses before that point or after invalid
        // extras are ignored.
        if (player == null) return;
        mPlay.setVisibility(View.GONE);
        // The player is attached inside mMfsMpComponent, and the play button stays hidden until
        // stopVideo shows it again.
        player.playOn(mMfsMpComponent, mVideoUrl, mSectionName, mSectionId, null, mSelectedItemPosition, mIsSectionFav, "section", false);
    }

    @OnClick(R.id.float_return)
    public void back2SectionList() {
        finish();
    }

    @Override
    public void switchFullScreen(boolean isPortrait) {
    }

    @Override
    public void exit() {
        // Reports RESULT_OK to the caller; the intent only names SectionsActivity and carries no
        // extras.
        Intent intent = new Intent(this, SectionsActivity.class);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void OnSetMediaPlayer(MEItemMediaPlayer mediaPlayer) {

    }

    //region play
    @Override
    public void playComplete() {
        // Ends playback and shows the play button instead of restarting.
        stopVideo();
    }

    @Override
    public void loop() {
        // Looping restarts through the normal start path with the same URL and section data.
        this.start();
    }

    @Override
    public void favIcon(boolean isFav) {

    }
    //end

    public void stopVideo(){
        // Releases the controller's video before detaching the player view; the play button is
        // shown in either case.
        if(player != null && player.getMfsDetailMediaController() != null){
            player.getMfsDetailMediaController().releaseVideo();
        }
        if(player != null) mMfsMpComponent.removeView(player.getViewRoot());
        mPlay.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        stopVideo();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Publishes the current selected position through the application global before playback
        // is stopped.
        MEApplication.get().gSelectedItemPosition = mSelectedItemPosition;
        stopVideo();
        // Paired with the acquire in onResume, so the wake lock is held only between onResume and
        // onPause.
        DisplayAdapter.releaseWakeLock(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        DisplayAdapter.aquireWakeLock(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // A play record is sent every time the activity stops, and its result and any error are
        // ignored.
        mVideoStatistics.setUser_id(Personalization.get().getAuthInfo().getId());
        mVideoStatistics.setBuffer_times(0);
        // Item id 2 marks plays opened with the dubshow referer; any other or missing referer
        // gives 1.
        if ("dubshow".equals(referer)) {
            mVideoStatistics.setItem_id(2);
        } else {
            mVideoStatistics.setItem_id(1);
        }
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

    private void fetchSubTitle () {
        // Without a connection no request is made and mSubTitles stays unset; with one, a failure
        // is only printed.
        if (NetworkUtil.isNetConnecting()) {
            SectionApi.getSubtitle(mSectionId)
                    .subscribe(new Observer<List<SubTitle>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(List<SubTitle> subTitles) {
                            mSubTitles = subTitles;
                        }
                    });
        } else {
            ToastUtils.show(getResources().getString(R.string.offline), Toast.LENGTH_SHORT);
        }
    }
}
