/*
 * Shows a private-message conversation with one other user, whose id, name and photo arrive as
 * intent extras, and lets the user send text (with an emoji picker) or press-and-hold voice
 * recordings. History comes in pages through fetchPrimsgDetails into detail_ls, which
 * PrimsgDetailsAdapter renders top to bottom. A send adds a local row in the SENDING state, and
 * sendToServer later marks that row SUCCESS or FAILED. Voice input runs through the touch listener
 * on btn_reply_voice, an MP3Recorder whose stop listener calls reply, and the RecordTimeThread
 * loop that enforces the time limit. Audio playback uses a single shared audio_player, and the
 * proximity sensor switches between normal and in-call audio while the screen is open.
 */
package com.telrotro.korean.ui.primsg;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lsjwzh.media.audiofactory.MP3Recorder;
import com.lsjwzh.media.exoplayercompat.MediaPlayerCompat;
import com.telrotro.korean.R;
import com.telrotro.korean.core.Database;
import com.telrotro.korean.core.MEApplication;
import com.telrotro.korean.core.MEException;
import com.telrotro.korean.devices.DisplayAdapter;
import com.telrotro.korean.devices.HardwareAdapter;
import com.telrotro.korean.dto.FeedBack;
import com.telrotro.korean.dto.UploadResult;
import com.telrotro.korean.dto.primsg.ContentData;
import com.telrotro.korean.dto.primsg.PrimsgDetail;
import com.telrotro.korean.dto.primsg.PrimsgDetailWrapper;
import com.telrotro.korean.event.NewPrimsgEvent;
import com.telrotro.korean.media.MediaPlayerPool;
import com.telrotro.korean.provider.DataFetcher;
import com.telrotro.korean.provider.Uploader;
import com.telrotro.korean.provider.personal.Personalization;
import com.telrotro.korean.server.Api;
import com.telrotro.korean.server.Api2;
import com.telrotro.korean.server.IUpload;
import com.telrotro.korean.ui.ActionBarBaseActivity;
import com.telrotro.korean.ui.personal.UserHomePageActivity;
import com.telrotro.korean.util.ExceptionUtil;
import com.telrotro.korean.util.SubscriberBase;
import com.telrotro.korean.widget.AudioRecordMicView;
import com.telrotro.korean.widget.CustomLoadingLayout;
import com.telrotro.korean.widget.PrimsgPullToAddHistory;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.squareup.picasso.PicassoEx;

import de.hdodenhof.circleimageview.CircleImageView;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * The activity is its own listener for the text-mode buttons, the emoji picker's emoji and
 * backspace events, and proximity sensor events. The sensor listener is registered in onResume and
 * removed in onPause.
 */
public class PriMsgsDetailsActivity extends ActionBarBaseActivity implements View.OnClickListener, EmojiconGridFragment.OnEmojiconClickedListener, EmojiconGridFragment.OnEmojiconBackspaceClickedListener, SensorEventListener {
    /**
     * Values stored in PrimsgDetail.type and passed to the send API; text rows use 0 and voice
     * rows use 2.
     */
    private static final int PRIMSG_TYPE_AUDIO = 2;
    private static final int PRIMSG_TYPE_PLAIN_TXT = 0;
    /**
     * Local send states for PrimsgDetail.status. A new row starts as SENDING, and sendToServer
     * moves it to SUCCESS or FAILED. The adapter draws any other status, including rows loaded
     * from the server, the same way as SUCCESS.
     */
    private static final int PRIMSG_STATUS_SENDING = 2097153;
    private static final int PRIMSG_STATUS_FAILED = 2097155;
    private static final int PRIMSG_STATUS_SUCCESS = 2097156;
    /**
     * Long-press menu labels, read from string resources when the class is first loaded, so
     * MEApplication.get() must already be usable by then. The dialog handler picks the action by
     * comparing label text with these values.
     */
    private static final String PRIMSG_FUNC_TYPE_COPY = MEApplication.get().getResourceString(R.string.primsg_func_copy);
    private static final String PRIMSG_FUNC_TYPE_DELE = MEApplication.get().getResourceString(R.string.primsg_func_del);
    private static final String PRIMSG_FUNC_TYPE_RESEND = MEApplication.get().getResourceString(R.string.primsg_resend);
    private static final String PRIMSG_FUNC_TYPE_REPORT = MEApplication.get().getResourceString(R.string.primsg_func_feedback);
    /**
     * Page size for history requests; cursor moves by this amount for each pull-down.
     */
    private static final int DETAIL_MSG_COUNT = 20;
    /**
     * Milliseconds. The recorder's stop listener deletes any take of 1000 ms or less instead of
     * sending it.
     */
    private static final int MIN_TIME = 1000;
    /**
     * Recording states held in record_state.
     */
    private static final int RECORD_NO = 1;
    private static final int RECORD_ING = 2;
    /**
     * Static, so every instance of this activity shares it. Cycle: RECORD_NO or RECORD_ED, then
     * RECORD_ING on press, then RECORD_ED on release or at the time limit.
     */
    private static int record_state = RECORD_NO;
    private static final int RECORD_ED = 3;
    /**
     * Recording limit in seconds. RecordTimeThread stops the recorder when the remaining time
     * reaches 0.
     */
    private static final int MAX_RECORD_DURATION = 60;

    /**
     * Intent extra keys read in onCreate.
     */
    public static final String KEY_TALKER_NAME = "talker_name";
    public static final String KEY_TALKER_ID = "user_id";
    public static final String KEY_TALKER_THUMBNAIL = "talker_thumbnails";

    /**
     * Seconds left at which the mic level view is replaced by the countdown panel; with the 60 s
     * limit this happens after 47 s of recording.
     */
    private static final int COUNT_DOWN_MAX = 13;

    @InjectView(R.id.imageButtonInputTypeChange)
    ImageButton btn_change_input_type;

    @InjectView(R.id.replyPrimsgContent)
    EmojiconEditText reply_content;

    @InjectView(R.id.imageButtonEmoji)
    ImageButton btn_show_emoji;

    @InjectView(R.id.replySendButton)
    Button btn_reply;

    @InjectView(R.id.btnReplyVoice)
    Button btn_reply_voice;

    @InjectView(R.id.primsgDetailsList)
    PrimsgPullToAddHistory lv_primsg_details;

    @InjectView(R.id.mic)
    AudioRecordMicView mic;

    @InjectView(R.id.countdownPanel)
    RelativeLayout countdown_panel;

    @InjectView(R.id.countdownCountNum)
    TextView countdown_num;

    @InjectView(R.id.coverPlaceHolder)
    View cover_place_holder;

    @InjectView(R.id.title)
    TextView mTitle;

    private PrimsgDetailsAdapter adapter;
    /**
     * Ordered oldest first: index 0 is drawn at the top, history pages are inserted at the front,
     * and new sends are appended at the end.
     */
    private List<PrimsgDetail> detail_ls; // 消息列表
    private String talker_name;
    private int talker_id;
    private String talker_thumbnails_url;
    /**
     * Offset of the history page to request. It starts at 0, grows by DETAIL_MSG_COUNT on each
     * pull-down, is reset to 0 by a new-message event, and steps back by one page when a pull-down
     * fails.
     */
    private int cursor = 0;
    private boolean is_show_emoji = false;
    /**
     * Screen bounds of the voice button, measured on its first touch and kept from then on.
     * ACTION_MOVE tests the raw touch point against these bounds.
     */
    private Rect record_btn_rect;
    /**
     * True while the finger is outside the voice button, so ACTION_UP aborts the recording instead
     * of sending it. It also stays true during the 500 ms delay before a too-short recording is
     * aborted.
     */
    private boolean is_apply_abort = false;
    /**
     * True while the text controls are shown; false in voice mode.
     */
    private boolean is_input_text = true;
    /**
     * Current user's 80x80 photo URL, filled in from the user list of each fetched page and used
     * for outgoing rows.
     */
    private String cur_user_thumbnails_url;

