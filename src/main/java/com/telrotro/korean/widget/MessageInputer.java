/*
 * Drives the bar from its own click and touch listeners and reports each change to the host
 * through one EventListener. Holding the voice button runs startRecord, then mTick repeats every
 * TICK_MS on the main-looper handler to send mic levels, the countdown and the time limit; lifting
 * or cancelling runs stopRecord. The recorder's stop callback is posted back to the same handler,
 * and onRecordStopped then keeps or deletes the clip. mRecorder is the shared guard: it is set
 * from the press until that callback, so only one recording exists at a time and callbacks from an
 * old recorder are ignored.
 */
package com.telrotro.korean.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.lsjwzh.media.audiofactory.MP3Recorder;
import com.telrotro.korean.R;

/**
 * Comment input bar shared by the show and explanation screens: text with emoji, or a voice clip
 * recorded while the voice button is held (at most MAX_RECORD_SECONDS; the last COUNT_DOWN_SECONDS
 * are counted down; released outside the button, the clip is dropped). The host places
 * getViewRoot() and hears everything through EventListener. setRefUser puts "reply to" into the
 * field's hint, which hosts put in front of the text they send.
 */
public class MessageInputer {

    public enum MessageType {
        Text, Voice
    }

    public interface EventListener {
        void onTextMessageSend(String content);

        void onVoiceRecordStart();

        void onVoiceRecordEnd(MP3Recorder recorder);

        void onSwitchInputType(MessageType type);

        void onShowEmojiPanel();

        void onHideEmojiPanel();

        void onEditTextClick();

        void onShowMicPanel();

        void onHideMicPanel();

        void onSetMicLevel(int level);

        void onShowCountDownPanel();

        void onHideCountDownPanel();

        void onSetCountDownNum(int num);
    }

    public static final int MAX_RECORD_SECONDS = 60;
    public static final int COUNT_DOWN_SECONDS = 10;
    private static final long MIN_RECORD_MS = 1000;
    private static final long TICK_MS = 200;

    private final Context mContext;
    private final View mViewRoot;
    private final EditText mEditText;
    private final Button mVoiceButton;
    private final Button mSendButton;
    private final ImageButton mBackButton;
    private final ImageButton mSwitchButton;
    private EventListener mEventListener;
    private MessageType mMessageType = MessageType.Text;
    private boolean mEmojiShown = false;

    /**
     * Runs the tick and the recorder's stop callback on the main thread, the thread where the
     * views and mRecorder are changed.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MP3Recorder mRecorder;
    /**
     * Wall-clock time of the current press; mTick measures the time limit from it and stopRecord
     * the clip length.
     */
    private long mRecordStart;
    /**
     * Set in stopRecord and read later in onRecordStopped, once the recorder has reported
     * stopping.
     */
    private long mRecordLength;
    /**
     * True when the clip is to be dropped, because the finger moved off the button or the gesture
     * was cancelled; reset on each press.
     */
    private boolean mAbort;

