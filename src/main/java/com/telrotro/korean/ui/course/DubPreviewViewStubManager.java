/*
 * Drives the panel shown after a dubbing take. show totals the per-line scores, inflates the
 * ViewStub on its first call, binds the views and wires listeners, then puts the panel into its
 * preview layout. showShareMfsPanel switches the panel to its share layout. hide only makes the
 * root invisible. Every widget callback is forwarded to one ViewEventListener, which is read when
 * each event happens. mState is shared between showShareMfsPanel and the bottom button's handler,
 * so that button reports which layout is showing. The bound fields stay null until the first show,
 * so show must run before showShareMfsPanel or initShareAction.
 */
package com.telrotro.korean.ui.course;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.telrotro.korean.R;
import com.telrotro.korean.ui.share.CommonShareParamsEx;
import com.telrotro.korean.util.ShareContentRouter;
import com.telrotro.korean.util.ToastUtils;

import java.util.Hashtable;

import score.mofun.pachira.Result;

public class DubPreviewViewStubManager {
    /**
     * These two values are the only ones mState takes, and they are what onBottomTextClick
     * receives.
     */
    public static final int STATE_PREVIEW = 0;
    public static final int STATE_WAIT_FOR_SHARE = 1;
    /**
     * The constructor rejects a null stub, and nothing else assigns this field, so it is never
     * null.
     */
    private ViewStub mViewStub;
    @InjectView(R.id.agree_others_co_chb)
    CheckBox mAgreeOthersCoChb;
    @InjectView(R.id.agree_others_co_panel)
    View mAgreeOthersCoPanel;
    @InjectView(R.id.return_to_modify)
    public Button mBottomText;
    @InjectView(R.id.success_view_panel)
    LinearLayout mSuccessPanel;
    @InjectView(R.id.share_mo_friend)
    TextView mShareMoFriend;
    @InjectView(R.id.share_friend_circle)
    TextView mShareFriendCircle;
    @InjectView(R.id.share_qq)
    TextView mShareQQ;
    @InjectView(R.id.share_weibo)
    TextView mShareWeibo;
    @InjectView(R.id.share_weixin_fav)
    TextView mShareWeixinFav;
    @InjectView(R.id.share_weixin_friend)
    TextView mShareWeixinFriend;
    @InjectView(R.id.btn_post_mfshow)
    Button mPostMfshow;
    @InjectView(R.id.more_btn_wrapper)
    LinearLayout mMoreBtnWrapper;
    @InjectView(R.id.invite_teacher)
    Button mInviteTeacher;
    @InjectView(R.id.watch_work)
    Button mWatchWork;
    @InjectView(R.id.mfs_msg_content)
    public EditText mMfsMsgContent;

    /**
     * Stays null until the first show inflates the stub, and that null check decides between
     * inflating and simply unhiding.
     */
    private View mViewRoot;
    private int mState = STATE_PREVIEW;
    /**
     * Recomputed from scratch on each show. It reads 0 before the first call.
     */
    private int scoreTotal;

    /**
     * Throws IllegalArgumentException for a null stub. The activity is not checked here and is
     * only used later by the share buttons.
     */
    public DubPreviewViewStubManager(ViewStub view, Activity activity) {
        if (view == null) throw new IllegalArgumentException();
        this.mViewStub = view;
        this.activity = activity;
    }