    private MP3Recorder mp3_recorder; // 麦克风录音管理
    private Date start_rec_time; // 开始录音时间
    private AudioManager audio_manager = null; // 音量管理
    private SensorManager sensor_manager = null; // 距离感应器管理
    private Sensor m_proximiny = null; // 距离感应
    float f_proximiny;
    private MediaPlayer audio_player;
    private AnimationDrawable audio_play_animation;
    /**
     * Adapter position of the voice row tapped most recently; resetAudioAnimDraw restores the
     * static icon on that row.
     */
    private int last_selected_msg_pos; // 最后点击的消息位置

    /**
     * Set when the press starts. ACTION_UP uses it for the under-one-second test, while the stop
     * listener measures from start_rec_time, which is set just after the recorder starts.
     */
    private long rec_start_time = 0; // 开始录音的时间戳
    /**
     * Main-thread handler that runs the delayed abort of a too-short recording.
     */
    private Handler handler = new Handler();
    /**
     * Latest recorder amplitude. The timing thread writes it, and message 17 clamps and shows it
     * on the main thread.
     */
    private double voice_value = 0;
    /**
     * Size of detail_ls just before a pull-down, so the finished fetch can select the row that was
     * at the top before the new page arrived.
     */
    private int old_data_count = 0;

    /**
     * Seconds elapsed in the current recording; RecordTimeThread adds 0.2 on each 200 ms tick.
     */
    private float record_time = 0;

    /**
     * Sets up the screen. It binds views, reads the talker extras, sets up the list with pull-down
     * paging, the press-and-hold voice button, the emoji picker and input focus handling, and
     * starts the first fetch. It also gets the audio and sensor services and writes "old" for the
     * new-message notice state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pri_msg_details);
        ButterKnife.inject(this);
        getSupportActionBar().hide();

        btn_change_input_type.setOnClickListener(this);
        btn_show_emoji.setOnClickListener(this);
        btn_reply.setOnClickListener(this);

        // Each extra is read only if it is present. A missing id leaves talker_id at 0, and a
        // missing name leaves the title empty until the first fetch sets it from the server.
        Bundle bundle = getIntent().getExtras();
        if (bundle.containsKey(KEY_TALKER_NAME)) talker_name = bundle.getString(KEY_TALKER_NAME);
        if (bundle.containsKey(KEY_TALKER_ID)) talker_id = bundle.getInt(KEY_TALKER_ID);
        if (bundle.containsKey(KEY_TALKER_THUMBNAIL))
            talker_thumbnails_url = bundle.getString(KEY_TALKER_THUMBNAIL);
        mTitle.setText(talker_name);

        mic = (AudioRecordMicView) findViewById(R.id.mic);

        detail_ls = new ArrayList<PrimsgDetail>(); // 初始化消息列表
        adapter = new PrimsgDetailsAdapter(); // 初始化显示适配器
        lv_primsg_details.setAdapter(adapter); // 设置下拉列表的适配器,
        lv_primsg_details.setLongClickable(true);
        // A pull-down loads the next older page. cursor advances first, the current row count is
        // saved in old_data_count, and the fetch neither clears the list nor shows the mask, so
        // the new rows join the existing ones. Pulling up does nothing.
        lv_primsg_details.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                cursor += DETAIL_MSG_COUNT;

                lv_primsg_details.setRefreshing(true);
                old_data_count = detail_ls.size();
                fetchPrimsgDetails(false, false, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });

        // 录音按钮的触摸事件
        btn_reply_voice.setOnTouchListener(new View.OnTouchListener() {

            // Controls recording from raw touch events. It returns false so the button still gets
            // its own touch handling. DOWN starts a recording if none is running, MOVE tracks
            // whether the finger is still over the button, and CANCEL aborts. UP either aborts,
            // treats a press shorter than one second as too short, or stops the recorder so that
            // its stop listener sends the file.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The bounds are measured on first use, once the button has been laid out and has
                // a real size and position.
                if (record_btn_rect == null) {
                    int[] loc = new int[2];
                    btn_reply_voice.getLocationOnScreen(loc);
                    record_btn_rect = new Rect(loc[0], loc[1], loc[0] + btn_reply_voice.getWidth(),
                            loc[1] + btn_reply_voice.getHeight());
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // A DOWN event while record_state is RECORD_ING is ignored, so only one
                    // recorder and one timing loop exist at a time.
                    if (record_state == RECORD_NO || record_state == RECORD_ED) {
                        is_apply_abort = false;
                        mic.setVisibility(View.VISIBLE);
                        btn_reply_voice.setText(getResources().getString(R.string.primsg_scrollup_cancel));
                        rec_start_time = System.currentTimeMillis();
                        mp3_recorder = new MP3Recorder();
                        // Runs when the recorder stops, either on release or at the time limit. A
                        // take of 1000 ms or less, measured from start_rec_time, is deleted with a
                        // toast. A longer take is sent as audio, with the file path as the audio
                        // argument; for example, a 5400 ms take goes to reply.
                        mp3_recorder.setOnStopListener(new MP3Recorder.OnStopListener() {
                            @Override
                            public void onStop(String s) {
                                if ((new Date().getTime() - start_rec_time.getTime()) <= MIN_TIME) {
                                    if (mp3_recorder != null) mp3_recorder.delete();
                                    Toast.makeText(PriMsgsDetailsActivity.this, R.string.record_alert_need_more_time, Toast.LENGTH_SHORT).show();
                                } else {
                                    if (mp3_recorder != null)
                                        reply("", PRIMSG_TYPE_AUDIO,
                                                mp3_recorder.getFile().getAbsolutePath());
                                }
                            }
                        });
                        mp3_recorder.start();
                        // Set after start(), so this measure can be a few milliseconds shorter
                        // than the one ACTION_UP takes from rec_start_time.
                        start_rec_time = new Date(); // 开始录音
                        record_state = RECORD_ING;
                        // The timing loop runs on its own thread until record_state leaves
                        // RECORD_ING.
                        Thread thread = new Thread(RecordTimeThread);
                        thread.start();
                    }
                }
                // Leaving the button bounds marks the recording for abort, and moving back inside
                // clears the mark. Only the state at release counts.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (!record_btn_rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                        is_apply_abort = true;
                    } else {
                        is_apply_abort = false;
                    }
                }
                // The gesture was cancelled, so the recording is aborted and dropped whatever its
                // length. record_state becomes RECORD_ED so that the next press can start again.
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    record_state = RECORD_ED;
                    mic.setVisibility(View.GONE);
                    countdown_panel.setVisibility(View.GONE);
                    btn_reply_voice.setText(getResources().getString(R.string.primsg_pressed_say));
                    if (mp3_recorder != null) {
                        mp3_recorder.abort();
                        mp3_recorder = null;
                    }
                }
                // Only acts if a recording is running, so an UP after a cancel or after the time
                // limit does nothing more.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (record_state == RECORD_ING) {
                        record_state = RECORD_ED;
                        mic.setVisibility(View.GONE);
                        countdown_panel.setVisibility(View.GONE);
                        btn_reply_voice.setText(getResources().getString(R.string.primsg_pressed_say));
                        if (mp3_recorder != null && is_apply_abort) {
                            mp3_recorder.abort();
                            mp3_recorder = null;
                        } else {
                            // 获取麦克风录音时间
                            if (mp3_recorder != null && System.currentTimeMillis() - rec_start_time < 1000l) {
                                // The press lasted less than one second (for example 600 ms).
                                // record_state becomes RECORD_NO, which ends the timing loop, and
                                // the abort and toast are delayed 500 ms.
                                // removeCallbacksAndMessages(null) first drops any earlier delayed
                                // task still pending on this handler.
                                record_state = RECORD_NO;
                                is_apply_abort = true;
                                handler.removeCallbacksAndMessages(null);
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mp3_recorder.abort();
                                        mp3_recorder = null;
                                        is_apply_abort = false;
                                        Toast.makeText(PriMsgsDetailsActivity.this, R.string.record_alert_need_more_time, Toast.LENGTH_SHORT).show();
                                    }
                                }, 500);

                            } else if (mp3_recorder != null) {
                                // Stopping the recorder triggers its stop listener, which checks
                                // the length and calls reply for audio.
                                mp3_recorder.stop();
                            }
                        }
                    }
                }
                return false;
            }
        });

        // Any touch on the message list hides the keyboard. Returning false lets the list still
        // scroll and receive clicks.
        lv_primsg_details.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftInput();
                return false;
            }
        });

        // The emoji picker fragment is added once into the emojicons container; showEmojiPanel and
        // hideEmojiPanel only change that container's visibility.
        EmojiconsFragment emoji_fragment = EmojiconsFragment.newInstance(false);
        getSupportFragmentManager().beginTransaction().add(R.id.emojicons, emoji_fragment, "emojicon").commit();

        // Focusing or tapping the text field closes the emoji panel, so the keyboard and the panel
        // are not shown together.
        reply_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    hideEmojiPanel();
                }
            }
        });

        reply_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideEmojiPanel();
            }
        });

        // 初始化加载
        showLoadingMaskOn(findViewById(R.id.primsgDetailsWrapper), true);
        // First load: the list is cleared, the loading mask is shown, and the page at cursor 0 is
        // requested.
        fetchPrimsgDetails(true, true, true);
        audio_manager = (AudioManager) getSystemService(AUDIO_SERVICE);
        sensor_manager = (SensorManager)getSystemService(SENSOR_SERVICE);
        // The proximity sensor can be absent; onResume registers the listener only when both it
        // and the audio manager exist.
        if (sensor_manager != null) {
            m_proximiny = sensor_manager.getDefaultSensor(Sensor.TYPE_PROXIMITY); // 获得距离感应器
        }

        // 把私信通知状态设为 old
        SharedPreferences notify_state = Database.getSharedPreferences();
        // Writes "old" under notify_primsg_state in the app's shared preferences. commit() writes
        // synchronously on this thread.
        SharedPreferences.Editor editor_notify_state = notify_state.edit();
        editor_notify_state.putString("notify_primsg_state", "old");
        editor_notify_state.commit();
    }

    /**
     * Bound to the back-button wrapper by the view injector's click listener.
     */
    @OnClick(R.id.back_btn_wrapper)
    public void back() {
        finish();
    }

