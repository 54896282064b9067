/*
 * Shows a full-screen popup for typing a message. init must run before the popup is shown or its
 * keyboard helpers are used, because it inflates and binds the content and sets mContext. init
 * also schedules the keyboard, adds a length warning, makes the back key slide the panel out, and
 * forwards submit to an OnSubmitListener. hideWithAnim slides mWrapper down by its own height and
 * then dismisses. dismiss clears mHandler, which init shares for its delayed keyboard request.
 */
package com.telrotro.korean.ui.course;

import android.animation.Animator;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.telrotro.korean.R;
import com.telrotro.korean.util.ToastUtils;

public class MfsMessageEditor extends PopupWindow {
    Context mContext;
    @InjectView(R.id.cancel)
    TextView mCancel;
    @InjectView(R.id.title)
    TextView mTitle;
    @InjectView(R.id.submit)
    TextView mSubmit;
    @InjectView(R.id.headerWrapper)
    LinearLayout mHeaderWrapper;
    @InjectView(R.id.splitLine)
    View mSplitLine;
    @InjectView(R.id.mfs_msg_content)
    EditText mMfsMsgContent;
    @InjectView(R.id.wrapper)
    RelativeLayout mWrapper;
    /**
     * Tied to the Looper of the thread that constructs the editor. It holds the delayed keyboard
     * request until dismiss clears it.
     */
    Handler mHandler = new Handler();


    /**
     * 创建
     */
    public void init(Context pContext) {
        mContext = pContext;
        // Asks for the window to fill its parent in both directions.
        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View view = LayoutInflater.from(pContext).inflate(R.layout.mfs_message_editor, null);
        setContentView(view);
        // Besides filling the fields, injection wires the cancel view to onCancel.
        ButterKnife.inject(this, view);

        // Asks for the keyboard 500 ms later, once the popup has had time to show. dismiss removes
        // this runnable if the popup closes first.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showSoftInput();
            }
        }, 500);

        mMfsMsgContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Toasts on every change while the text is at least 50 characters long, without
                // cutting it.
                if (s.length() >= 50) {
                    ToastUtils.show(R.string.msg_content_overflow, 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mMfsMsgContent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Starts the slide-out on back-key down while the field has focus. It returns
                // false, so the key event is not consumed and other handlers still receive it.
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == KeyEvent.KEYCODE_BACK) {
                    hideWithAnim();
                }
                return false;
            }
        });

        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, submit does nothing. The popup stays open either way, and
                // the message is never null, falling back to "".
                if (mOnSubmitListener != null) {
                    String message = "";
                    if (mMfsMsgContent.getText() != null) {
                        message = mMfsMsgContent.getText().toString();
                    }
                    mOnSubmitListener.onSubmit(message);
                }
            }
        });
    }

    @OnClick(R.id.cancel)
    void onCancel() {
        hideWithAnim();
    }


    @Override
    public void dismiss() {
        // A null token removes every pending callback and message, including the delayed
        // showSoftInput runnable.
        mHandler.removeCallbacksAndMessages(null);
        super.dismiss();
    }

    public void hideWithAnim() {
        // Moves the wrapper down by its current height over 500 ms, so a 600 px wrapper ends 600
        // px lower, and dismisses when the animation ends.
        mWrapper.animate().yBy(mWrapper.getHeight()).setDuration(500).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).start();
    }


    private OnSubmitListener mOnSubmitListener;

    public interface OnSubmitListener {
        void onSubmit(String message);
    }

    public void setOnSubmitListener(OnSubmitListener pOnSubmitListener) {
        mOnSubmitListener = pOnSubmitListener;
    }

    /**
     * Uses mContext from init. Called before init, mContext is null and the call fails.
     */
    public void showSoftInput() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mMfsMsgContent, 0);
    }

    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mMfsMsgContent.getWindowToken(), 0);
    }

    /**
     * InputMethodManager.isActive() with no argument reports whether any view is the input
     * method's active target, not whether this field's keyboard is visible.
     */
    public boolean isShowingSoftInput() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm.isActive();
    }

}