    public void show(Hashtable<Long, Result> resultHashMap, long sectionId) {
        mState = STATE_PREVIEW;
        // the total posted with the show: each scored line's mean of pitch, tone and rhythm, added up
        scoreTotal = 0;
        for (Result result : resultHashMap.values()) {
            // Each Result adds the mean of its three scores. For example, pitch 80, tone 75 and
            // rhythm 70 add 75, so two such lines give a total of 150. An empty table leaves the
            // total at 0.
            scoreTotal += (result.pitch + result.tone + result.rhythm) / 3;
        }
        // mViewStub cannot be null after construction, so this branch is always taken.
        if (mViewStub != null) {
            if (mViewRoot == null) {
                // A ViewStub can be inflated only once, so the returned root is kept and later
                // calls take the else branch instead.
                mViewRoot = mViewStub.inflate();
                // Injection must come before the listener setup below, because every widget field
                // is null until it runs.
                ButterKnife.inject(this, mViewRoot);
                mPostMfshow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is looked up at click time, so setViewEventListener may be
                        // called before or after show. While it is null, clicks are ignored.
                        if (getViewEventListener() != null) {
                            getViewEventListener().onPostMFSButtonClick(v);
                        }
                    }
                });
                mBottomText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getViewEventListener() != null) {
                            // Passes the current mState, so the same button can mean "return to
                            // modify" in preview and something else once showShareMfsPanel has set
                            // STATE_WAIT_FOR_SHARE.
                            getViewEventListener().onBottomTextClick(v, mState);
                        }
                    }
                });
                mAgreeOthersCoChb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (getViewEventListener() != null) {
                            getViewEventListener().onAllowDubbingChanged(buttonView, isChecked);
                        }
                    }
                });
                mInviteTeacher.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getViewEventListener() != null) {
                            getViewEventListener().onInviteTeacherButtonClick();
                        }
                    }
                });

                mWatchWork.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getViewEventListener() != null) {
                            getViewEventListener().onWatchWork();
                        }
                    }
                });

                mMfsMsgContent.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Shows a toast on every change while the text is 50 characters or longer,
                        // so each extra keystroke past the limit toasts again. The text itself is
                        // not cut.
                        if (s.length() >= 50) {
                            ToastUtils.show(R.string.msg_content_overflow, 0);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

            } else {
                // Listeners attached on the first call stay in place, so a repeat show only needs
                // to unhide the root.
                mViewRoot.setVisibility(View.VISIBLE);
            }
        }
        // Undoes the panel switches made by showShareMfsPanel on every show. mBottomText's label
        // and mMoreBtnWrapper's visibility are not touched here.
        mSuccessPanel.setVisibility(View.GONE);
        mPostMfshow.setVisibility(View.VISIBLE);
        mAgreeOthersCoPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Needs a prior show, since it uses the bound fields directly. The new mState is what the
     * bottom button reports from here on.
     */
    public void showShareMfsPanel() {
        mState = STATE_WAIT_FOR_SHARE;
        mBottomText.setText(R.string.view_my_product);
        mSuccessPanel.setVisibility(View.VISIBLE);
        mPostMfshow.setVisibility(View.GONE);
        mAgreeOthersCoPanel.setVisibility(View.GONE);
        mMoreBtnWrapper.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing before the first show. Afterwards it hides the root without clearing listeners
     * or state.
     */
    public void hide() {
        if (mViewRoot != null) {
            mViewRoot.setVisibility(View.GONE);
        }
    }

    /**
     * Marker annotation applied to the int state parameter of onBottomTextClick. It declares no
     * members.
     */
    @interface State {
    }

    /**
     * Returns the total computed by the most recent show.
     */
    public int getScoreTotal() {
        return scoreTotal;
    }

    /**
     * The one receiver for the panel's widget events. Each method is called only while a listener
     * is set.
     */
    public interface ViewEventListener {
        void onPostMFSButtonClick(View v);

        void onBottomTextClick(View v, @State int state);

        void onAllowDubbingChanged(CompoundButton buttonView, boolean isChecked);

        void onInviteTeacherButtonClick();

        void onWatchWork();
    }


    private ViewEventListener mViewEventListener;

    public ViewEventListener getViewEventListener() {
        return mViewEventListener;
    }

    public void setViewEventListener(ViewEventListener viewEventListener) {
        mViewEventListener = viewEventListener;
    }

    private Activity activity;

    /**
     * Call after show, because it uses bound fields. The mo-friend button is made visible only
     * when type is 1; otherwise its visibility is left as the layout has it. Each click passes the
     * captured params, so calling this again replaces every listener with ones bound to the new
     * params.
     */
    public void initShareAction(final CommonShareParamsEx commonShareParams) {
        if (commonShareParams.type == 1) {
            mShareMoFriend.setVisibility(View.VISIBLE);
        }
        mShareWeixinFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareContentRouter.shareWeixinFriend(commonShareParams, activity, null);
            }
        });
        mShareFriendCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareContentRouter.shareWeixinCircle(commonShareParams, activity, null);
            }
        });
        // The button bound to share_weixin_fav calls ShareContentRouter.shareQQZone.
        mShareWeixinFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareContentRouter.shareQQZone(commonShareParams, activity, null);
            }
        });
        mShareQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareContentRouter.shareQQ(commonShareParams, activity, null);
            }
        });
        mShareWeibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareContentRouter.shareWeibo(commonShareParams, activity, null);
            }
        });
        mShareMoFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This route takes the clicked view instead of the activity.
                ShareContentRouter.shareMoFriend(commonShareParams, v);
            }
        });

    }
}