    /**
     * The event content is the sender id as decimal text, and Integer.parseInt throws if it is not
     * a number. Only a message from the current talker reloads the first page: cursor goes to 0
     * and the list is cleared and refilled under the loading mask.
     */
    @Override
    public void onEventMainThread(NewPrimsgEvent primsg) {
        int sender_id = Integer.parseInt(primsg.getContent());
        if (sender_id == talker_id) {
            // 再次获取第一页数据插入
            cursor = 0;
            fetchPrimsgDetails(false, true, true);
        }
    }

    /**
     * Fetch errors reported as events are handled by ExceptionUtil for this activity.
     */
    public void onEventMainThread(DataFetcher.ErrorEvent event) {
        ExceptionUtil.handleException(this, event.e);
    }

    /**
     * Releases the player, returns audio to normal mode and stops sensor updates, so no playback
     * or in-call routing continues while the screen is hidden. onResume registers the sensor
     * listener again.
     */
    @Override
    protected void onPause() {
        if (audio_player != null) {
            audio_player.release();
            audio_player = null;
        }
        if (audio_manager != null) {
            audio_manager.setMode(AudioManager.MODE_NORMAL);
        }
        if(sensor_manager != null){
            sensor_manager.unregisterListener(this);
        }
        hideEmojiPanel();
        super.onPause();
    }

    /**
     * Releases any player that is still active. onPause usually releases it first, which leaves
     * nothing to do here.
     */
    @Override
    protected void onDestroy() {
        if (audio_player != null) {
            audio_player.release();
            audio_player = null;
        }
        super.onDestroy();
    }