    public MessageInputer(Context context) {
        mContext = context;
        mViewRoot = LayoutInflater.from(context).inflate(R.layout.widget_message_inputer, null);
        mEditText = (EditText) mViewRoot.findViewById(R.id.mi_edit);
        mVoiceButton = (Button) mViewRoot.findViewById(R.id.mi_voice);
        mSendButton = (Button) mViewRoot.findViewById(R.id.mi_send);
        mBackButton = (ImageButton) mViewRoot.findViewById(R.id.mi_back);
        mSwitchButton = (ImageButton) mViewRoot.findViewById(R.id.mi_switch_type);
        // Starts with an empty hint, so the hint is "" before the host sets any reply target.
        setRefUser("");
        mSwitchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchMessageType(mMessageType == MessageType.Text ? MessageType.Voice : MessageType.Text);
            }
        });
        mViewRoot.findViewById(R.id.mi_emoji).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The emoji panel belongs to text mode, so Voice is switched back first; that
                // switch closes a shown panel, and the toggle below then opens it.
                if (mMessageType != MessageType.Text) {
                    switchMessageType(MessageType.Text);
                }
                setEmojiShown(!mEmojiShown);
            }
        });
        mEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag is cleared; onHideEmojiPanel is not called, so the host hears
                // onEditTextClick alone.
                mEmojiShown = false;
                if (mEventListener != null) {
                    mEventListener.onEditTextClick();
                }
            }
        });
        mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEventListener != null) {
                    // Sends the text as it stands, an empty string included; the field is neither
                    // checked nor cleared here.
                    mEventListener.onTextMessageSend(mEditText.getText().toString());
                }
            }
        });
        mVoiceButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startRecord();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Bounds are in the button's own coordinates, as getX and getY are: on a
                        // 300 by 100 button, a finger at y = -20 is outside, so releasing there
                        // drops the clip.
                        Rect rect = new Rect(0, 0, v.getWidth(), v.getHeight());
                        mAbort = !rect.contains((int) event.getX(), (int) event.getY());
                        mVoiceButton.setText(mAbort ? R.string.widget_release_to_cancel : R.string.widget_release_to_send);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        // The gesture was taken from the button, so the clip is dropped however
                        // long it is.
                        mAbort = true;
                        stopRecord();
                        break;
                    case MotionEvent.ACTION_UP:
                        stopRecord();
                        break;
                }
                // Consuming every event, ACTION_DOWN included, keeps MOVE, UP and CANCEL coming to
                // this listener.
                return true;
            }
        });
    }

    public void setEventListener(EventListener listener) {
        mEventListener = listener;
    }

    public View getViewRoot() {
        return mViewRoot;
    }

    public EditText getEditText() {
        return mEditText;
    }

    public Button getSendButton() {
        return mSendButton;
    }

    public View getBackButton() {
        return mBackButton;
    }

    public MessageType getMessageType() {
        return mMessageType;
    }

    /**
     * Text shows the field and send button, Voice the hold-to-talk button; either closes the
     * emoji panel. The listener is told even when the type does not change.
     */
    public void switchMessageType(MessageType type) {
        mMessageType = type;
        boolean text = type == MessageType.Text;
        mEditText.setVisibility(text ? View.VISIBLE : View.GONE);
        mSendButton.setVisibility(text ? View.VISIBLE : View.GONE);
        mVoiceButton.setVisibility(text ? View.GONE : View.VISIBLE);
        // The icon shows the mode a tap leads to: a mic while in Text, an edit icon while in
        // Voice.
        mSwitchButton.setImageResource(text ? android.R.drawable.ic_btn_speak_now : android.R.drawable.ic_menu_edit);
        if (mEmojiShown) {
            setEmojiShown(false);
        }
        if (mEventListener != null) {
            mEventListener.onSwitchInputType(type);
        }
    }

    /**
     * An empty name clears the reference; the hint is then "" (never null), so hosts can always
     * put it in front of the text.
     */
    public void setRefUser(String userName) {
        // null is treated like an empty name.
        if (userName == null || userName.length() == 0) {
            mEditText.setHint("");
        } else {
            mEditText.setHint(mContext.getString(R.string.widget_reply_to, userName));
        }
    }

    public void showSoftInput() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
    }

    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    private void setEmojiShown(boolean shown) {
        mEmojiShown = shown;
        // Without a listener only the flag changes.
        if (mEventListener == null) {
            return;
        }
        if (shown) {
            // The keyboard is hidden before the emoji panel opens, so the two are not shown
            // together.
            hideSoftInput();
            mEventListener.onShowEmojiPanel();
        } else {
            mEventListener.onHideEmojiPanel();
        }
    }

    private void startRecord() {
        // A press while a recording runs, or while a stopped one still waits for its onStop, is
        // ignored.
        if (mRecorder != null) {
            return;
        }
        mAbort = false;
        final MP3Recorder recorder = new MP3Recorder();
        mRecorder = recorder;
        recorder.setOnStopListener(new MP3Recorder.OnStopListener() {
            @Override
            public void onStop(String filePath) {
                // Posting runs onRecordStopped on the main thread whichever thread calls onStop,
                // the same thread as the touch and tick code that change mRecorder.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onRecordStopped(recorder);
                    }
                });
            }
        });
        recorder.start();
        mRecordStart = System.currentTimeMillis();
        mVoiceButton.setText(R.string.widget_release_to_send);
        if (mEventListener != null) {
            mEventListener.onVoiceRecordStart();
            mEventListener.onShowMicPanel();
        }
        mHandler.postDelayed(mTick, TICK_MS);
    }

    /** Level while there is time, then the countdown, then the recording stops by itself. */
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mRecorder == null) {
                return;
            }
            // Whole seconds left, cut down by integer division: 50,400 ms elapsed gives 60 - 50 =
            // 10.
            int left = MAX_RECORD_SECONDS - (int) ((System.currentTimeMillis() - mRecordStart) / 1000);
            // At 60 seconds the recording ends as if released; mAbort keeps its value, so a finger
            // held outside the button still drops the clip.
            if (left <= 0) {
                stopRecord();
                return;
            }
            if (mEventListener != null) {
                if (left > COUNT_DOWN_SECONDS) {
                    mEventListener.onSetMicLevel(mRecorder.getMaxAmplitude());
                } else {
                    // True on every tick within that second, about five at 200 ms, so the panel
                    // swap is sent more than once.
                    if (left == COUNT_DOWN_SECONDS) {
                        mEventListener.onHideMicPanel();
                        mEventListener.onShowCountDownPanel();
                    }
                    mEventListener.onSetCountDownNum(left);
                }
            }
            // Reschedules itself; stopRecord's removeCallbacks ends the loop, and the null check
            // above ends it once mRecorder is cleared.
            mHandler.postDelayed(this, TICK_MS);
        }
    };

    private void stopRecord() {
        // The tick is removed and the label reset even with no recording, so a stray UP or CANCEL
        // leaves the button idle.
        mHandler.removeCallbacks(mTick);
        mVoiceButton.setText(R.string.widget_hold_to_talk);
        if (mRecorder == null) {
            return;
        }
        if (mEventListener != null) {
            mEventListener.onHideMicPanel();
            mEventListener.onHideCountDownPanel();
        }
        // Length is measured at release, not when the recorder reports that it stopped.
        mRecordLength = System.currentTimeMillis() - mRecordStart;
        if (mAbort) {
            // An aborted recorder is forgotten at once, so an onStop from it, if one comes, fails
            // the identity check in onRecordStopped and nothing reaches the host.
            mRecorder.abort();
            mRecorder = null;
        } else {
            // mRecorder stays set until onRecordStopped runs, which blocks a new press meanwhile.
            mRecorder.stop();
        }
    }

    /** A clip shorter than MIN_RECORD_MS is deleted; a longer one goes to the host. */
    private void onRecordStopped(MP3Recorder recorder) {
        // Drops callbacks from a recorder that is no longer current, such as an aborted one.
        if (recorder != mRecorder) {
            return;
        }
        mRecorder = null;
        // Example: released after 800 ms, the file is deleted and the user is told to record
        // longer; 1000 ms or more goes to the host.
        if (mRecordLength < MIN_RECORD_MS) {
            recorder.delete();
            Toast.makeText(mContext, R.string.record_alert_need_more_time, Toast.LENGTH_SHORT).show();
        } else if (mEventListener != null) {
            // Without a listener, a clip long enough is neither delivered nor deleted.
            mEventListener.onVoiceRecordEnd(recorder);
        }
    }
}
