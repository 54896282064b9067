/*
 * Shows one dubbing-show post. The activity fetches the post detail by msg_id, then builds a
 * tabbed ViewPager, a 16:9 video area and a comment bar from that detail. Playback needs both a
 * loaded detail and a changed surface, and whichever arrives second calls bindMediaController.
 * bindMediaController creates a MEMfsDetailMediaController and, through
 * maybeSetSurfaceAndLoadMedia, either loads the video file or schedules delayed refetches of the
 * detail until the file is present. MPCListener passes player events to VideoControllerView and to
 * the statistics object that onStop uploads. Back presses, the share, reply and invite panels, and
 * text, voice or emoji comments are routed to the description fragment held by
 * FragmentViewPagerAdapter.
 */
package com.telrotro.korean.ui.microblog;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lsjwzh.media.audiofactory.MP3Recorder;
import com.lsjwzh.media.exoplayercompat.MediaPlayerCompat;
import com.mofun.widget.ViewUtil;
import com.telrotro.korean.R;
import com.telrotro.korean.core.AppConfig;
import com.telrotro.korean.core.MEApplication;
import com.telrotro.korean.devices.DisplayAdapter;
import com.telrotro.korean.dto.UserAuthInfo;
import com.telrotro.korean.dto.UserInfo;
import com.telrotro.korean.dto.microblog.MicroBlogDetail;
import com.telrotro.korean.dto.section.MofunshowRole;
import com.telrotro.korean.dto.statistics.StatVideo;
import com.telrotro.korean.event.AppEvent;
import com.telrotro.korean.media.MPCEvtListenerBase;
import com.telrotro.korean.media.vitamio.VitamioMediaPlayerImpl;
import com.telrotro.korean.provider.personal.Personalization;
import com.telrotro.korean.server.Api;
import com.telrotro.korean.server.api3.CommonApi;
import com.telrotro.korean.server.api3.MicroBlogApi;
import com.telrotro.korean.ui.ActionBarBaseActivity;
import com.telrotro.korean.ui.course.LearningActivity;
import com.telrotro.korean.ui.section.RoleSelectPanel;
import com.telrotro.korean.ui.share.CommonShareParamsEx;
import com.telrotro.korean.ui.share.ReplyFragment;
import com.telrotro.korean.ui.share.ShareFragment;
import com.telrotro.korean.ui.sns.FriendInviteActivity;
import com.telrotro.korean.util.ColorfulPlaceHolder;
import com.telrotro.korean.util.DateUtil;
import com.telrotro.korean.util.ExceptionUtil;
import com.telrotro.korean.util.LogUtil;
import com.telrotro.korean.util.NetworkUtil;
import com.telrotro.korean.util.ShareContentRouter;
import com.telrotro.korean.util.SubscriberBase;
import com.telrotro.korean.util.ToastUtils;
import com.telrotro.korean.widget.CustomLoadingLayout;
import com.telrotro.korean.widget.FavourableCommentActivity;
import com.telrotro.korean.widget.MessageInputer;
import com.telrotro.korean.widget.VideoControllerView;
import com.telrotro.korean.wxapi.WXEntryActivity;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.squareup.picasso.PicassoEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

/**
 * Acts as its own tab click listener, MessageInputer listener and emoji grid listener. Comment
 * input and emoji taps therefore land in this class and are forwarded to the description page or
 * the inputer's text field.
 */
public class DubbingShowActivity extends ActionBarBaseActivity implements View.OnClickListener, MessageInputer.EventListener, EmojiconGridFragment.OnEmojiconClickedListener, EmojiconGridFragment.OnEmojiconBackspaceClickedListener {


    /**
     * Intent extra key for the post id. initData reads it first as an int extra, then from the
     * extras bundle, and treats -1 as absent.
     */
    public static final String MICRO_BLOG_MSG_ID = "msg_id";
    /**
     * Intent extra key. A value of 1 pre-checks mCheckBox4Approve; any other value, or no extra,
     * leaves the box unchecked.
     */
    public static final String MICRO_TC_CHECKED = "tc_checked";
    /**
     * Static, so one pending favourite request blocks favourite taps in every instance of this
     * activity until that request completes or fails.
     */
    public static boolean favourite_locker = false;
    public static boolean repeat_locker = false;
    /**
     * The view fields below are bound by ButterKnife.inject in onCreate and are null before that
     * call.
     */
    @InjectView(R.id.activity_main_root)
    FrameLayout mActivityMainRoot;
    @InjectView(R.id.bottom_placeholder)
    LinearLayout mBottomPlaceHolder;
    @InjectView(R.id.vPager)
    ViewPager mVPager;
    @InjectView(R.id.detail_comment_click_wrapper)
    RelativeLayout mDetailCommentClickWrapper;
    @InjectView(R.id.section_hot_click_wrapper)
    RelativeLayout mSectionHotClickWrapper;
    @InjectView(R.id.cooperation_click_wrapper)
    RelativeLayout mCooperationClickWrapper;
    @InjectView(R.id.to_record_this)
    Button mToRecordThis;
    @InjectView(R.id.send_comment)
    LinearLayout mSendComment;
    @InjectView(R.id.fav_dubbing_show)
    ImageView mFavDubbingShow;
    @InjectView(R.id.fav_section_wrapper)
    LinearLayout mFavSectionWrapper;
    @InjectView(R.id.detail_comment_text)
    TextView mDetailCommentText;
    @InjectView(R.id.section_hot_text)
    TextView mSectionHotText;
    @InjectView(R.id.cooperation_text)
    TextView mCooperationText;
    @InjectView(R.id.cooperation_cursor)
    ImageView mCooperationCursor;
    @InjectView(R.id.section_hot_cursor)
    ImageView mSectionHotCursor;
    @InjectView(R.id.detail_comment_cursor)
    ImageView mDetailCommentCursor;
    @InjectView(R.id.mfs_section_name)
    TextView mMfsSectionName;
    @InjectView(R.id.mfs_video_mask)
    ImageView mMfsVideoMask;
    @InjectView(R.id.mfs_video_surface)
    SurfaceView mMfsVideoSurface;
    @InjectView(R.id.mfs_video_surface_wrapper)
    CustomLoadingLayout mMfsVideoSurfaceWrapper;
    @InjectView(R.id.mfs_detail_share)
    LinearLayout mMfsDetailShare;
    @InjectView(R.id.mfs_detail_share_img)
    ImageView mMfsDetailShareImg;
    @InjectView(R.id.mfs)
    LinearLayout mMfs;
    @InjectView(R.id.cooperation_content_wrapper)
    RelativeLayout mCooperationContentWrapper;
    @InjectView(R.id.section_hot_content_wrapper)
    RelativeLayout mSectionHotContentWrapper;
    @InjectView(R.id.detail_comment_content_wrapper)
    RelativeLayout mDetailCommentContentWrapper;
    @InjectView(R.id.float_title_bar)
    RelativeLayout mFloatTitleBar;
    @InjectView(R.id.float_return)
    LinearLayout mFloatReturn;
    @InjectView(R.id.video_controller_view)
    VideoControllerView mVideoControllerView;
    @InjectView(R.id.invite_comment)
    LinearLayout mInviteComment;
    @InjectView(R.id.comment_bar_part1)
    FrameLayout mCommentBarPart1;
    @InjectView(R.id.comment_bar_part2)
    FrameLayout mCommentBarPart2;
    @InjectView(R.id.comment_bar_wrapper)
    ViewSwitcher mCommentBarWrapper;
    @InjectView(R.id.item_video_play_btn)
    ImageButton mItemVideoPlayBtn;
    @InjectView(R.id.teacherFlagWrapper)
    LinearLayout mTeacherFlagWrapper;
    @InjectView(R.id.checkBoxSetApprove)
    CheckBox mCheckBox4Approve;
    @InjectView(R.id.exit)
    TextView mExit;
    @InjectView(R.id.emojicons)
    FrameLayout mEmojicons;
    /**
     * Post id from the intent. -1 means none was given, and then no detail is requested; the same
     * id is reused for every refetch.
     */
    private int msg_id;
    private int tc_checked;
    /**
     * Page indexes used when the dub status is 0, 1 or 2 and the pager holds three pages:
     * cooperation, description and hot.
     */
    public final int PAGER_POSITION_DETAIL_COMMENT = 1;
    public final int PAGER_POSITION_COOPERATION = 0;
    public final int PAGER_POSITION_SECTION_HOT = 2;

    /**
     * Page indexes used for any other dub status, where the cooperation page is left out and only
     * description and hot remain.
     */
    public final int PAGER_POSITION_DETAIL_COMMENT_NO_ROLE = 0;
    public final int PAGER_POSITION_SECTION_HOT_NO_ROLE = 1;
    /**
     * Caches the live pager fragments, keyed by their boxed Integer position. instantiateItem
     * fills it and destroyItem empties it, so getItem can return the fragment actually attached to
     * the pager.
     */
    private HashMap<Object, Fragment> fragmentWeakContainer = new HashMap<>();
    /**
     * Height of the video area in pixels: width * 9 / 16 in portrait, and the full screen height
     * in landscape.
     */
    private int MEDIA_SHOW_HEIGHT = 0;
    /**
     * Set in surfaceChanged and cleared in surfaceDestroyed. Together with DATA_IS_LOAD it decides
     * when the player may be bound.
     */
    private boolean SURFACE_IS_READY = false;
    /**
     * Becomes true once bindMediaController has found a valid surface, which stops surfaceChanged
     * from binding again. onResume clears it before it rebinds.
     */
    private boolean DATA_IS_BIND = false;
    /**
     * Set once a detail with attachment_type 3 has been received, by either subscriber.
     */
    private boolean DATA_IS_LOAD = false;
    /**
     * Page classes in pager order. getCount and getItem read this list, so it must be created and
     * filled through addItem before the adapter is asked for pages.
     */
    private List<PagerInfo> fragmentList;
    private Handler handler;