    /**
     * Handles the three text-mode buttons. The mode switch swaps which input controls are visible,
     * the emoji button toggles the picker, and the send button sends the typed text.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imageButtonInputTypeChange) {
            // Switching to voice hides the text controls, the emoji panel and the keyboard.
            // Switching back shows the text controls but opens neither the keyboard nor the panel.
            if (is_input_text) {
                reply_content.setVisibility(View.GONE);
                btn_show_emoji.setVisibility(View.GONE);
                btn_reply.setVisibility(View.GONE);
                btn_reply_voice.setVisibility(View.VISIBLE);
                btn_change_input_type.setImageResource(R.drawable.btn_emoji_tpye_normal);
                hideEmojiPanel();
                hideSoftInput();
                is_input_text = false;
            } else {
                reply_content.setVisibility(View.VISIBLE);
                btn_show_emoji.setVisibility(View.VISIBLE);
                btn_reply.setVisibility(View.VISIBLE);
                btn_reply_voice.setVisibility(View.GONE);
                btn_change_input_type.setImageResource(R.drawable.btn_emoji_voice_normal);
                is_input_text = true;
            }
        } else if (v.getId() == R.id.imageButtonEmoji) {
            // is_show_emoji records the last state chosen with this button. Before the panel is
            // shown, the keyboard is hidden so that the two do not overlap.
            if (is_show_emoji) {
                hideEmojiPanel();
                is_show_emoji = false;
            } else {
                hideSoftInput();
                showEmojiPanel();
                is_show_emoji = true;
            }
        } else if (v.getId() == R.id.replySendButton) {
            // The button stays disabled until sendToServer completes or fails, or until reply
            // rejects empty text.
            btn_reply.setEnabled(false);
            btn_reply.setText(getResources().getString(R.string.primsg_sending));
            reply(reply_content.getText().toString(), PRIMSG_TYPE_PLAIN_TXT, "");
        }
    }

    /**
     * The container becomes visible 60 ms later through a new main-thread Handler; the button icon
     * changes at once.
     */
    private void showEmojiPanel() {
        btn_show_emoji.setImageResource(R.drawable.btn_emoji_selected);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.emojicons).setVisibility(View.VISIBLE);
            }
        }, 60);
    }

    /**
     * Hides the container at once. is_show_emoji is left as it is; only onClick changes that flag.
     */
    private void hideEmojiPanel() {
        btn_show_emoji.setImageResource(R.drawable.btn_emoji_normal);
        findViewById(R.id.emojicons).setVisibility(View.GONE);
    }

    /**
     * Sends a message. PRIMSG_TYPE_PLAIN_TXT is text taken from content. PRIMSG_TYPE_AUDIO is
     * audio: the recorder's file is uploaded and its URL sent. Empty text only shows a toast and
     * re-enables the send button.
     */
    private void reply(String content, final int type, String audio) {
        // Only exactly empty text is rejected; text made only of spaces is sent as is.
        if (type == PRIMSG_TYPE_PLAIN_TXT && content.equals("")) {
            Toast.makeText(this, getResources().getString(R.string.primsg_empty_content), Toast.LENGTH_SHORT).show();
            btn_reply.setEnabled(true);
            btn_reply.setText(getResources().getString(R.string.primsg_send));
        } else {
            ContentData data = new ContentData();
            data.audio = audio;
            // For talker 1 and a text message, a device line is appended. It is built from the
            // primsg_syscontent format filled with model_release-packageinfo, and any unknown part
            // is replaced by the unknown string. For example, model "A1", release "9" and package
            // info "c_2.1" give "A1_9-c_2.1".
            if (talker_id == 1 && audio.equals("")) {
                String phone_model;
                if (Build.MODEL != null) {
                    phone_model = Build.MODEL;
                } else {
                    phone_model = getResources().getString(R.string.unknown);
                }
                String phone_os = HardwareAdapter.getBuildRelease();
                if (phone_os == null) {
                    phone_os = getResources().getString(R.string.unknown);
                }
                String device = String.format(getResources().getString(R.string.primsg_syscontent), phone_model + "_" + phone_os + "-" + fetchPackageName());
                // A resent message has its device line already.
                data.content = content.endsWith(device) ? content : content + device;
            } else {
                data.content = content;
            }
            // Owner and sender are both the current user, which makes the adapter draw the row on
            // the right as an outgoing message with the sending spinner.
            final int mUId = Personalization.get().getAuthInfo().getId();
            final PrimsgDetail pri_msg_details = new PrimsgDetail(); // 新消息的内容
            pri_msg_details.owner_id = mUId;
            pri_msg_details.sender_id = mUId;
            pri_msg_details.receiver_id = talker_id;
            pri_msg_details.type = type;
            pri_msg_details.status = PRIMSG_STATUS_SENDING;
            Date current_time = new Date();
            // Uses the same "yyyy-MM-dd HH:mm:ss" format that isLongerThanMaxTime parses; the
            // adapter reads the year from the first four characters.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            pri_msg_details.time = formatter.format(current_time);
            // An HH:mm time tag is set only when the current last row is more than 180 s older; an
            // empty list gives no tag. For example, a last row at 10:00:00 and a send at 10:03:01
            // are 181 s apart, so the tag is "10:03".
            if (detail_ls.size() > 0) {
                PrimsgDetail last_primsg = detail_ls.get(detail_ls.size() - 1);
                if (isLongerThanMaxTime(last_primsg.time, formatter.format(current_time))) {
                    SimpleDateFormat for_time = new SimpleDateFormat("HH:mm");
                    pri_msg_details.time_tag = for_time.format(current_time);
                }
            }
            // Clearing the input right away means the text is not sent twice by a second tap.
            // sendToServer finds the row again by type and content through findSendingRow.
            if (type == PRIMSG_TYPE_PLAIN_TXT) {
                reply_content.setText("");
                // Text shows at once in the SENDING state; the send result later updates its row.
                sendToServer(type, mUId, data.content, audio);
                pri_msg_details.data = data;
                detail_ls.add(pri_msg_details);
                adapter.notifyDataSetChanged();
            } else if (type == PRIMSG_TYPE_AUDIO) {
                MediaPlayerPool.release(mp3_recorder.getFile().getAbsolutePath());
                MediaPlayerPool.getPreparedMedia(mp3_recorder.getFile().getAbsolutePath())
                        .subscribe(new SubscriberBase<MediaPlayerCompat>() {
                            @Override
                            public void doOnNext(MediaPlayerCompat mp) {
                                long l = mp == null ? 0 : mp.getDuration();
                                data.millisecond = (int)l;
                                pri_msg_details.data = data;
                                detail_ls.add(pri_msg_details);
                                adapter.notifyDataSetChanged();

                                super.doOnNext(mp);
                            }
                        });
                Uploader uploader = new Uploader(){
                    @Override
                    protected void onPostExecute(UploadResult uploadResult) {
                        if(uploadResult != null) {
                            MediaPlayerPool.release(mp3_recorder.getFile().getAbsolutePath());
                            sendToServer(type, mUId, content, uploadResult.getUrl());
                        }else {
                            Toast.makeText(PriMsgsDetailsActivity.this, getResources().getString(R.string.primsg_send_failed), Toast.LENGTH_SHORT).show();
                        }
                        super.onPostExecute(uploadResult);
                    }
                };
                uploader.upload(mp3_recorder.getFile(), IUpload.FileType.mp3, true);
            }
        }
    }

    /**
     * Returns "<channel>_<versionName>", where channel is read from the app's metadata. If the
     * package info cannot be read, it returns the primsg_send_failed string instead.
     */
    private String fetchPackageName() {
        PackageManager packageManager = this.getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packInfo == null) return getResources().getString(R.string.primsg_send_failed);
        return MEApplication.get().getAppMetaData("UMENG_CHANNEL") + "_" + packInfo.versionName;
    }

    /**
     * Posts the message, then updates its sending row in detail_ls: SUCCESS with the server id, or
     * FAILED on error. The send button is re-enabled either way.
     */
    private void sendToServer(final int type, final int user_id, final String content, final String audio) {
        // Each call makes a new request. A resend goes through reply and adds a new row, so the
        // failed row it came from stays in the list.
        Api2.Primsg().send(type, user_id,talker_id,  talker_name, content , audio)
                .subscribe(new SubscriberBase<HashMap>() {
            @Override
            public void doOnCompleted() {
                super.doOnCompleted();
                btn_reply.setEnabled(true);
                btn_reply.setText(getResources().getString(R.string.primsg_send));
            }

            @Override
            public void doOnError(Throwable e) {
                // Marks the oldest matching row still SENDING. If two identical texts are pending,
                // the first result updates the first row.
                PrimsgDetail row = findSendingRow(type, content);
                if (row != null) {
                    row.status = PRIMSG_STATUS_FAILED;
                    adapter.notifyDataSetChanged();
                }
                if(e instanceof MEException.MEUserFriendlyException){
                    MEException.MEUserFriendlyException ex = (MEException.MEUserFriendlyException)e;
                    Toast.makeText(PriMsgsDetailsActivity.this, ex.getErrorInfo(), Toast.LENGTH_SHORT).show();
                }else if (!TextUtils.isEmpty(e.getMessage())) {
                    Toast.makeText(PriMsgsDetailsActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                btn_reply.setEnabled(true);
                btn_reply.setText(getResources().getString(R.string.primsg_send));
            }

            @Override
            public void doOnNext(HashMap item) {
                super.doOnNext(item);
                PrimsgDetail row = findSendingRow(type, content);
                if (row != null) {
                    row.status = PRIMSG_STATUS_SUCCESS;
                    // The returned id is turned into text, parsed as a double and truncated, so
                    // "123.0" and "123" both give 123.
                    row.id = (int) Double.parseDouble(item.get("id").toString());
                    adapter.notifyDataSetChanged();
                }
                // After a successful audio send to talker 1, a separate text message carrying the
                // device line follows. It gets no row in the list, and its result only affects the
                // send button.
                if(talker_id == 1 && !audio.equals("")) {
                    String phone_model;
                    if (Build.MODEL != null) {
                        phone_model = Build.MODEL;
                    } else {
                        phone_model = getResources().getString(R.string.unknown);
                    }
                    String phone_os = HardwareAdapter.getBuildRelease();
                    if (phone_os == null) {
                        phone_os = getResources().getString(R.string.unknown);
                    }
                    sendToServer(PRIMSG_TYPE_PLAIN_TXT, user_id, String.format(getResources().getString(R.string.primsg_syscontent), phone_model + "_" + phone_os + "-" + fetchPackageName()), "");
                }
            }
        });
    }

    /**
     * Oldest row still sending with this type and content, or null if there is none.
     */
    private PrimsgDetail findSendingRow(int type, String content) {
        for (PrimsgDetail d : detail_ls) {
            if (d.status == PRIMSG_STATUS_SENDING && d.type == type && d.data != null
                    && TextUtils.equals(content, d.data.content)) {
                return d;
            }
        }
        return null;
    }

    /**
     * True only when end_time is more than 180 whole seconds after start_time. Exactly 180 s, an
     * earlier end or a string that fails to parse gives false. The seconds are truncated, so a gap
     * of 180.9 s counts as 180.
     */
    private boolean isLongerThanMaxTime(String start_time, String end_time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            java.util.Date stime = sdf.parse(start_time);
            java.util.Date etime = sdf.parse(end_time);
            long diffSeconds = (etime.getTime() - stime.getTime()) / 1000;
            if (diffSeconds > 180) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    // 私信列表数据获取
    private void fetchPrimsgDetails(final boolean is_show_loading, final boolean is_clear, final boolean is_to_bottom) {
        // Loads one page of DETAIL_MSG_COUNT rows at the current cursor. is_show_loading shows the
        // mask now and hides it when done. is_clear empties detail_ls before the request.
        // is_to_bottom false makes the finished fetch select the first row that existed before the
        // new page. When talker_id is -1 no request is made, and a list cleared here stays empty.
        if (is_show_loading) {
            showLoadingMaskOn(findViewById(R.id.primsgDetailsWrapper), true);
        }
        if (is_clear) detail_ls.clear();
        if (talker_id != -1) {
            Api2.Primsg().fetchDetails(Personalization.get().getUserAuthInfo()
                    .getId(), talker_id, DETAIL_MSG_COUNT, cursor).subscribe(new SubscriberBase<PrimsgDetailWrapper>() {

                @Override
                public void doOnCompleted() {
                    lv_primsg_details.onRefreshComplete();
                    adapter.notifyDataSetChanged();
                    if (is_show_loading) hideAllLoadingMask();
                    if(!is_to_bottom) {
                        // For example, with 20 rows before the pull and 20 received, pos is 40 -
                        // 20 = 20, the row that was on top. The selection is applied 100 ms later,
                        // and a negative value is raised to 0.
                        final int pos = detail_ls.size() - old_data_count;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                lv_primsg_details.getRefreshableView().setSelection(pos < 0 ? 0 : pos);
                            }
                        }, 100);
                    }
                }

                @Override
                public void doOnError(Throwable e) {
                    e.printStackTrace();
                    if(e instanceof MEException.MEUserFriendlyException){
                        MEException.MEUserFriendlyException ex = (MEException.MEUserFriendlyException)e;
                        Toast.makeText(PriMsgsDetailsActivity.this, ex.getErrorInfo(), Toast.LENGTH_SHORT).show();
                    }else if (!TextUtils.isEmpty(e.getMessage())) {
                        Toast.makeText(PriMsgsDetailsActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    if (is_show_loading) hideAllLoadingMask();
                    lv_primsg_details.onRefreshComplete();
                    // A failed pull-down gives its page back so the next pull asks for it again.
                    if (!is_clear && cursor >= DETAIL_MSG_COUNT) cursor -= DETAIL_MSG_COUNT;
                }

                @Override
                public void doOnNext(PrimsgDetailWrapper item) {
                    // The talker's name, the talker's 80x80 photo and the current user's 80x80
                    // photo are read from user_list, keyed by each user id as decimal text. The
                    // title is updated from the name on every page.
                    talker_name = item.user_list.getAsJsonObject("" + talker_id).get("name").getAsString();
                    talker_thumbnails_url = item.user_list.getAsJsonObject("" + talker_id).get("photo").getAsJsonObject().get("80x80").getAsString();
                    cur_user_thumbnails_url = item.user_list.getAsJsonObject("" + Personalization.get().getUserAuthInfo().getId()).get("photo").getAsJsonObject().get("80x80").getAsString();
                    mTitle.setText(talker_name);
                    // A short page while paging back (cursor > 0) also shows "no more data"; its
                    // rows are added like those of any page.
                    if (item.primsg_list != null && item.primsg_list.size() < DETAIL_MSG_COUNT && cursor > 0) {
                        Toast.makeText(PriMsgsDetailsActivity.this, getResources().getString(R.string.no_more_data), Toast.LENGTH_SHORT).show();
                    }
                    if (item.primsg_list != null) {
                        for (PrimsgDetail primsg : item.primsg_list) {
                            // Each row is inserted at index 0, so a page lands above everything
                            // already in the list, in the reverse of the order it arrived.
                            detail_ls.add(0, primsg);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onEmojiconBackspaceClicked() {
        EmojiconsFragment.backspace(reply_content);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(reply_content, emojicon);
    }

    /**
     * Uses the length of the first three sensor values. A length of 1 or more counts as far: the
     * cover is hidden and audio goes back to normal mode. Below 1 counts as near: the cover shows
     * while audio plays, playback pauses, the mode becomes in-call, and 200 ms later the player is
     * started again whenever one exists. For example, values [0,0,0] give 0, which is near, and
     * [5,0,0] give 5, which is far.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if(event == null){
            return;
        }
        if(audio_manager == null) return;
        float[] its = event.values;
        f_proximiny = event.values[0];
        double f = Math.sqrt(its[0]*its[0] + its[1]*its[1] + its[2]*its[2]);
        if (f >= 1) {
            cover_place_holder.setVisibility(View.GONE);
            audio_manager.setMode(AudioManager.MODE_NORMAL);
        } else {
            if(audio_player != null && audio_player.isPlaying()) {
                cover_place_holder.setVisibility(View.VISIBLE);
            }
            if(audio_player != null && audio_player.isPlaying()) audio_player.pause();
            audio_manager.setMode(AudioManager.MODE_IN_CALL);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (audio_player != null) audio_player.start();
                }
            }, 200);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        //当获得精度改变的时候触发该方法
    }

    /**
     * Registers the proximity listener only when the sensor manager, the sensor and the audio
     * manager all exist, and starts in normal audio mode.
     */
    @Override
    protected void onResume() {
        if(sensor_manager != null){
            if (m_proximiny != null) {
                if(audio_manager != null) {
                    sensor_manager.registerListener(this, m_proximiny, SensorManager.SENSOR_DELAY_NORMAL);
                    audio_manager.setMode(AudioManager.MODE_NORMAL);
                }
            }
        }
        super.onResume();
    }

    /**
     * Timing loop for one recording, started on a new thread from ACTION_DOWN. Every 200 ms it
     * computes seconds left as 60 minus the whole seconds elapsed and posts one message to
     * anim_handler. 19 means 13 seconds are left, 18 means fewer than 13, and 16 means 0;
     * otherwise it samples the amplitude and posts 17. The loop ends once record_state leaves
     * RECORD_ING.
     */
    private Runnable RecordTimeThread = new Runnable() { // 获取录音时间是否已到上限
        // Created together with the activity on the main thread, so its messages are handled there
        // and can touch views; the loop thread only sends messages to it.
        Handler anim_handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // The loop can send 16 on several ticks before the state changes. The
                    // RECORD_ING check makes sure the recorder is stopped only once, and stopping
                    // it triggers the stop listener, which sends the take.
                    case 16:
                        if (record_state == RECORD_ING) {
                            record_state = RECORD_ED;
                            voice_value = 0;
                            mp3_recorder.stop();
                            countdown_panel.setVisibility(View.GONE);
                            mic.setVisibility(View.GONE);
                            btn_reply_voice.setText(getResources().getString(R.string.primsg_pressed_say));
                        }
                        break;
                    case 17:
                        Log.e("voice", voice_value + "");
                        // Clamps the amplitude to 0 or 3000..13000 before it is shown. For
                        // example, 2500 becomes 0, 8000 stays 8000 and 20000 becomes 13000.
                        voice_value = voice_value > 13000 ? 13000 : voice_value;
                        voice_value = voice_value < 3000 ? 0 : voice_value;
                        mic.setLevel((int) voice_value);
                        break;
                    case 18:
                        // Shows the seconds left; for example, 50.4 s elapsed shows 9.
                        int second = MAX_RECORD_DURATION - (int) record_time;
                        countdown_num.setText(second + "");
                        break;
                    // Sent on each tick while 13 seconds are left (about five ticks). It hides the
                    // mic and shows the countdown starting at 13.
                    case 19:
                        mic.setVisibility(View.GONE);
                        countdown_panel.setVisibility(View.VISIBLE);
                        countdown_num.setText("" + COUNT_DOWN_MAX);
                        break;
                    default:
                        break;
                }
            }
        };

        @Override
        public void run() {
            // Restarted at 0 for each recording. record_time is also read by message 18 on the
            // main thread.
            record_time = 0;
            while (record_state == RECORD_ING) {
                int second = MAX_RECORD_DURATION - (int) record_time;
                try {
                    // When 13 or fewer seconds are left, amplitude sampling stops, so the mic
                    // level no longer updates during the countdown.
                    if (second == 0) {
                        anim_handler.sendEmptyMessage(16);
                    } else if (second == COUNT_DOWN_MAX) {
                        anim_handler.sendEmptyMessage(19);
                    } else if (second < COUNT_DOWN_MAX) {
                        anim_handler.sendEmptyMessage(18);
                    } else if(record_state == RECORD_ING && mp3_recorder != null){
                        voice_value = mp3_recorder.getMaxAmplitude();
                        anim_handler.sendEmptyMessage(17);
                    }
                    // Sleeps 200 ms and adds 0.2 s per tick, so the limit is reached after about
                    // 300 ticks.
                    Thread.sleep(200);
                    record_time = (float) (record_time + (double) 200 / 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Puts the static voice icon back on the row at last_selected_msg_pos after its animation
     * ends. Nothing happens if that position is no longer in detail_ls.
     */
    private void resetAudioAnimDraw(){
        for(int si = 0; si < detail_ls.size(); si++){
            if (last_selected_msg_pos != si) continue;

            PrimsgDetail d = detail_ls.get(si);
            View v;
            // A visible row's existing child view is updated. A row outside the visible range gets
            // a fresh view from the adapter, which is not attached to the list.
            int firstListItemPosition = lv_primsg_details.getRefreshableView().getFirstVisiblePosition();
            int lastListItemPosition = firstListItemPosition + lv_primsg_details.getRefreshableView().getChildCount() - 1;
            if (si < firstListItemPosition || si > lastListItemPosition ) {
                v = lv_primsg_details.getRefreshableView().getAdapter().getView(si, null, lv_primsg_details.getRefreshableView());
            } else {
                final int childIndex = si - firstListItemPosition;
                v = lv_primsg_details.getRefreshableView().getChildAt(childIndex + 1);
            }

            if(v != null) {
                EmojiconTextView t_contnet = (EmojiconTextView)v.findViewById(R.id.priMsgReplyContent);
                if (PRIMSG_TYPE_AUDIO == d.type) {
                    if (d.owner_id == d.sender_id) {
                        Drawable btn_normal = getResources().getDrawable(R.drawable.icon_notification_message_voice_user);
                        btn_normal.setBounds(0, 0, btn_normal.getMinimumWidth(), btn_normal.getMinimumHeight());
                        t_contnet.setCompoundDrawables(null, null, btn_normal, null);
                    } else if (d.owner_id == d.receiver_id) {
                        Drawable btn_normal = getResources().getDrawable(R.drawable.icon_notification_message_voice_mofun);
                        btn_normal.setBounds(0, 0, btn_normal.getMinimumWidth(), btn_normal.getMinimumHeight());
                        t_contnet.setCompoundDrawables(btn_normal, null, null, null);
                    }
                }
            }
            break;
        }
    }

    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(reply_content.getWindowToken(), 0);
    }

    /**
     * 根据语音时长计算语音框长度
     * @param duration 语音时长（毫秒）
     * @return 最终长度px值
     */
    @SuppressFBWarnings("ICAST_INT_CAST_TO_DOUBLE_PASSED_TO_CEIL")
    private int getAudioFrameLength(int duration){
        final int MAX_AUDIO_FRAMELENGTH = DisplayAdapter.dip2px(this, 150.0f); //audio框最长长度
        final int MIN_AUDIO_FRAME_LENGTH = DisplayAdapter.dip2px(this, 25.0f); //audio框最短长度

        // duration / 1000 is integer division before ceil, so part seconds are dropped; 2999 ms
        // gives 2. Up to 2 s the width is the 25 dp minimum, from 30 s it is the 150 dp maximum,
        // and in between it is the minimum plus 6 px per second over 2. For example, 10000 ms
        // gives 10 s, which is the minimum plus 48 px.
        int d = (int) Math.ceil(duration / 1000);
        int f = MIN_AUDIO_FRAME_LENGTH;
        if (d > 2) {
            if (d >= 30) {
                f = MAX_AUDIO_FRAMELENGTH;
            } else {
                f = MIN_AUDIO_FRAME_LENGTH + (d - 2) * 6;
            }
        }
        return f;
    }

    /**
     * Draws detail_ls in list order. Each row's side, avatar, colours, status marker and
     * type-specific content are set again on every getView call, because a recycled view may come
     * from either side.
     */
    public class PrimsgDetailsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return detail_ls.size();
        }

        @Override
        public Object getItem(int position) {
            return detail_ls.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Returns the server id stored in the row.
            return detail_ls.get(position).id;
        }

        /**
         * The side is chosen by ownership. owner equal to sender is an outgoing row, on the right
         * with the current user's photo. owner equal to receiver is an incoming row, on the left
         * with the talker's photo. Layout params are created fresh each call so no rule from a
         * recycled row carries over.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MyViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(PriMsgsDetailsActivity.this).inflate(R.layout.pri_msg_item, null);
                holder = new MyViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (MyViewHolder) convertView.getTag();
            }
            final PrimsgDetail detail = detail_ls.get(position);
            final int owner_id = detail_ls.get(position).owner_id;
            final int sender_id = detail_ls.get(position).sender_id;
            final int receiver_id = detail_ls.get(position).receiver_id;
            RelativeLayout.LayoutParams layout_params_user_photo = new RelativeLayout.LayoutParams(DisplayAdapter.dip2px(PriMsgsDetailsActivity.this, 42), DisplayAdapter.dip2px(PriMsgsDetailsActivity.this, 42));
            RelativeLayout.LayoutParams layout_params_content = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            RelativeLayout.LayoutParams layout_params_duration = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            RelativeLayout.LayoutParams layout_params_audio_new = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The year label shows on the first row and wherever a row's year is greater than the
            // previous row's year, read from the first four characters of time. For example,
            // "2019-12-31 23:59:00" followed by "2020-01-01 00:01:00" shows 2020 on the second
            // row.
            if (position > 0) {
                String last_year = detail_ls.get(position - 1).time.substring(0, 4);
                String curr_year = detail_ls.get(position).time.substring(0, 4);
                if (Integer.parseInt(curr_year) - Integer.parseInt(last_year) > 0) {
                    holder.pri_msg_reply_year.setVisibility(View.VISIBLE);
                    holder.pri_msg_reply_year.setText(curr_year);
                } else {
                    holder.pri_msg_reply_year.setVisibility(View.GONE);
                }
            } else {
                String curr_year = detail_ls.get(position).time.substring(0, 4);
                holder.pri_msg_reply_year.setVisibility(View.VISIBLE);
                holder.pri_msg_reply_year.setText(curr_year);
            }
            if (owner_id == sender_id){
                layout_params_user_photo.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layout_params_user_photo.setMargins(20, 0, 20, 0);
                holder.user_photo.setLayoutParams(layout_params_user_photo);

                PicassoEx.with(PriMsgsDetailsActivity.this.getApplicationContext()).load(cur_user_thumbnails_url).placeholder(R.drawable.pic_avatar_placeholder).error(R.drawable.pic_avatar_placeholder).into(holder.user_photo);

                layout_params_content.addRule(RelativeLayout.LEFT_OF, holder.user_photo.getId());
                holder.pri_msg_reply_content.setTextColor(getResources().getColor(R.color.fb_user_text_color));
                holder.pri_msg_reply_content.setBackgroundResource(R.drawable.pic_dialogue_user);
                holder.pri_msg_reply_content.setLayoutParams(layout_params_content);

                layout_params_duration.addRule(RelativeLayout.LEFT_OF, holder.pri_msg_reply_content.getId());
                layout_params_duration.addRule(RelativeLayout.CENTER_VERTICAL);
                layout_params_duration.setMargins(10, 10, 10, 10);
                // Next to the bubble, a SENDING row shows the spinner, a FAILED row shows the
                // result icon, and any other row shows the duration field.
                if (detail_ls.get(position).status == PRIMSG_STATUS_SENDING) {
                    holder.progress_sending.setVisibility(View.VISIBLE);
                    holder.img_send_result.setVisibility(View.GONE);
                    holder.audio_duration.setVisibility(View.GONE);
                    holder.progress_sending.setLayoutParams(layout_params_duration);
                } else if (detail_ls.get(position).status == PRIMSG_STATUS_FAILED) {
                    holder.img_send_result.setVisibility(View.VISIBLE);
                    holder.progress_sending.setVisibility(View.GONE);
                    holder.audio_duration.setVisibility(View.GONE);
                    holder.img_send_result.setLayoutParams(layout_params_duration);
                } else {
                    holder.progress_sending.setVisibility(View.GONE);
                    holder.img_send_result.setVisibility(View.GONE);
                    holder.audio_duration.setVisibility(View.VISIBLE);
                    holder.audio_duration.setLayoutParams(layout_params_duration);
                }
            } else if (owner_id == receiver_id){
                layout_params_user_photo.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layout_params_user_photo.setMargins(20, 0, 20, 0);
                holder.user_photo.setLayoutParams(layout_params_user_photo);
                PicassoEx.with(PriMsgsDetailsActivity.this.getApplicationContext()).load(talker_thumbnails_url).placeholder(R.drawable.pic_avatar_placeholder).error(R.drawable.pic_avatar_placeholder).into(holder.user_photo);

                layout_params_content.addRule(RelativeLayout.RIGHT_OF, holder.user_photo.getId());
                holder.pri_msg_reply_content.setTextColor(getResources().getColor(R.color.fb_mofun_text_color));
                holder.pri_msg_reply_content.setBackgroundResource(R.drawable.pic_dialogue_mofun);
                holder.pri_msg_reply_content.setLayoutParams(layout_params_content);

                layout_params_duration.addRule(RelativeLayout.RIGHT_OF, holder.pri_msg_reply_content.getId());
                layout_params_duration.addRule(RelativeLayout.CENTER_VERTICAL);
                layout_params_duration.setMargins(10, 10, 10, 10);
                if (detail_ls.get(position).status == PRIMSG_STATUS_SENDING) {
                    holder.progress_sending.setVisibility(View.VISIBLE);
                    holder.img_send_result.setVisibility(View.GONE);
                    holder.audio_duration.setVisibility(View.GONE);
                    holder.progress_sending.setLayoutParams(layout_params_duration);
                } else if (detail_ls.get(position).status == PRIMSG_STATUS_FAILED) {
                    holder.img_send_result.setVisibility(View.VISIBLE);
                    holder.progress_sending.setVisibility(View.GONE);
                    holder.audio_duration.setVisibility(View.GONE);
                    holder.img_send_result.setLayoutParams(layout_params_duration);
                } else {
                    holder.progress_sending.setVisibility(View.GONE);
                    holder.img_send_result.setVisibility(View.GONE);
                    holder.audio_duration.setVisibility(View.VISIBLE);
                    holder.audio_duration.setLayoutParams(layout_params_duration);
                }
            }
            // Opens the profile of the row's sender, which for an outgoing row is the current
            // user.
            holder.user_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PriMsgsDetailsActivity.this, UserHomePageActivity.class);
                    intent.putExtra("user_id", sender_id);
                    startActivity(intent);
                }
            });
            if (detail_ls.get(position).time_tag != null) {
                holder.pri_msg_reply_date.setVisibility(View.VISIBLE);
                holder.pri_msg_reply_date.setText(detail_ls.get(position).time_tag);
            } else {
                holder.pri_msg_reply_date.setVisibility(View.GONE);
            }
            // The new-voice marker is hidden first and shown again only for unread incoming voice
            // rows, so a recycled view does not keep it.
            holder.img_primsg_audio_new.setVisibility(View.GONE);
            // Text rows clear the compound drawables, because a recycled view may still carry a
            // voice icon.
            if (detail_ls.get(position).type == PRIMSG_TYPE_PLAIN_TXT) {
                holder.audio_duration.setVisibility(View.GONE);
                holder.pri_msg_reply_content.setText(detail_ls.get(position).data.content);
                holder.pri_msg_reply_content.setCompoundDrawables(null, null, null, null);
            } else if (detail_ls.get(position).type == PRIMSG_TYPE_AUDIO) {
                // The voice bubble's width comes from the drawable padding set by
                // getAudioFrameLength. The duration text is shown only for sent rows, and whole
                // seconds of 0 are shown as 1; for example, 400 ms shows 1''.
                int padding = getAudioFrameLength(detail_ls.get(position).data.millisecond);
                holder.pri_msg_reply_content.setCompoundDrawablePadding(padding);
                if (detail_ls.get(position).status != PRIMSG_STATUS_SENDING && detail_ls.get(position).status != PRIMSG_STATUS_FAILED) {
                    holder.audio_duration.setVisibility(View.VISIBLE);
                    int duration = detail_ls.get(position).data.millisecond / 1000;
                    holder.audio_duration.setText((duration == 0 ? 1 : duration) + "''");
                }
                holder.pri_msg_reply_content.setText("");
                if (owner_id == sender_id) {
                    Drawable btn_normal = getResources().getDrawable(R.drawable.icon_notification_message_voice_user);
                    btn_normal.setBounds(0, 0, btn_normal.getMinimumWidth(), btn_normal.getMinimumHeight());
                    holder.pri_msg_reply_content.setCompoundDrawables(null, null, btn_normal, null);
                } else if (owner_id == receiver_id) {
                    Drawable btn_normal = getResources().getDrawable(R.drawable.icon_notification_message_voice_mofun);
                    btn_normal.setBounds(0, 0, btn_normal.getMinimumWidth(), btn_normal.getMinimumHeight());
                    holder.pri_msg_reply_content.setCompoundDrawables(btn_normal, null, null, null);

                    layout_params_audio_new.addRule(RelativeLayout.RIGHT_OF, holder.audio_duration.getId());
                    layout_params_audio_new.addRule(RelativeLayout.CENTER_VERTICAL);
                    layout_params_audio_new.setMargins(10, 10, 10, 10);
                    if(detail_ls.get(position).unread == 1) {
                        holder.img_primsg_audio_new.setVisibility(View.VISIBLE);
                        holder.img_primsg_audio_new.setLayoutParams(layout_params_audio_new);
                    }
                }
            }
            final MyViewHolder click_holder = holder;
            // Only voice rows respond to a tap. A running animation is stopped and the previous
            // row's icon restored, and the row is marked read in the list only. An animated icon
            // is shown on the bubble's side, any previous player is released, and a new
            // MediaPlayer prepares data.audio in the background and starts when ready. On
            // completion the animation stops, the icon is restored and the player is released.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PRIMSG_TYPE_AUDIO == detail.type) {

                        if (audio_play_animation != null && audio_play_animation.isRunning()) {
                            audio_play_animation.stop();
                            resetAudioAnimDraw();
                        }
                        last_selected_msg_pos = position;
                        click_holder.img_primsg_audio_new.setVisibility(View.GONE);
                        if(detail_ls.size() > position)
                            detail_ls.get(position).unread = 0;
                        if (owner_id == sender_id) {
                            audio_play_animation = (AnimationDrawable) getResources().getDrawable(R.drawable.audio_player_receiver);
                            click_holder.pri_msg_reply_content.setCompoundDrawablesWithIntrinsicBounds(null, null, audio_play_animation, null);
                        } else if (owner_id == receiver_id) {
                            audio_play_animation = (AnimationDrawable) getResources().getDrawable(R.drawable.audio_player_sender);
                            click_holder.pri_msg_reply_content.setCompoundDrawablesWithIntrinsicBounds(audio_play_animation, null, null, null);
                        } else {
                            audio_play_animation = (AnimationDrawable) getResources().getDrawable(R.drawable.audio_player_sender);
                            click_holder.pri_msg_reply_content.setCompoundDrawablesWithIntrinsicBounds(audio_play_animation, null, null, null);
                        }
                        if (audio_player != null) {
                            audio_player.release();
                            audio_player = null;
                        }
                        audio_play_animation.start();
                        audio_player = new MediaPlayer();
                        try {
                            audio_player.setDataSource(detail.data.audio);
                            audio_player.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    mp.start();
                                }
                            });
                            audio_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    mp.seekTo(0);
                                    audio_play_animation.stop();
                                    resetAudioAnimDraw();
                                    if (audio_player != null) {
                                        audio_player.release();
                                        audio_player = null;
                                    }
                                }
                            });
                            audio_player.prepareAsync();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            // Delete is always offered. Text rows add Copy, plus Resend for an outgoing failed row
            // or Report for an incoming row. Voice rows add Report when the row is not outgoing.
            // Returning true consumes the long press.
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    List<String> func = new ArrayList<String>();
                    func.add(PRIMSG_FUNC_TYPE_DELE);
                    if (detail.type == PRIMSG_TYPE_PLAIN_TXT) {
                        func.add(PRIMSG_FUNC_TYPE_COPY);
                        if (owner_id == sender_id) {
                            if (detail.status == PRIMSG_STATUS_FAILED) {
                                func.add(PRIMSG_FUNC_TYPE_RESEND);
                            }
                        } else {
                            func.add(PRIMSG_FUNC_TYPE_REPORT);
                        }
                    } else if (detail.type == PRIMSG_TYPE_AUDIO) {
                        if (owner_id != sender_id) {
                            func.add(PRIMSG_FUNC_TYPE_REPORT);
                        }
                    }
                    // The labels are copied into an array because the dialog's setItems takes a
                    // CharSequence array.
                    final CharSequence[] cs = new CharSequence[func.size()];
                    for (int i = 0; i < func.size(); i += 1) {
                        cs[i] = func.get(i);
                    }
                    new AlertDialog.Builder(PriMsgsDetailsActivity.this).setTitle(getResources().getString(R.string.primsg_operation)).setItems(cs, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            String func_str = cs[which].toString();
                            if (func_str.equals(PRIMSG_FUNC_TYPE_COPY)) {
                                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                cmb.setPrimaryClip(ClipData.newPlainText("primsg_content", detail.data.content));
                                Toast.makeText(PriMsgsDetailsActivity.this, getResources().getString(R.string.primsg_copyed_sysclipboard), Toast.LENGTH_SHORT).show();
                            } else if (func_str.equals(PRIMSG_FUNC_TYPE_DELE)) {
                                // A failed row never reached the server, so it is only removed
                                // from the list. Any other row is deleted on the server first, and
                                // deletePrimsg removes it from the list after success.
                                if(detail.status == PRIMSG_STATUS_FAILED) {
                                    detail_ls.remove(detail);
                                    adapter.notifyDataSetChanged();
                                }else {
                                    deletePrimsg(detail.id, detail);
                                }
                            } else if (func_str.equals(PRIMSG_FUNC_TYPE_RESEND)) {
                                // A resend passes the stored content again. For talker 1 that
                                // content already ends with the device line, so reply does not
                                // append it a second time.
                                reply(detail.data.content, detail.type, "");
                            } else if (func_str.equals(PRIMSG_FUNC_TYPE_REPORT)) {
                                // The report names the row's receiver as the reporting user and
                                // its sender as the reported user, and carries the row's id, type,
                                // text and audio.
                                FeedBack fb = new FeedBack();
                                fb.setContent(detail.data.content);
                                fb.setAudio(detail.data.audio);
                                fb.setTarget_id(detail.id);
                                fb.setTarget_type(detail.type);
                                fb.setUser_id(detail.receiver_id);
                                fb.setReported_user_id(detail.sender_id);
                                report(fb);
                            }
                        }
                    }).setNegativeButton(getResources().getString(R.string.primsg_operation_cancel), null).show();
                    return true;
                }
            });
            return convertView;
        }

        /**
         * Holds the views of one row. It is bound once through ButterKnife when the row is
         * inflated and then stored as the view's tag for reuse.
         */
        class MyViewHolder {

            @InjectView(R.id.textViewAudioDuration)
            TextView audio_duration;
            @InjectView(R.id.priMsgReplyDate)
            TextView pri_msg_reply_date;
            @InjectView(R.id.priMsgReplyYear)
            TextView pri_msg_reply_year;
            @InjectView(R.id.userPhoto)
            CircleImageView user_photo;
            @InjectView(R.id.priMsgReplyContent)
            EmojiconTextView pri_msg_reply_content;
            @InjectView(R.id.progressBarSending)
            ProgressBar progress_sending;
            @InjectView(R.id.sendPrimsgResult)
            ImageView img_send_result;
            @InjectView(R.id.primsgAudioNew)
            ImageView img_primsg_audio_new;

            MyViewHolder(View view) {
                ButterKnife.inject(this, view);
            }
        }
    }

    /**
     * Sends a report while a loading layer covers the conversation. The layer is hidden on
     * completion or on error, and a toast confirms a successful report.
     */
    private void report(final FeedBack feed_back) {
        final  CustomLoadingLayout loadingLayout = CustomLoadingLayout.wrap(findViewById(R.id.primsgDetailsWrapper));
        loadingLayout.showLoading();
        Api.Sys().sendFeedBack(feed_back).subscribe(new SubscriberBase<HashMap>() {
            @Override
            public void doOnCompleted() {
                super.doOnCompleted();
                loadingLayout.hideLoading();
            }

            @Override
            public void doOnError(Throwable e) {
                loadingLayout.hideLoading();
                if(e instanceof MEException.MEUserFriendlyException){
                    MEException.MEUserFriendlyException ex = (MEException.MEUserFriendlyException)e;
                    Toast.makeText(PriMsgsDetailsActivity.this, ex.getErrorInfo(), Toast.LENGTH_SHORT).show();
                }else if (!TextUtils.isEmpty(e.getMessage())) {
                    Toast.makeText(PriMsgsDetailsActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void doOnNext(HashMap item) {
                super.doOnNext(item);
                Toast.makeText(PriMsgsDetailsActivity.this, getResources().getString(R.string.primsg_report_success), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Deletes one message on the server for the current user while a loading layer covers the
     * conversation. The row is removed from the list only when the server returns a result; on
     * error it stays and a toast explains why.
     */
    private void deletePrimsg(int msg_id, final PrimsgDetail detail){
        final  CustomLoadingLayout loadingLayout = CustomLoadingLayout.wrap(findViewById(R.id.primsgDetailsWrapper));
        loadingLayout.showLoading();
        Api2.Primsg().delete(Personalization.get().getUserAuthInfo().getId(), msg_id).subscribe(new SubscriberBase<HashMap>() {
            @Override
            public void doOnCompleted() {
                super.doOnCompleted();
                loadingLayout.hideLoading();
            }

            @Override
            public void doOnError(Throwable e) {
                if(e instanceof MEException.MEUserFriendlyException){
                    MEException.MEUserFriendlyException ex = (MEException.MEUserFriendlyException)e;
                    Toast.makeText(PriMsgsDetailsActivity.this, ex.getErrorInfo(), Toast.LENGTH_SHORT).show();
                }else if (!TextUtils.isEmpty(e.getMessage())) {
                    Toast.makeText(PriMsgsDetailsActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                e.printStackTrace();
                loadingLayout.hideLoading();
            }

            @Override
            public void doOnNext(HashMap item) {
                detail_ls.remove(detail);
                adapter.notifyDataSetChanged();
                super.doOnNext(item);
            }
        });
    }
}