    ShareFragment shareFragment = new ShareFragment();
    ReplyFragment replyFragment = new ReplyFragment();
    InviteCommentFragment inviteCommentFragment = new InviteCommentFragment();
    MicroBlogDetailSubscriber microBlogDetailSubscriber;
    MicroBlogDetailAgainSubscriber microBlogDetailAgainSubscriber;
    FragmentViewPagerAdapter myViewPagerAdapter;
    MicroBlogDetail microBlogDetail;
    UserAuthInfo currentUserInfo;
    MEMfsDetailMediaController meMfsDetailMediaController;
    /**
     * Playback position in ms. onPause and the saved instance state store it, and onResume and
     * MPCListener.onPrepared seek back to it.
     */
    private long v_stop_pos = 0;
    private StatVideo statVideo_statistics = new StatVideo();
    private boolean isRoleSelectPanelPoped = false;
    boolean mIsDisplayCommentInputbar = false;
    private boolean is_back_mfs_detail = false;
    /**
     * Collects the video url and the load and playback timestamps during playback; onStop uploads
     * it.
     */
    private StatVideo mVideoStatistics = new StatVideo();
    /**
     * Runs the delayed detail refetches. onDestroy clears its queue, so no refetch runs after the
     * activity is gone.
     */
    Handler mHandler = new Handler();
    RoleSelectPanel mSelectRolesPopupWin;
    /**
     * Number of detail refetches scheduled so far. It is never reset, so the refetch cap applies
     * to the whole lifetime of the activity.
     */
    private int loadCount = 0;
    /**
     * Refetches are scheduled while loadCount <= MAXLOADCOUNT, which allows at most six in total.
     */
    final int MAXLOADCOUNT=5;
    /**
     * Delay before a refetch: 0 for the first one and 5000 ms for each later one.
     */
    int delayMillis = 5000;
    public MessageInputer mMsgInputer;
    /**
     * Current user's profile. displayMessageInputBar shows the teacher flag only when this
     * profile's approve value is 1.
     */
    private UserInfo mApproveUserInfo;
    /**
     * Set when the invite panel opens, so that onKeyDown closes the panel before handling back in
     * any other way.
     */
    private boolean mIsInvitedWindowShow = false;
    /**
     * Views are injected before any other step, because initVideoPart and the surface callback use
     * them. The detail request starts only when a network connection exists; otherwise a toast is
     * shown and the screen stays without content.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("onCreate", "onCreate");
        setContentView(R.layout.dubbing_show_activity);
        ButterKnife.inject(this);
        AppEvent.addEventOnceTime("scan_dudshow_person_time_611");
        getSupportActionBar().hide();
        // Sizes the video area before the surface is first laid out, so surfaceChanged already
        // reports the 16:9 size.
        initVideoPart();
        mMfsVideoSurface.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                Log.e("surfaceCreated", "surfaceCreated");
            }

            // Readiness is marked here rather than in surfaceCreated, after the surface has a
            // size. If the detail has arrived and nothing is bound yet, a Wi-Fi connection binds
            // at once. On any other connection a play button appears, and tapping it hides the
            // button and binds.
            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                Log.e("surfaceChanged", "surfaceChanged");
                SURFACE_IS_READY = true;
                if (!DATA_IS_BIND && DATA_IS_LOAD) {
                    if (NetworkUtil.isWifiConnecting()) {
                        bindMediaController();
                    } else {
                        mItemVideoPlayBtn.setVisibility(View.VISIBLE);
                        mItemVideoPlayBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                v.setVisibility(View.GONE);
                                bindMediaController();
                            }
                        });
                    }
                }
            }

            // A destroyed surface cannot be drawn on, so binding is blocked until the next
            // surfaceChanged.
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                SURFACE_IS_READY = false;
                Log.e("surfaceDestroyed", "surfaceDestroyed");
            }
        });

        if (!NetworkUtil.isNetConnecting()) {
            ToastUtils.show(getString(R.string.network_unreachable), 0);
        } else {
            initData();
        }

        // Keeps the user profile for the teacher flag. Errors are ignored, and in that case the
        // flag stays hidden.
        Personalization.get().getUserInfo().subscribe(new Observer<UserInfo>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(UserInfo userInfo) {
                mApproveUserInfo = userInfo;
            }
        });

        // Places the emoji picker into its container, which stays hidden until onShowEmojiPanel.
        EmojiconsFragment emoji_fragment = EmojiconsFragment.newInstance(false);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.emojicons, emoji_fragment, "emojicon").commit();
    }

    /**
     * Stores the playback position so that a recreated activity resumes from it.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putLong("savePosition", v_stop_pos);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The restored value is back in v_stop_pos before onResume, so the next onPrepared seeks
        // to it.
        if (savedInstanceState != null) {
            v_stop_pos = (int) savedInstanceState.getLong("savePosition");
        }
    }

    @Override
    protected void onStart() {
        Log.e("onStart", "onStart");
        super.onStart();
    }

    /**
     * Uploads the collected playback statistics each time the activity stops, with the user id,
     * buffer_times 0 and item_id 2. The result of the upload is ignored.
     */
    @Override
    protected void onStop() {
        Log.e("onStop", "onStop");
        super.onStop();
        //上传视频下载及播放统计数据
        mVideoStatistics.setUser_id(Personalization.get().getAuthInfo().getId());
        mVideoStatistics.setBuffer_times(0);
        mVideoStatistics.setItem_id(2);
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

    /**
     * Releases the player and cancels both detail subscriptions, so their callbacks cannot touch a
     * destroyed screen. It also unregisters from the share event buses and drops any pending
     * refetch.
     */
    @Override
    protected void onDestroy() {
        Log.e("onStop", "onStop");
        if (getMfsDetailMediaController() != null) {
            getMfsDetailMediaController().releaseVideo();
            meMfsDetailMediaController = null;
        }
        if (microBlogDetailSubscriber != null) {
            microBlogDetailSubscriber.unsubscribe();
        }
        if (microBlogDetailAgainSubscriber != null) {
            microBlogDetailAgainSubscriber.unsubscribe();
        }
        WXEntryActivity.getEventBusWBShare().unregister(this);
        WXEntryActivity.getEventBusWXShare().unregister(this);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Reads the post id and requests its detail. The result is observed on the main thread because
     * MicroBlogDetailSubscriber builds views from it.
     */
    private void initData() {
        msg_id = getIntent().getIntExtra(MICRO_BLOG_MSG_ID, -1);
        // Falls back to reading the same key from getExtras() when the int extra is missing.
        if (msg_id == -1)
            msg_id = getIntent().getExtras().getInt(MICRO_BLOG_MSG_ID, -1);
        if (msg_id != -1) {
            microBlogDetailSubscriber = new MicroBlogDetailSubscriber();
            MicroBlogApi.getMicroBlogDetail(msg_id).observeOn(AndroidSchedulers.mainThread()).subscribe(microBlogDetailSubscriber);
        }

        // tc_checked 1 pre-checks the approve box; the default 0 leaves it unchecked.
        tc_checked = getIntent().getIntExtra(MICRO_TC_CHECKED, 0);
        if (tc_checked == 1) {
            mCheckBox4Approve.setChecked(true);
        }
    }

    /**
     * Fills the header from the loaded detail. It needs microBlogDetail with
     * attachment.dub.section_info and user_info present.
     */
    private void initView() {
        // Shows the selected favourite icon only when rel_status exists and is_fav is 1; otherwise
        // the layout's default icon stays.
        if (microBlogDetail.rel_status != null && microBlogDetail.rel_status.is_fav == 1) {
            mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_selected);
        }

        mMfsSectionName.setText(microBlogDetail.attachment.dub.section_info.name);
        // A random placeholder is shown in the mask when the thumbnail fails to load.
        PicassoEx.with(this).load(microBlogDetail.attachment.dub.section_info.getThumbnail_590x332())
                .error(ColorfulPlaceHolder.randomPlaceHolderRID()).into(mMfsVideoMask);

        // The floating return button first leaves landscape and unchecks the fullscreen switch.
        // Only when the screen is already in portrait does it close the activity.
        mFloatReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    mVideoControllerView.mVideoControllerFullscreenSwitch.setChecked(false);
                } else {
                    finish();
                }
            }
        });

        // The author of the post sees the invite button; every other viewer sees the approve
        // checkbox instead.
        if (Personalization.get().getUserAuthInfo().getId() == microBlogDetail.user_info.getId()) {
            mInviteComment.setVisibility(View.VISIBLE);
            mCheckBox4Approve.setVisibility(View.GONE);
        } else {
            mInviteComment.setVisibility(View.GONE);
            mCheckBox4Approve.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Wires the comment bar and the favourite, invite, share and record buttons. Its handlers read
     * microBlogDetail, so it runs only after a detail has arrived. The refetch subscriber calls it
     * only while mMsgInputer is null, so the inputer is added only once.
     */
    private void initListener() {
        //Support MessageInputer
        mMsgInputer = new MessageInputer(this);
        mCommentBarPart2.addView(mMsgInputer.getViewRoot());
        currentUserInfo = Personalization.get().getUserAuthInfo();

        EmojiconsFragment emoji_fragment = EmojiconsFragment.newInstance(false);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.emojicons, emoji_fragment, "emojicon").commit();

        mMsgInputer.setEventListener(this);

        // Opens the input bar and puts the inputer into text mode.
        mSendComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppEvent.onEvent("click_comment_dudshow_611");
                displayMessageInputBar();
                mMsgInputer.switchMessageType(MessageInputer.MessageType.Text);
            }
        });

        Personalization.get().getUserInfo().subscribe(new Observer<UserInfo>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(UserInfo userInfo) {
                mApproveUserInfo = userInfo;
            }
        });

        //点击切换控制条显示状态
        mMfsVideoSurfaceWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the video toggles the controller. Its onShow and onHide callbacks in
                // turn show and hide the floating title bar.
                if (!mVideoControllerView.isShown()) {
                    mVideoControllerView.show();
                } else {
                    mVideoControllerView.hide();
                }
            }
        });

        //点击收藏配音秀
        mFavSectionWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppEvent.onEvent("collecdub_dubshow_6_0");

                // Nothing happens until the detail carries rel_status. After that, the static lock
                // lets only one favourite request run at a time.
                if (microBlogDetail.rel_status != null) {
                    if (!favourite_locker) {
                        favourite_locker = true;
                        // When the post is not yet a favourite, the icon switches at once. The
                        // server reply then either confirms the change by setting is_fav to 1 or
                        // restores the icon. The lock is released in onCompleted or onError.
                        if (microBlogDetail.rel_status.is_fav == 0) {
                            mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_selected);
                            CommonApi.createMsgFav(microBlogDetail.msg_id, microBlogDetail.attachment_type)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Subscriber<HashMap>() {
                                        @Override
                                        public void onCompleted() {
                                            favourite_locker = false;
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_normal);
                                            favourite_locker = false;
                                        }

                                        @Override
                                        public void onNext(HashMap hashMap) {
                                            // Only a result of "ok" updates is_fav; any other
                                            // value restores the previous icon.
                                            if (hashMap.get("result").equals("ok")) {
                                                mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_selected);
                                                microBlogDetail.rel_status.is_fav = 1;
                                            } else {
                                                mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_normal);
                                            }
                                        }
                                    });
                        } else {
                            // When the post is already a favourite, removeMsgFav is sent. Only an
                            // "ok" result sets is_fav to 0 and shows the normal icon.
                            mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_selected);
                            CommonApi.removeMsgFav(microBlogDetail.msg_id)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Subscriber<HashMap>() {
                                        @Override
                                        public void onCompleted() {
                                            favourite_locker = false;
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_selected);
                                            favourite_locker = false;
                                        }

                                        @Override
                                        public void onNext(HashMap hashMap) {
                                            if (hashMap.get("result").equals("ok")) {
                                                mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_normal);
                                                microBlogDetail.rel_status.is_fav = 0;
                                            } else {
                                                mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_selected);
                                            }
                                        }
                                    });
                        }
                    }
                }
            }
        });


        // Drags on the progress bar seek the player; see OnSeekBarChangeListener.
        mVideoControllerView.mVideoControllerProgress.setOnSeekBarChangeListener(new OnSeekBarChangeListener());
        //邀请合伙录制
        mInviteComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the panel as shown so that onKeyDown removes it on back.
                mIsInvitedWindowShow = true;
                if (Personalization.get().getUserAuthInfo().getId() == microBlogDetail.user_info.getId()) {
                    // exitCooperation is true only for the author, and only when allow_dubbing is
                    // 1 and the dub status is 0, 1 or 2. Every other case passes false to the
                    // panel.
                    if ((microBlogDetail.attachment.dub.allow_dubbing == 1) && (microBlogDetail.attachment.dub.status == 0 || microBlogDetail.attachment.dub.status == 1 || microBlogDetail.attachment.dub.status == 2)) {
                        inviteCommentFragment.exitCooperation = true;
                    } else {
                        inviteCommentFragment.exitCooperation = false;
                    }
                } else {
                    inviteCommentFragment.exitCooperation = false;
                }

                inviteCommentFragment.toggleFragment(getSupportFragmentManager(), DubbingShowActivity.this, mActivityMainRoot, R.id.activity_main_root, new InviteCommentFragment.OnInviteListener() {
                    @Override
                    public void onPatnerInvited() {
                        AppEvent.onEvent("invitedub_dubshow_6_0");
                        // Passes the author's user_id and the msg_id to the friend invite screen.
                        Intent intent = new Intent(DubbingShowActivity.this, FriendInviteActivity.class);
                        intent.putExtra("user_id", microBlogDetail.user_id);
                        intent.putExtra("msg_id", microBlogDetail.msg_id);
                        startActivity(intent);
                    }

                    @Override
                    public void onTeacherInvited() {
                        AppEvent.onEvent("dudsshow_details_teacher_list_611");
                        Intent intent = new Intent(DubbingShowActivity.this, InviteTeacherActivity.class);
                        // msg_id is sent as a long here, while FriendInviteActivity receives it as
                        // an int.
                        intent.putExtra("msg_id", (long) microBlogDetail.msg_id);
                        startActivity(intent);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
        });

        //分享作品
        mMfsDetailShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppEvent.onEvent("click_share_dudshow_611");
                showSharePanel();
            }
        });

        mToRecordThis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppEvent.onEvent("coact_dubshow_6_0");
                // When multi_role is 1 and both role infos are present, a two-entry role panel
                // opens, listing this dub's role first and the other role second. In every other
                // case the learning screen opens directly with KEY_ROLE_ID 0.
                if (microBlogDetail.attachment.dub.section_info.multi_role == 1) { //多人录制
                    if (microBlogDetail.attachment.dub.role_info != null && microBlogDetail.attachment.dub.other_role_info != null) {
                        List<MofunshowRole> list = new ArrayList<>();
                        MofunshowRole roleItem = new MofunshowRole();
                        roleItem.role_id = microBlogDetail.attachment.dub.role_id;
                        roleItem.gender = microBlogDetail.attachment.dub.role_info.gender;
                        roleItem.role_name = microBlogDetail.attachment.dub.role_info.role_name;
                        roleItem.thumbnail = microBlogDetail.attachment.dub.role_info.thumbnail;
                        list.add(roleItem);
                        MofunshowRole otherRoleItem = new MofunshowRole();
                        otherRoleItem.role_id = microBlogDetail.attachment.dub.other_role_id;
                        otherRoleItem.gender = microBlogDetail.attachment.dub.other_role_info.gender;
                        otherRoleItem.role_name = microBlogDetail.attachment.dub.other_role_info.role_name;
                        otherRoleItem.thumbnail = microBlogDetail.attachment.dub.other_role_info.thumbnail;
                        list.add(otherRoleItem);
                        mSelectRolesPopupWin = new RoleSelectPanel(v.getContext(), microBlogDetail.attachment.dub.section_info.course_id, microBlogDetail.attachment.dub.section_id, list, new RoleSelectPanel.OnSelectListener() {
                            @Override
                            public void onSelected() {
                                AppEvent.onEvent("actthis_dubshow_6_0");
                                // The share buses are unregistered before the user leaves this
                                // screen; onResume registers them again on return.
                                WXEntryActivity.getEventBusWBShare().unregister(DubbingShowActivity.this);
                                WXEntryActivity.getEventBusWXShare().unregister(DubbingShowActivity.this);
                            }
                        });
                        mSelectRolesPopupWin.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                        mSelectRolesPopupWin.update();
                        isRoleSelectPanelPoped = true;
                    } else {
                        WXEntryActivity.getEventBusWBShare().unregister(DubbingShowActivity.this);
                        WXEntryActivity.getEventBusWXShare().unregister(DubbingShowActivity.this);
                        // Falls back to the learning screen with role id 0 when either role info
                        // is missing.
                        Intent intent = new Intent(v.getContext(), LearningActivity.class);
                        intent.putExtra("section_id", (long) microBlogDetail.attachment.dub.section_id);
                        intent.putExtra("KEY_ROLE_ID", (long) 0);
                        intent.putExtra("course_id", (long) microBlogDetail.attachment.dub.section_info.course_id);
                        startActivity(intent);
                    }
                } else {
                    WXEntryActivity.getEventBusWBShare().unregister(DubbingShowActivity.this);
                    WXEntryActivity.getEventBusWXShare().unregister(DubbingShowActivity.this);
                    AppEvent.onEvent("actthis_dubshow_6_0");
                    Intent intent = new Intent(v.getContext(), LearningActivity.class);
                    intent.putExtra("section_id", (long) microBlogDetail.attachment.dub.section_id);
                    intent.putExtra("KEY_ROLE_ID", (long) 0);
                    intent.putExtra("course_id", (long) microBlogDetail.attachment.dub.section_info.course_id);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Builds the pager pages from the dub status. Status 0, 1 or 2 gives cooperation, description
     * and hot, starting on description at index 1. Any other status gives description and hot,
     * starting at index 0. The offscreen limit equals the page count, so every page stays alive
     * and getItem can reach the description fragment at any time.
     */
    private void initViewPager() {
        if (microBlogDetail.attachment.dub.status == 0 || microBlogDetail.attachment.dub.status == 1 || microBlogDetail.attachment.dub.status == 2) {
            mCooperationClickWrapper.setVisibility(View.VISIBLE);
            mVPager.setOffscreenPageLimit(3);
            fragmentList = new ArrayList<>();
            // The adapter's constructor attaches it to mVPager, and each addItem notifies the
            // adapter, so pages appear as they are added.
            myViewPagerAdapter = new FragmentViewPagerAdapter();
            PagerInfo cooperationPagerInfo = new PagerInfo(DubbingShowCooperationFragment.class);
            myViewPagerAdapter.addItem(cooperationPagerInfo);
            PagerInfo descriptionPagerInfo = new PagerInfo(DubbingShowDescriptionFragment.class);
            myViewPagerAdapter.addItem(descriptionPagerInfo);
            PagerInfo hotPagerInfo = new PagerInfo(DubbingShowHotFragment.class);
            myViewPagerAdapter.addItem(hotPagerInfo);
            // The page listener is registered before setCurrentItem, so a page change made through
            // that call already runs switchTabs.
            mVPager.setOnPageChangeListener(new ViewPagerPageChangeListener());
            mVPager.setCurrentItem(PAGER_POSITION_DETAIL_COMMENT);
        } else {
            mCooperationClickWrapper.setVisibility(View.GONE);
            mVPager.setOffscreenPageLimit(2);
            fragmentList = new ArrayList<>();
            myViewPagerAdapter = new FragmentViewPagerAdapter();
            PagerInfo descriptionPagerInfo = new PagerInfo(DubbingShowDescriptionFragment.class);
            myViewPagerAdapter.addItem(descriptionPagerInfo);
            PagerInfo hotPagerInfo = new PagerInfo(DubbingShowHotFragment.class);
            myViewPagerAdapter.addItem(hotPagerInfo);
            mVPager.setOnPageChangeListener(new ViewPagerPageChangeListener());
            mVPager.setCurrentItem(0);
        }
    }

    /**
     * Routes the tab headers to onClick. The cooperation header is registered even when it is
     * hidden.
     */
    private void initPagerTab() {
        mDetailCommentClickWrapper.setOnClickListener(this);
        mCooperationClickWrapper.setOnClickListener(this);
        mSectionHotClickWrapper.setOnClickListener(this);
    }


    /**
     * Highlights the tab for a pager index by showing its cursor and the selected colour, and
     * resets the other two tabs. What an index means depends on the dub status, as in
     * initViewPager. Example: in the two-page layout index 1 lights the hot tab, while in the
     * three-page layout index 1 lights the description tab.
     */
    private void switchTabs(int position) {
        if (microBlogDetail.attachment.dub.status == 0 || microBlogDetail.attachment.dub.status == 1 || microBlogDetail.attachment.dub.status == 2) {
            switch (position) {
                case PAGER_POSITION_DETAIL_COMMENT: {
                    mCooperationCursor.setVisibility(View.GONE);
                    mDetailCommentCursor.setVisibility(View.VISIBLE);
                    mSectionHotCursor.setVisibility(View.GONE);
                    mCooperationText.setTextColor(getResources().getColor(R.color.dubbing_show_tab_normal));
                    mDetailCommentText.setTextColor(getResources().getColor(R.color.dubbing_show_tab_selected));
                    mSectionHotText.setTextColor(getResources().getColor(R.color.dubbing_show_tab_normal));
                    break;
                }
                case PAGER_POSITION_SECTION_HOT: {
                    mCooperationCursor.setVisibility(View.GONE);
                    mDetailCommentCursor.setVisibility(View.GONE);
                    mSectionHotCursor.setVisibility(View.VISIBLE);
                    mCooperationText.setTextColor(getResources().getColor(R.color.dubbing_show_tab_normal));
                    mDetailCommentText.setTextColor(getResources().getColor(R.color.dubbing_show_tab_normal));
                    mSectionHotText.setTextColor(getResources().getColor(R.color.dubbing_show_tab_selected));
                    break;
                }
                case PAGER_POSITION_COOPERATION: {
                    mCooperationCursor.setVisibility(View.VISIBLE);
                    mDetailCommentCursor.setVisibility(View.GONE);
                    mSectionHotCursor.setVisibility(View.GONE);
                    mCooperationText.setTextColor(getResources().getColor(R.color.dubbing_show_tab_selected));
                    mDetailCommentText.setTextColor(getResources().getColor(R.color.dubbing_show_tab_normal));
                    mSectionHotText.setTextColor(getResources().getColor(R.color.dubbing_show_tab_normal));
                    break;
                }
            }
        } else {
            switch (position) {
                case PAGER_POSITION_DETAIL_COMMENT_NO_ROLE: {
                    mCooperationCursor.setVisibility(View.GONE);
                    mDetailCommentCursor.setVisibility(View.VISIBLE);
                    mSectionHotCursor.setVisibility(View.GONE);
                    mCooperationText.setTextColor(getResources().getColor(R.color.dubbing_show_tab_normal));
                    mDetailCommentText.setTextColor(getResources().getColor(R.color.dubbing_show_tab_selected));
                    mSectionHotText.setTextColor(getResources().getColor(R.color.dubbing_show_tab_normal));
                    break;
                }
                case PAGER_POSITION_SECTION_HOT_NO_ROLE: {
                    mCooperationCursor.setVisibility(View.GONE);
                    mDetailCommentCursor.setVisibility(View.GONE);
                    mSectionHotCursor.setVisibility(View.VISIBLE);
                    mCooperationText.setTextColor(getResources().getColor(R.color.dubbing_show_tab_normal));
                    mDetailCommentText.setTextColor(getResources().getColor(R.color.dubbing_show_tab_normal));
                    mSectionHotText.setTextColor(getResources().getColor(R.color.dubbing_show_tab_selected));
                    break;
                }
            }
        }
    }


    /**
     * Maps a tab header to its pager index for the current layout, and the resulting page change
     * calls switchTabs. In the two-page layout the cooperation header has no case.
     */
    @Override
    public void onClick(View v) {
        if (microBlogDetail.attachment.dub.status == 0 || microBlogDetail.attachment.dub.status == 1 || microBlogDetail.attachment.dub.status == 2) {
            switch (v.getId()) {
                case R.id.detail_comment_click_wrapper:
                    mVPager.setCurrentItem(PAGER_POSITION_DETAIL_COMMENT);
                    break;
                case R.id.section_hot_click_wrapper:
                    mVPager.setCurrentItem(PAGER_POSITION_SECTION_HOT);
                    break;
                case R.id.cooperation_click_wrapper:
                    mVPager.setCurrentItem(PAGER_POSITION_COOPERATION);
                    break;
            }
        } else {
            switch (v.getId()) {
                case R.id.detail_comment_click_wrapper:
                    mVPager.setCurrentItem(PAGER_POSITION_DETAIL_COMMENT_NO_ROLE);
                    break;
                case R.id.section_hot_click_wrapper:
                    mVPager.setCurrentItem(PAGER_POSITION_SECTION_HOT_NO_ROLE);
                    break;
            }
        }
    }

    /**
     * Applies only when landscape has not been requested. Example: a screen 1080 px wide gives
     * 1080 * 9 / 16 = 607 px as the height of the wrapper, the surface and the mask.
     */
    private void initVideoPart() {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            mVideoControllerView.disableSubtitleSwitch();
            int realScreenWitdh = getResources().getDisplayMetrics().widthPixels;
            this.MEDIA_SHOW_HEIGHT = realScreenWitdh * 9 / 16;
            mMfsVideoSurfaceWrapper.getLayoutParams().height = MEDIA_SHOW_HEIGHT;
            mMfsVideoSurfaceWrapper.requestLayout();
            mMfsVideoSurface.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels;
            mMfsVideoSurface.getLayoutParams().height = MEDIA_SHOW_HEIGHT;
            mMfsVideoSurface.requestLayout();
            mMfsVideoMask.getLayoutParams().height = MEDIA_SHOW_HEIGHT;
            mMfsVideoMask.requestLayout();
        }
    }

    /**
     * Passes the controller that bindMediaController has just created.
     */
    private void bindVideoData() {
        maybeSetSurfaceAndLoadMedia(meMfsDetailMediaController);
    }

    /**
     * Creates a new controller on every call and attaches MPCListener before any player exists, so
     * loadMediaInterner adds the listener to the player it builds. DATA_IS_BIND is set and loading
     * starts only when the surface is valid. Otherwise DATA_IS_BIND stays false, and a later
     * surfaceChanged binds again.
     */
    public void bindMediaController() {
        meMfsDetailMediaController = new MEMfsDetailMediaController();
        getMfsDetailMediaController().addListener(new MPCListener(), "media");
        if (mMfsVideoSurface.getHolder() != null) {
            if (mMfsVideoSurface.getHolder().getSurface() != null) {
                if (mMfsVideoSurface.getHolder().getSurface().isValid()) {
                    DATA_IS_BIND = true;
                    bindVideoData();
                }
            }
        }
    }

    /**
     * Loads the video once the surface is valid; while the video file is not yet
     * available, the detail is fetched again with a delay.
     */
    private void maybeSetSurfaceAndLoadMedia(MEMfsDetailMediaController meMfsDetailMediaController) {
        Surface surface = mMfsVideoSurface.getHolder().getSurface();
        // All three conditions must hold; otherwise the call does nothing and no refetch is
        // scheduled.
        if (surface != null && surface.isValid() && meMfsDetailMediaController != null) {
            mVideoControllerView.mVideoControllerPlayController.setOnClickListener(onClickListenerPlay);
            mVideoControllerView.setEventListener(new VideoControllerView.EventListener() {
                @Override
                public void onShow() {
                    mFloatTitleBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onHide() {
                    mFloatTitleBar.setVisibility(View.GONE);
                }
            });
            // The player does not exist yet at this point, so setDisplay stores the holder and
            // loadMediaInterner applies it later.
            meMfsDetailMediaController.setDisplay(mMfsVideoSurface.getHolder());
            mVideoControllerView.disableSubtitleSwitch();
            // The fullscreen listener is attached after the switch's first layout pass. Checking
            // the switch in portrait requests landscape, and unchecking it in landscape requests
            // portrait; any other combination is ignored. As a result, a setChecked(false) made
            // after portrait has already been requested changes nothing further.
            ViewUtil.onGlobalLayoutOnce(mVideoControllerView.mVideoControllerFullscreenSwitch, new ViewTreeObserver.OnGlobalLayoutListener() {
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
            });

            // A null or empty file means the video is not available yet.
            if (microBlogDetail.attachment.dub.video.file != null && !microBlogDetail.attachment.dub.video.file.equals("")) {
                meMfsDetailMediaController.loadMedia(microBlogDetail.attachment.dub.video.file);
            } else {
                // Refetch schedule: the first refetch runs at once and the later ones 5000 ms
                // apart, while loadCount <= 5. Example: with loadCount 0 a refetch is posted at 0
                // ms and loadCount becomes 1. If the refetched detail binds again with an empty
                // file, the next refetch is posted at 5000 ms, and so on up to loadCount 5, which
                // makes six refetches in all.
                if (loadCount == 0) {
                    delayMillis = 0;
                } else {
                    delayMillis = 5000;
                }
                if(loadCount<=MAXLOADCOUNT){
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The refetch goes through MicroBlogDetailAgainSubscriber, which
                            // replaces microBlogDetail and binds again without rebuilding the
                            // pager.
                            mMfsVideoSurfaceWrapper.showLoading();
                            microBlogDetailAgainSubscriber = new MicroBlogDetailAgainSubscriber();
                            MicroBlogApi.getMicroBlogDetail(msg_id).observeOn(AndroidSchedulers.mainThread()).subscribe(microBlogDetailAgainSubscriber);
                        }
                    }, delayMillis);
                    loadCount++;
                }
            }
        }
    }

    /**
     * Null before the first binding and after onPause or onDestroy has released the controller.
     */
    public MEMfsDetailMediaController getMfsDetailMediaController() {
        return meMfsDetailMediaController;
    }

    /**
     * The position is saved before the release, because the player and the controller are
     * discarded here. onResume then builds a new controller, and onPrepared seeks back to the
     * saved position. The wake lock taken in onResume is released here.
     */
    @Override
    protected void onPause() {
        if (getMfsDetailMediaController() != null) {
            getMfsDetailMediaController().pauseVideo();
            v_stop_pos = getMfsDetailMediaController().getCurrentVideoPosition();
            getMfsDetailMediaController().releaseVideo();
            meMfsDetailMediaController = null;
        }

        Log.e("onPause", "onPause");
        DisplayAdapter.releaseWakeLock(this);
        super.onPause();
    }

    /**
     * When onPause has discarded the controller and a detail is already loaded, a new controller
     * is bound, and MPCListener.onPrepared then seeks to v_stop_pos. On the first start
     * microBlogDetail is still null, so binding is left to the detail subscriber and to
     * surfaceChanged.
     */
    @Override
    protected void onResume() {
        Log.e("onResume", "onResume");
        super.onResume();
        hideLoadingDialog();
        DisplayAdapter.aquireWakeLock(this);

        if (getMfsDetailMediaController() != null) {
            getMfsDetailMediaController().seekVideoTo(v_stop_pos);
            getMfsDetailMediaController().startVideo();
        } else {
            if (microBlogDetail != null) {
                DATA_IS_BIND = false;
                bindMediaController();
                is_back_mfs_detail = true;
            }
        }
        // Each bus is unregistered before it is registered, so repeated resumes never register
        // this activity twice.
        WXEntryActivity.getEventBusWBShare().unregister(DubbingShowActivity.this);
        WXEntryActivity.getEventBusWBShare().register(DubbingShowActivity.this);
        WXEntryActivity.getEventBusWXShare().unregister(DubbingShowActivity.this);
        WXEntryActivity.getEventBusWXShare().register(DubbingShowActivity.this);
    }

    /**
     * Resizes the video area for the new orientation. Landscape goes fullscreen and fits a 16:9
     * surface inside the screen; portrait restores the full-width 16:9 strip and the bottom
     * placeholder.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mBottomPlaceHolder.setVisibility(View.GONE);
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            int realScreenWidth = getResources().getDisplayMetrics().widthPixels;
            int realScreenHeight = getResources().getDisplayMetrics().heightPixels;
            this.MEDIA_SHOW_HEIGHT = realScreenHeight;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(realScreenWidth, realScreenHeight);
            mMfsVideoSurfaceWrapper.setLayoutParams(layoutParams);

            // The wrapper's loading mask, when there is one, is resized to cover the whole screen.
            if (getLoadingMaskOn(mMfsVideoSurfaceWrapper) != null) {
                getLoadingMaskOn(mMfsVideoSurfaceWrapper).getLayoutParams().width = realScreenWidth;
                getLoadingMaskOn(mMfsVideoSurfaceWrapper).getLayoutParams().height = realScreenHeight;
            }


            // Decides which side limits the surface. Example: at 1920 x 1200, 1200 * 16 / 9 = 2133
            // > 1920, so the surface is 1920 x 1080 with a top margin of (1200 - 1080) * 0.5 = 60.
            // At 2160 x 1080, 1920 is not greater than 2160, so the surface is 1920 x 1080 with no
            // margin.
            if ((realScreenHeight * 16 / 9) > realScreenWidth) {
                FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(realScreenWidth, realScreenWidth * 9 / 16);
                frameParams.topMargin = (int) ((realScreenHeight - realScreenWidth * 9 / 16) * 0.5);
                mMfsVideoSurface.setLayoutParams(frameParams);
            } else {
                FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(realScreenHeight * 16 / 9, realScreenHeight);
                mMfsVideoSurface.setLayoutParams(frameParams);
            }
            mMfsVideoSurface.requestLayout();

            mMfsVideoMask.getLayoutParams().height = realScreenHeight;
            mMfsVideoMask.requestLayout();
            mMfsVideoSurfaceWrapper.requestLayout();
            mMfsVideoSurfaceWrapper.getParent().requestLayout();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Clears fullscreen and shows the bottom placeholder again. The surface gets new
            // FrameLayout params with a top margin of 0, which removes the landscape centring
            // margin.
            mBottomPlaceHolder.setVisibility(View.VISIBLE);
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mVideoControllerView.disableSubtitleSwitch();
            int realScreenWitdh = getResources().getDisplayMetrics().widthPixels;
            this.MEDIA_SHOW_HEIGHT = realScreenWitdh * 9 / 16;
            mMfsVideoSurfaceWrapper.getLayoutParams().height = MEDIA_SHOW_HEIGHT;
            mMfsVideoSurfaceWrapper.getLayoutParams().width = realScreenWitdh;
            mMfsVideoSurfaceWrapper.requestLayout();

            if (getLoadingMaskOn(mMfsVideoSurfaceWrapper) != null) {
                getLoadingMaskOn(mMfsVideoSurfaceWrapper).getLayoutParams().width = realScreenWitdh;
                getLoadingMaskOn(mMfsVideoSurfaceWrapper).getLayoutParams().height = MEDIA_SHOW_HEIGHT;
            }
            mMfsVideoSurface.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels;
            mMfsVideoSurface.getLayoutParams().height = MEDIA_SHOW_HEIGHT;
            FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, MEDIA_SHOW_HEIGHT);
            frameParams.topMargin = 0;
            mMfsVideoSurface.setLayoutParams(frameParams);

            mMfsVideoMask.getLayoutParams().height = MEDIA_SHOW_HEIGHT;
            mMfsVideoMask.requestLayout();
        }
    }

    /**
     * Back is handled in this order: invite panel, input bar, landscape mode, share panel, reply
     * panel, then the description fragment's own backPress. Each step that takes the key returns
     * false without calling the superclass; only when no step takes it does the superclass handle
     * it. Keys other than back return false without reaching the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mIsInvitedWindowShow) {
                inviteCommentFragment.removeFragment(getSupportFragmentManager(), mActivityMainRoot);
                mIsInvitedWindowShow = false;
                return false;
            }
            if (mIsDisplayCommentInputbar) {
                displayToolBar();
                return false;
            }
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                mVideoControllerView.mVideoControllerFullscreenSwitch.setChecked(false);
                return false;
            }
            // The description fragment is at index 1 or at index 0, depending on whether the
            // cooperation page exists.
            if (microBlogDetail != null && (microBlogDetail.attachment.dub.status == 0 || microBlogDetail.attachment.dub.status == 1 || microBlogDetail.attachment.dub.status == 2)) {
                if (shareFragment.is_show) {
                    hideSharePanel();
                    return false;
                } else if (replyFragment.is_show) {
                    hideReplyPanel();
                    return false;
                } else {
                    // getItem returns the cached live fragment from fragmentWeakContainer, so
                    // backPress reaches the page that is actually shown.
                    if (myViewPagerAdapter != null && myViewPagerAdapter.getItem(PAGER_POSITION_DETAIL_COMMENT) != null && myViewPagerAdapter.getItem(PAGER_POSITION_DETAIL_COMMENT) instanceof DubbingShowDescriptionFragment) {
                        if (((DubbingShowDescriptionFragment) myViewPagerAdapter.getItem(PAGER_POSITION_DETAIL_COMMENT)).backPress()) {
                            return false;
                        } else {
                            return super.onKeyDown(keyCode, event);
                        }
                    } else {
                        return super.onKeyDown(keyCode, event);
                    }
                }
            } else {
                if (shareFragment.is_show) {
                    hideSharePanel();
                    return false;
                } else if (replyFragment.is_show) {
                    hideReplyPanel();
                    return false;
                } else {
                    if (myViewPagerAdapter != null && myViewPagerAdapter.getItem(PAGER_POSITION_DETAIL_COMMENT_NO_ROLE) != null && myViewPagerAdapter.getItem(PAGER_POSITION_DETAIL_COMMENT_NO_ROLE) instanceof DubbingShowDescriptionFragment) {
                        if (((DubbingShowDescriptionFragment) myViewPagerAdapter.getItem(PAGER_POSITION_DETAIL_COMMENT_NO_ROLE)).backPress()) {
                            return false;
                        } else {
                            return super.onKeyDown(keyCode, event);
                        }
                    } else {
                        return super.onKeyDown(keyCode, event);
                    }
                }
            }
        } else {
            return false;
        }
    }

    /**
     * Closes the share panel or the reply panel first, and leaves the screen only when neither is
     * shown.
     */
    @Override
    public void onBackPressed() {
        if (shareFragment.is_show) {
            hideSharePanel();
        } else if (replyFragment.is_show) {
            hideReplyPanel();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Share parameters are filled only when every field they use is present. Otherwise the panel
     * is still toggled, with empty parameters.
     */
    public void showSharePanel() {
        CommonShareParamsEx commonShareParams = new CommonShareParamsEx();

        if (microBlogDetail != null
                && microBlogDetail.attachment != null
                && microBlogDetail.attachment.dub != null
                && microBlogDetail.attachment.dub.section_info != null
                && microBlogDetail.attachment.dub.section_info.name != null
                && microBlogDetail.user_info != null
                && microBlogDetail.user_info.getName() != null) {
            // type 1, together with msg_id and user_id, is used only for the author when
            // allow_dubbing is 1 and the dub status is 0, 1 or 2. Every other case gets type 0.
            if (Personalization.get().getUserAuthInfo().getId() == microBlogDetail.user_info.getId()
                    && microBlogDetail.attachment.dub.allow_dubbing == 1
                    && (microBlogDetail.attachment.dub.status == 0
                    || microBlogDetail.attachment.dub.status == 1
                    || microBlogDetail.attachment.dub.status == 2)) {
                commonShareParams.type = 1;
                commonShareParams.msg_id = microBlogDetail.msg_id;
                commonShareParams.user_id = microBlogDetail.user_info.getId();
            } else {
                commonShareParams.type = 0;
            }

            // Example: msg_id 42 appends "&msg_id=42&v=android_" followed by the app's version
            // name to the configured share url.
            String shareUrl = AppConfig.getShareShowUrl() + "&msg_id=" + microBlogDetail.msg_id + "&v=android_" + MEApplication.getPackageInfo().versionName;
            commonShareParams.content_type = ShareContentRouter.SHARE_CONTENT_TYPE_DUB;
            commonShareParams.section_name = microBlogDetail.attachment.dub.section_info.name;
            commonShareParams.msg_id = microBlogDetail.msg_id;
            commonShareParams.user_name = microBlogDetail.user_info.getName();
            commonShareParams.video_name = microBlogDetail.attachment.dub.movie_name;
            commonShareParams.setTitle(microBlogDetail.attachment.dub.section_info.name);
            commonShareParams.setDescription(microBlogDetail.user_info.getName() + getString(R.string.dubshow_desc));
            commonShareParams.setThumb_url(microBlogDetail.attachment.dub.section_info.getThumbnail_160x160());
            commonShareParams.setAudio_url(microBlogDetail.attachment.dub.video.file);
            commonShareParams.setMedia_url(microBlogDetail.attachment.dub.video.file);
            commonShareParams.setShare_url(shareUrl);
        }

        // toggleFragment opens or closes the panel. A completed share adds score, and both
        // completion and cancel hide the loading dialog.
        shareFragment.toggleFragment(getSupportFragmentManager(), this, mActivityMainRoot, R.id.activity_main_root, commonShareParams, new ShareContentRouter.OnShareListener() {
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
    }
    /**
     * Event bus callbacks, delivered while this activity is registered on the share buses. Each
     * completed share adds score.
     */
    public void onEventMainThread(WXEntryActivity.WXShareComplete event) {
        shareAddScore();
    }

    public void onEventMainThread(WXEntryActivity.WBShareComplete event) {
        shareAddScore();
    }

    /**
     * Posts the score request onto the main thread and shows the returned value in a toast.
     * Example: user 7 sharing author 12's post sends "7,SCORE_MFS_SHARE,12,SCORE_MFS_GET_SHARE".
     * It reads microBlogDetail.user_info, so the detail must be loaded.
     */
    private void shareAddScore() {
        AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
            @Override
            public void call() {
                Api.SNS().addScore(Personalization.get().getUserAuthInfo().getId() + "," + "SCORE_MFS_SHARE" + "," + microBlogDetail.user_info.getId() + ","
                        + "SCORE_MFS_GET_SHARE", Personalization.get().getUserAuthInfo().getId(), "SCORE_MFS_SHARE").subscribe(new SubscriberBase<Integer>() {
                    @Override
                    public void doOnNext(Integer item) {
                        if (DubbingShowActivity.this != null) {
                            Toast.makeText(DubbingShowActivity.this, String.format(getString(R.string.create_moli_value), item), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void doOnError(Throwable e) {
                        ExceptionUtil.handleException(DubbingShowActivity.this, e);
                    }
                });
            }
        });
    }

    public void hideSharePanel() {
        shareFragment.removeFragment(getSupportFragmentManager(), mActivityMainRoot);
    }

    /**
     * Any page can open the reply panel with its own listener; type and isMine are passed on
     * unchanged.
     */
    public void showReplyPanel(ReplyFragment.OnReplyListener onReplyListener, int type, boolean isMine) {
        replyFragment.toggleFragment(getSupportFragmentManager(), this, mActivityMainRoot, R.id.activity_main_root, onReplyListener, type, isMine);
    }

    public void hideReplyPanel() {
        replyFragment.removeFragment(getSupportFragmentManager(), mActivityMainRoot);
    }

    /**
     * The dim overlay that showMaskBg adds. hideMaskBg animates this same view, so showMaskBg must
     * run first.
     */
    private LinearLayout llPageBg;

    /**
     * Adds a full-size, half-transparent layer over the root and fades it in over 500 ms. Each
     * call adds a new layer.
     */
    public void showMaskBg() {
        llPageBg = new LinearLayout(this);
        llPageBg.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        llPageBg.setBackgroundColor(getResources().getColor(R.color.half_transparent));
        llPageBg.setAlpha(1);
        mActivityMainRoot.addView(llPageBg);

        AnimationSet animationSet = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(500);
        alphaAnimation.setFillAfter(true);
        animationSet.addAnimation(alphaAnimation);
        llPageBg.startAnimation(animationSet);
    }

    /**
     * Fades the most recently added layer out over 300 ms. fillAfter keeps it at zero alpha after
     * the animation ends.
     */
    public void hideMaskBg() {
        AnimationSet animationSet = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(300);
        alphaAnimation.setFillAfter(true);
        animationSet.addAnimation(alphaAnimation);
        llPageBg.startAnimation(animationSet);
    }

    /**
     * Only drags made by the user seek the player. onPositionUpdate sets the bar's maximum to the
     * duration, so progress values are in ms. Example: with a duration of 60000 and the thumb at
     * the middle, seekTo(30000) is called.
     */
    private class OnSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            if (fromUser && meMfsDetailMediaController != null && meMfsDetailMediaController.mVideoPlayer != null && mVideoControllerView != null && mVideoControllerView.mVideoControllerProgress != null) {
                meMfsDetailMediaController.mVideoPlayer.seekTo(progress);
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
     * Owns one video player and an optional audio player. The listener lists are kept separately,
     * so listeners added before a player exists are attached when that player is created. Each
     * instance loads video only once, because mIsPreparing is set on the first load and never
     * cleared; bindMediaController therefore creates a new instance for every load.
     */
    public class MEMfsDetailMediaController {
        public MediaPlayerCompat audioMediaPlay;
        private SurfaceHolder mSurfaceHolder;
        public MediaPlayerCompat mVideoPlayer;
        String videoUrl = "";
        /**
         * Video listeners, attached to every player that loadMediaInterner creates.
         */
        private List<MediaPlayerCompat.EventListener> mEventListeners = new ArrayList<MediaPlayerCompat.EventListener>();

        public void loadMedia(String dataSource) {
            loadMediaInterner(dataSource);
        }

        /**
         * Guards loadMediaInterner: once it is true, further loads on this instance do nothing.
         */
        boolean mIsPreparing;

        /**
         * Builds a player, attaches the stored listeners and surface holder, and starts
         * asynchronous preparation; MPCListener.onPrepared starts playback. Any exception is
         * logged and reported as an event.
         */
        private synchronized void loadMediaInterner(String dataSource) {
            if (!mIsPreparing) {
                try {
                    mIsPreparing = true;
                    mMfsVideoSurfaceWrapper.showLoading();
                    this.videoUrl = dataSource;
                    mVideoPlayer = new VitamioMediaPlayerImpl();
                    for (MediaPlayerCompat.EventListener listener : mEventListeners) {
                        mVideoPlayer.addListener(listener);
                    }
                    mVideoPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mVideoPlayer.setDataSource(MEApplication.get(), this.videoUrl);
                    if (mSurfaceHolder != null) {
                        mVideoPlayer.setDisplay(mSurfaceHolder);
                    }
                    mVideoPlayer.prepareAsync();
                    // The url is recorded for the statistics only after prepareAsync has been
                    // called without an exception.
                    mVideoStatistics.setVideo_url(dataSource);
                } catch (Exception e) {
                    e.printStackTrace();
                    AppEvent.onEvent("false_section_6_0");
                }
            }
        }

        /**
         * Releases the player and drops the reference, so a second call finds null and does
         * nothing.
         */
        public synchronized void releaseVideo() {
            LogUtil.eWhenDebug("VitamioMediaPlayerImpl", "releaseVideo");
            if (mVideoPlayer != null) {
                LogUtil.eWhenDebug("VitamioMediaPlayerImpl", "mVideoPlayer !=null");
                mVideoPlayer.release();
                mVideoPlayer = null;
            }
        }


        /**
         * Although declared as a Handler, it is only called directly by loadAudioMedia. The audio
         * player is therefore created synchronously on the calling thread, with all audio
         * listeners attached.
         */
        private Handler audioDelayToPrepare = new Handler() {
            public void handleMessage(Message msg) {
                audioMediaPlay = MediaPlayerCompat.sysMediaPlayerInstance();
                for (MediaPlayerCompat.EventListener eventListener : aEventListeners) {
                    audioMediaPlay.addListener(eventListener);
                }
                audioMediaPlay.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
        };


        public void loadAudioMedia() {
            audioDelayToPrepare.handleMessage(null);
        }

        public void audioPlayerUrl(String audioUrl) {
            audioPlayInit(audioUrl);
        }

        /**
         * loadAudioMedia must run first, because setDataSource is called on getAudioMediaPlay();
         * preparation then completes asynchronously.
         */
        public void audioPlayInit(String audioUrl) {
            loadAudioMedia();
                getAudioMediaPlay().setDataSource(MEApplication.get(), audioUrl);
                getAudioMediaPlay().prepareAsync();
        }

        /**
         * Audio listeners, attached when the audio player is created.
         */
        private List<MediaPlayerCompat.EventListener> aEventListeners = new ArrayList<MediaPlayerCompat.EventListener>();

        /**
         * The type "audio" or "media" selects the list, and any other value is ignored. When the
         * matching player already exists, the listeners in that list are passed to it.
         */
        public void addListener(MediaPlayerCompat.EventListener listener, String type) {
            if(type.equals("audio")){
                aEventListeners.add(listener);
                if (audioMediaPlay != null) {
                    for (MediaPlayerCompat.EventListener eventListener : aEventListeners) {
                        audioMediaPlay.addListener(eventListener);
                    }
                }
            } else if(type.equals("media")){
                mEventListeners.add(listener);
                if (mVideoPlayer != null) {
                    for (MediaPlayerCompat.EventListener eventListener : mEventListeners) {
                        mVideoPlayer.addListener(eventListener);
                    }
                }
            }
        }

        /**
         * Removes the listener from the list and from a live player, so players created later do
         * not receive it.
         */
        public void removeListener(MediaPlayerCompat.EventListener listener, String type) {
            if(type.equals("audio")) {
                aEventListeners.remove(listener);
                if (audioMediaPlay != null) {
                    audioMediaPlay.removeListener(listener);
                }
            }else if(type.equals("media")){
                mEventListeners.remove(listener);
                if (mVideoPlayer != null) {
                    mVideoPlayer.removeListener(listener);
                }
            }
        }

        public synchronized MediaPlayerCompat getAudioMediaPlay() {
            return audioMediaPlay;
        }

        /**
         * Any type other than "other" pauses the audio player, which must already exist.
         */
        public void audioPause(String type) {
            if (!type.equals("other")) {
                getAudioMediaPlay().pause();
            }
        }

        /**
         * The player calls below catch exceptions and only log them, so callers never see an
         * error.
         */
        public void pauseVideo() {
            try {
                if (mVideoPlayer != null) {
                    mVideoPlayer.pause();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Seeks in ms, the same unit that getCurrentVideoPosition returns and onPause stores.
         */
        public void seekVideoTo(long v_stop_pos) {
            try {
                if (mVideoPlayer != null) {
                    mVideoPlayer.seekTo(v_stop_pos);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Starts only a prepared player. Before preparation ends the call does nothing, and
         * onPrepared starts playback itself.
         */
        public void startVideo() {
            try {
                if (mVideoPlayer != null && mVideoPlayer.isPrepared()) {
                    mVideoPlayer.start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Returns false when there is no player or the query fails.
         */
        public boolean isVideoPlaying() {
            try {
                if (mVideoPlayer != null) {
                    return mVideoPlayer.isPlaying();
                } else {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * Returns 0 when there is no player or the query fails.
         */
        public long getVideoDuration() {
            try {
                if (mVideoPlayer != null) {
                    return mVideoPlayer.getDuration();
                } else {
                    return 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }

        /**
         * Returns 0 when there is no player or the query fails, so onPause then stores 0.
         */
        public long getCurrentVideoPosition() {
            try {
                if (mVideoPlayer != null) {
                    return mVideoPlayer.getCurrentPosition();
                } else {
                    return 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }

        /**
         * False when there is no player; onClickListenerPlay checks it before starting playback.
         */
        public synchronized boolean isVideoPrepared() {
            return mVideoPlayer == null ? false : mVideoPlayer.isPrepared();
        }

        /**
         * Applies the holder to a live player, or keeps it for loadMediaInterner when no player
         * exists yet.
         */
        public void setDisplay(SurfaceHolder holder) {
            try {
                if (mVideoPlayer != null) {
                    mVideoPlayer.setDisplay(holder);
                } else {
                    this.mSurfaceHolder = holder;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles the first detail fetch: doOnNext stores the detail and doOnCompleted builds the
     * screen. Only attachment_type 3 is shown; for any other type nothing is built.
     */
    class MicroBlogDetailSubscriber extends SubscriberBase<MicroBlogDetail> {

        @Override
        public void doOnCompleted() {
            // Tabs and header come first, then DATA_IS_LOAD is set, so a later surfaceChanged can
            // bind. With isWifiConnecting the player binds at once if the surface is ready. With
            // another connection a play button waits for a tap. Without any connection only a
            // toast appears, and initListener does not run.
            if (microBlogDetail.attachment_type == 3) {
                initViewPager();
                initPagerTab();
                initView();
                DATA_IS_LOAD = true;
                handler = new Handler();
                if (NetworkUtil.isWifiConnecting()) {
                    mItemVideoPlayBtn.setVisibility(View.GONE);
                    if (SURFACE_IS_READY) {
                        bindMediaController();
                    }
                    initListener();
                } else if (NetworkUtil.isNetConnecting()) {
                    mItemVideoPlayBtn.setVisibility(View.VISIBLE);
                    mItemVideoPlayBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            v.setVisibility(View.GONE);
                            bindMediaController();
                        }
                    });
                    initListener();
                } else {
                    ToastUtils.show(getString(R.string.net_unreachable), 0);
                }
            }
            super.doOnCompleted();
        }

        @Override
        public void doOnError(Throwable e) {
            super.doOnError(e);
        }

        @Override
        public void doOnNext(MicroBlogDetail item) {
            microBlogDetail = item;
            super.doOnNext(item);
        }
    }

    /**
     * Handles refetches. It replaces the detail and rebinds the player under the same network
     * rules, but leaves the pager and header as they were built, and runs initListener only if it
     * has not run yet.
     */
    class MicroBlogDetailAgainSubscriber extends SubscriberBase<MicroBlogDetail> {

        @Override
        public void doOnCompleted() {
            if (microBlogDetail.attachment_type == 3) {
                DATA_IS_LOAD = true;
                if (NetworkUtil.isWifiConnecting()) {
                    mItemVideoPlayBtn.setVisibility(View.GONE);
                    if (SURFACE_IS_READY) {
                        bindMediaController();
                    }
                    if (mMsgInputer == null) {
                        initListener();
                    }
                } else if (NetworkUtil.isNetConnecting()) {
                    mItemVideoPlayBtn.setVisibility(View.VISIBLE);
                    mItemVideoPlayBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            v.setVisibility(View.GONE);
                            bindMediaController();
                        }
                    });
                    if (mMsgInputer == null) {
                        initListener();
                    }
                } else {
                    ToastUtils.show(getString(R.string.net_unreachable), 0);
                }
            }
            super.doOnCompleted();
        }

        @Override
        public void doOnError(Throwable e) {
            super.doOnError(e);
        }

        @Override
        public void doOnNext(MicroBlogDetail item) {
            microBlogDetail = item;
            super.doOnNext(item);
        }
    }

    /**
     * Lets pages read the loaded detail; it is null until the first fetch delivers one.
     */
    public MicroBlogDetail getMicroBlogDetail() {
        return microBlogDetail;
    }


    /**
     * Turns player events into controller view updates and statistics timestamps.
     */
    class MPCListener extends MPCEvtListenerBase {
        boolean isDelayComplete;

        /**
         * Starts playback as soon as preparation ends, and seeks to any position saved by onPause,
         * moving the progress bar to match. Example: a video paused at 12500 ms calls
         * seekTo(12500) and sets the progress to 12500.
         */
        @Override
        public void onPrepared() {
            if (getMfsDetailMediaController() != null) {
                getMfsDetailMediaController().startVideo();
                mVideoControllerView.show();
                mVideoStatistics.setBuffer_complete_timestamp(System.currentTimeMillis());
                if (v_stop_pos > 0) {
                    meMfsDetailMediaController.mVideoPlayer.seekTo(v_stop_pos);
                    mVideoControllerView.mVideoControllerProgress.setProgress((int) v_stop_pos);
                }
            }
        }

        /**
         * Hides the loading layer and starts the controller's progress updates. Seeking to the
         * current position reapplies the point where playback stands.
         */
        @Override
        public void onStart() {
            mMfsVideoSurfaceWrapper.hideLoading();
            if (getMfsDetailMediaController() != null) {
                getMfsDetailMediaController().seekVideoTo((int) getMfsDetailMediaController().getCurrentVideoPosition());

                mVideoControllerView.start();
                mVideoStatistics.setPlay_timestamp(System.currentTimeMillis());
            }
        }

        @Override
        public void onPause() {
            mVideoControllerView.stop();
        }

        /**
         * Resets the bar and the time text to 0, shows the stopped controller and rewinds the
         * video. With the repeat switch on, playback starts again from 0. Every completion
         * increments the watch count.
         */
        @Override
        public void onPlayComplete() {

            mVideoStatistics.setPlay_complete_timestamp(System.currentTimeMillis());
            isDelayComplete = false;
            mVideoControllerView.mVideoControllerProgress.setProgress(0);
            mVideoControllerView.mVideoControllerTimeCurrent.setText(DateUtil.msToFormatString(0));
            mVideoControllerView.show();

            mVideoControllerView.stop();
            if (getMfsDetailMediaController() != null) {
                getMfsDetailMediaController().seekVideoTo(0);
            }
            Log.e("mediaplayer", "onPlayComplete");
            statVideo_statistics.setPlay_complete_timestamp(System.currentTimeMillis());
            if (mVideoControllerView.mVideoControllerRepeatSwitch.isChecked() && getMfsDetailMediaController() != null) {
                getMfsDetailMediaController().startVideo();
            }
            //统计视频观看数
            FavourableCommentActivity.setVideoWatchedCount();
        }

        /**
         * Sets the maximum to the duration, so the bar's progress equals the playback position in
         * ms. The cover image is hidden once position updates arrive.
         */
        @Override
        public void onPositionUpdate(long position, long duration) {
            mVideoControllerView.mVideoControllerProgress.setMax((int) duration);
            mVideoControllerView.mVideoControllerProgress.setProgress((int) position);
            mVideoControllerView.mVideoControllerTimeCurrent.setText(DateUtil.msToFormatString((int) position));
            mVideoControllerView.mVideoControllerDuration.setText(DateUtil.msToFormatString((int) duration));
            mMfsVideoMask.setVisibility(View.GONE);
        }

        @Override
        public void onVolumeChanged(float leftVolume, float rightVolume) {

        }

        @Override
        public void onBuffering(int percentage) {

        }

        @Override
        public void onError(Exception e) {

        }

        @Override
        public void onVideoSizeChanged(int width, int height) {

        }
    }

    /**
     * Toggles between play and pause. Play starts only when the player is prepared.
     */
    View.OnClickListener onClickListenerPlay = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getMfsDetailMediaController() != null) {
                if (getMfsDetailMediaController().isVideoPlaying()) {
                    getMfsDetailMediaController().pauseVideo();
                } else {
                    if (getMfsDetailMediaController().isVideoPrepared()) {
                        getMfsDetailMediaController().startVideo();
                    }
                }
            }
        }
    };

    /**
     * Keeps the tab highlight in step with swipes and with setCurrentItem calls.
     */
    class ViewPagerPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            switchTabs(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    }

    /**
     * Holds a page's fragment class, which getItem instantiates by its name.
     */
    class PagerInfo {
        public final Class<?> aClass;

        public PagerInfo(Class<?> aClass) {
            this.aClass = aClass;
        }
    }

    public class FragmentViewPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Titles indexed for the three-page layout.
         */
        private final String[] TITLES = {getString(R.string.collaborate), getString(R.string.moreinfo_comment), getString(R.string.hot_dubshow)};


        public FragmentViewPagerAdapter() {
            super(getSupportFragmentManager());
            mVPager.setAdapter(this);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        /**
         * POSITION_NONE makes each notifyDataSetChanged from addItem rebuild the pages, so newly
         * added pages appear.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /**
         * Returns the cached live fragment when one exists, and otherwise a new instance that is
         * not attached. onKeyDown and the comment handlers depend on the cached case to reach the
         * visible description page.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment mWeakFragment = fragmentWeakContainer.get(position);
            if (mWeakFragment == null) {
                mWeakFragment = Fragment.instantiate(getApplicationContext(), fragmentList.get(position).aClass.getName());
            }
            return mWeakFragment;
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        /**
         * Calls the superclass, which creates or restores the fragment, when the position is not
         * cached or when fewer than three positions are cached; the result is then cached under
         * the position. Example: with two pages the cache never reaches three entries, so every
         * call goes through the superclass and refreshes the entry.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment mWeakFragment = fragmentWeakContainer.get(position);
            if (mWeakFragment == null || fragmentWeakContainer.size() < 3) {
                Fragment mFragment = (Fragment) super.instantiateItem(container, position);
                fragmentWeakContainer.put(position, mFragment);
                mWeakFragment = mFragment;
            }
            return mWeakFragment;
        }

        /**
         * Drops the cache entry, so getItem no longer returns a destroyed fragment.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            Fragment mWeakFragment = fragmentWeakContainer.get(position);
            if (mWeakFragment != null) {
                fragmentWeakContainer.remove(position);
            }
        }

        /**
         * fragmentList must already exist; initViewPager creates it before constructing the
         * adapter.
         */
        public void addItem(PagerInfo pagerInfo) {
            fragmentList.add(pagerInfo);
            notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is also forwarded to the share fragment.
        shareFragment.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns the bottom bar to the 48 dp toolbar: child 0 slides in downward, the keyboard and
     * emoji panel are hidden, and the teacher flag disappears. It uses mMsgInputer, so it works
     * only after initListener has run.
     */
    public void displayToolBar() {
        mToRecordThis.setVisibility(View.VISIBLE);
        mEmojicons.setVisibility(View.GONE);
        mCommentBarWrapper.setInAnimation(this, R.anim.slide_in_down);
        mCommentBarWrapper.setOutAnimation(this, R.anim.slide_out_down);
        mMsgInputer.hideSoftInput();
        mCommentBarWrapper.setDisplayedChild(0);
        mIsDisplayCommentInputbar = false;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayAdapter.dip2px(this, 48));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mCommentBarWrapper.setLayoutParams(params);
        mTeacherFlagWrapper.setVisibility(View.GONE);
    }

    /**
     * Switches to child 1, the inputer, at wrap-content height. It hides the record button,
     * focuses the text field and opens the keyboard.
     */
    public void displayMessageInputBar() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mCommentBarWrapper.setLayoutParams(params);

        mToRecordThis.setVisibility(View.GONE);
        mCommentBarWrapper.setInAnimation(this, R.anim.slide_in_up);
        mCommentBarWrapper.setOutAnimation(this, R.anim.slide_out_up);
        mCommentBarWrapper.setDisplayedChild(1);
        mMsgInputer.getEditText().requestFocus();
        mMsgInputer.showSoftInput();
        mIsDisplayCommentInputbar = true;
        // The teacher flag shows only when the profile has loaded and its approve value is 1.
        if (mApproveUserInfo != null) {
            if (mApproveUserInfo.getApprove() == 1) {
                mTeacherFlagWrapper.setVisibility(View.VISIBLE);
            } else {
                mTeacherFlagWrapper.setVisibility(View.GONE);
            }
        } else {
            mTeacherFlagWrapper.setVisibility(View.GONE);
        }
    }

    /**
     * Rejects null or empty text with a toast. Otherwise the send button is marked as sending and
     * disabled, and the text goes to the description page with the field's hint in front of it.
     * Example: hint "A" and text "B" send "AB".
     */
    @Override
    public void onTextMessageSend(String content) {
        if (content == null || content.equals("")) {
            Toast.makeText(this, getResources().getString(R.string.empty_comment), Toast.LENGTH_SHORT).show();
        } else {
            mMsgInputer.getSendButton().setText(getString(R.string.dubshow_comment_sending));
            mMsgInputer.getSendButton().setClickable(false);
            // An empty hint adds nothing, since "" + content equals content.
            if (microBlogDetail != null && (microBlogDetail.attachment.dub.status == 0 || microBlogDetail.attachment.dub.status == 1 || microBlogDetail.attachment.dub.status == 2)) {
                if (myViewPagerAdapter != null && myViewPagerAdapter.getItem(PAGER_POSITION_DETAIL_COMMENT) != null && myViewPagerAdapter.getItem(PAGER_POSITION_DETAIL_COMMENT) instanceof DubbingShowDescriptionFragment) {
                    ((DubbingShowDescriptionFragment) myViewPagerAdapter.getItem(PAGER_POSITION_DETAIL_COMMENT)).sendPlainTxtComment(mMsgInputer.getEditText().getHint() != null ? mMsgInputer.getEditText().getHint() + content : content);
                }
            } else {
                if (myViewPagerAdapter != null && myViewPagerAdapter.getItem(PAGER_POSITION_DETAIL_COMMENT_NO_ROLE) != null && myViewPagerAdapter.getItem(PAGER_POSITION_DETAIL_COMMENT_NO_ROLE) instanceof DubbingShowDescriptionFragment) {
                    ((DubbingShowDescriptionFragment) myViewPagerAdapter.getItem(PAGER_POSITION_DETAIL_COMMENT_NO_ROLE)).sendPlainTxtComment(mMsgInputer.getEditText().getHint() != null ? mMsgInputer.getEditText().getHint() + content : content);
                }
            }

            // Clearing the text and the focus fires the text-mode focus listener, which hides the
            // keyboard and returns to the toolbar.
            mMsgInputer.getEditText().setText("");
            mMsgInputer.getEditText().clearFocus();
            mMsgInputer.hideSoftInput();
        }
    }

    @Override
    public void onVoiceRecordStart() {

    }

    /**
     * Sends the recorded file to the description page together with a text part: the hint followed
     * by a space when the hint is non-empty, otherwise the typed text. Example: hint "H" gives "H
     * ", while no hint and typed "hi" gives "hi". Afterwards the field is cleared and the toolbar
     * returns.
     */
    @Override
    public void onVoiceRecordEnd(MP3Recorder voiceFile) {
        mEmojicons.setVisibility(View.GONE);
        if (microBlogDetail != null && (microBlogDetail.attachment.dub.status == 0 || microBlogDetail.attachment.dub.status == 1 || microBlogDetail.attachment.dub.status == 2)) {
            if (myViewPagerAdapter != null && myViewPagerAdapter.getItem(PAGER_POSITION_DETAIL_COMMENT) != null && myViewPagerAdapter.getItem(PAGER_POSITION_DETAIL_COMMENT) instanceof DubbingShowDescriptionFragment) {
                String content = "";
                if (mMsgInputer.getEditText().getHint() != null && !TextUtils.isEmpty(mMsgInputer.getEditText().getHint())) {
                    content = mMsgInputer.getEditText().getHint() + " ";
                } else {
                    content = "";
                }
                if (TextUtils.isEmpty(content)) {
                    content = mMsgInputer.getEditText().getText().toString();
                }
                ((DubbingShowDescriptionFragment) myViewPagerAdapter.getItem(PAGER_POSITION_DETAIL_COMMENT)).sendAudioComment(voiceFile.getFile(), content);
            }
        } else {
            if (myViewPagerAdapter != null && myViewPagerAdapter.getItem(PAGER_POSITION_DETAIL_COMMENT_NO_ROLE) != null && myViewPagerAdapter.getItem(PAGER_POSITION_DETAIL_COMMENT_NO_ROLE) instanceof DubbingShowDescriptionFragment) {
                String content = "";
                if (mMsgInputer.getEditText().getHint() != null && !TextUtils.isEmpty(mMsgInputer.getEditText().getHint())) {
                    content = mMsgInputer.getEditText().getHint() + " ";
                } else {
                    content = "";
                }
                if (TextUtils.isEmpty(content)) {
                    content = mMsgInputer.getEditText().getText().toString();
                }
                ((DubbingShowDescriptionFragment) myViewPagerAdapter.getItem(PAGER_POSITION_DETAIL_COMMENT_NO_ROLE)).sendAudioComment(voiceFile.getFile(), content);
            }
        }
        mMsgInputer.getEditText().setText("");
        mMsgInputer.getEditText().clearFocus();
        mMsgInputer.hideSoftInput();
        displayToolBar();
    }

    /**
     * In text mode the field's focus drives the keyboard, and losing focus while still in text
     * mode returns to the toolbar. Any other mode removes that listener and hides both the
     * keyboard and the emoji panel.
     */
    @Override
    public void onSwitchInputType(MessageInputer.MessageType inputType) {
        if (inputType == MessageInputer.MessageType.Text) {
            mMsgInputer.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        mMsgInputer.showSoftInput();
                    } else {
                        if (mMsgInputer.getMessageType() == MessageInputer.MessageType.Text) {
                            mMsgInputer.hideSoftInput();
                            displayToolBar();
                        }
                    }
                }
            });
        } else {
            mMsgInputer.getEditText().setOnFocusChangeListener(null);
            mMsgInputer.hideSoftInput();
            mEmojicons.setVisibility(View.GONE);
        }
    }

    /**
     * The emoji panel is shown only on request and is hidden again by onHideEmojiPanel, by a tap
     * on the text field, by a mode switch and by displayToolBar.
     */
    @Override
    public void onShowEmojiPanel() {
        mEmojicons.setVisibility(View.VISIBLE);
    }

    @Override
    public void onHideEmojiPanel() {
        mEmojicons.setVisibility(View.GONE);
    }

    @Override
    public void onEditTextClick() {
        mEmojicons.setVisibility(View.GONE);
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
     * Emoji grid events edit the inputer's text field directly: backspace deletes from it, and a
     * clicked emoji is inserted into it.
     */
    @Override
    public void onEmojiconBackspaceClicked() {
        EmojiconsFragment.backspace(mMsgInputer.getEditText());
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(mMsgInputer.getEditText(), emojicon);
    }
}
