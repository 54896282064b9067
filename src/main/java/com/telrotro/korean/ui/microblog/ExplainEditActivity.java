/*
 * Edits an explanation post made of a title and an ordered list of blocks held as children of
 * mLinearLayout: text fields, images and audio players. Each block's tag carries a ContentInfo as
 * JSON. ExplainEditorToolbar creates blocks and reports through listeners: its before-select
 * callbacks store an insertion index in mFocusPosition, and the matching OnSelected callbacks
 * insert there. On start the blocks come from the server when a message id is given, and otherwise
 * from an ExplainDraft the user chooses to restore. Submitting uploads media blocks one at a time,
 * rewriting their tags with server file names, then sends the serialized list. Cancel saves a
 * draft, and the draft callback finishes the activity.
 */
package com.telrotro.korean.ui.microblog;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.mofun.widget.AspectRatioImageView;
import com.telrotro.api.Api;
import com.telrotro.korean.R;
import com.telrotro.korean.core.MEException;
import com.telrotro.korean.devices.DisplayAdapter;
import com.telrotro.korean.dto.UploadResult;
import com.telrotro.korean.dto.microblog.ExplanationShowAttach;
import com.telrotro.korean.dto.microblog.MicroBlogDetail;
import com.telrotro.korean.provider.DataFetcher;
import com.telrotro.korean.provider.Uploader;
import com.telrotro.korean.server.IUpload;
import com.telrotro.korean.server.api3.MicroBlogApi;
import com.telrotro.korean.ui.ActionBarBaseActivity;
import com.telrotro.korean.ui.home.NoWebConfig;
import com.telrotro.korean.util.NetworkUtil;
import com.telrotro.korean.util.SubscriberBase;
import com.telrotro.korean.util.ToastUtils;
import com.telrotro.korean.widget.AudioController;
import com.telrotro.net.ResponseResultException;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class ExplainEditActivity extends ActionBarBaseActivity {
    /**
     * Intent extra keys read in onCreate. Each id stays -1 when its key is missing.
     */
    public static final String MSG_ID = "msg_id";
    public static final String STAR_ID = "star_id";
    public static final String DIALOG_ID = "dialig_id";
    public static final String SECTION_ID = "section_id";
    /**
     * Keys of the map that ExplainDraft.getContentInfofromDraft returns: the block list is under
     * KEY_CONTENT and the title under KEY_TITLE.
     */
    public static final String KEY_CONTENT = "_content";
    public static final String KEY_TITLE = "_title";
    /**
     * Byte limit for the title, compared against String.getBytes() in the platform charset, which
     * is UTF-8 on Android. For example, 90 ASCII letters pass, while 31 Hangul syllables at three
     * bytes each make 93 bytes and fail.
     */
    public static final int MAX_TITLE_LENGTH = 45 * 2;

    @InjectView(R.id.cancelExplain)
    TextView mCancelExplain;

    @InjectView(R.id.cancel_button_wrapper)
    LinearLayout mCancelButtonWrapper;

    @InjectView(R.id.submit_btn_wrapper)
    LinearLayout mSubmitBtnWrapper;

    @InjectView(R.id.title_panel)
    RelativeLayout mTitlePanel;

    @InjectView(R.id.explainTitle)
    EditText mExplainTitle;

    @InjectView(R.id.linearLayout)
    LinearLayout mLinearLayout;

    @InjectView(R.id.scrollViewRoot)
    ScrollView mScrollViewRoot;

    @InjectView(R.id.content_panel)
    LinearLayout mContentPanel;

    @InjectView(R.id.action_panel_wrapper)
    LinearLayout mActionPanelWrapper;

    @InjectView(R.id.confirm_button)
    TextView mConfirmButton;

    /**
     * Warning label that the title watcher shows while the title is over MAX_TITLE_LENGTH bytes.
     * submit checks the same rule again.
     */
    @InjectView(R.id.over_limit_title)
    TextView mOverLimitTitle;


    private ExplainEditorToolbar mEditorToolbar;
    /**
     * Index in mLinearLayout where the next block from the toolbar is inserted. The before-select
     * callbacks set it from the focused block, and initData and confirmDelContent overwrite it. A
     * value of -1 makes ViewGroup.addView append at the end.
     */
    private int mFocusPosition = 0;
    /**
     * A positive value means an existing post is being edited, so its detail is fetched. It is
     * also the key under which drafts are saved and removed.
     */
    private long mMsgId = -1;
    private long mStarId = -1;
    private long mDialog = -1;
    private long mSectionId = -1;
    private ExplainDraft mExplainDraft;
    /**
     * Set by cancel so that the draft-save callbacks finish the activity instead of only resetting
     * the confirm button.
     */
    private boolean mIsExit = false;
    /**
     * Follows the toolbar's OnOverLimited and OnInLimited reports about the body text. While it is
     * true, submit refuses to send.
     */
    private boolean mIsOverLimit;
    private String mTitle = "";

    /**
     * Blocks for initData to rebuild, filled from the server detail or from a restored draft.
     */
    private List<ExplanationShowAttach.ContentInfo> mOriList = new ArrayList<ExplanationShowAttach.ContentInfo>();


    /**
     * Back presses land here as well. While the record panel is open, a press only cancels the
     * recording and keeps the screen. Otherwise the draft is saved, and the activity is left to
     * finish when ExplainDraft calls OnSaved or OnWithoutSave with mIsExit set.
     */
    @OnClick(R.id.cancel_button_wrapper)
    public void cancel() {
        hideSoftInput();
        if (mEditorToolbar != null && mEditorToolbar.isRecordPanelShow()) {
            mEditorToolbar.audioCancel();
        } else {
            mIsExit = true;
            if (mExplainDraft != null) {
                mExplainDraft.save(mExplainTitle.getText().toString(), mMsgId, mLinearLayout);
            }
        }
    }

    /**
     * Validation runs in a fixed order, and each failure shows one toast and stops. The order is
     * network, empty title, title bytes, body over limit, missing draft helper, then an empty
     * serialized body.
     */
    @OnClick(R.id.submit_btn_wrapper)
    public void submit() {
        hideSoftInput();
        if (!NetworkUtil.isNetConnecting()) {
            NoWebConfig.noWebToast();
        } else {

            String title = mExplainTitle.getText().toString();

            if (TextUtils.isEmpty(title)) {
                ToastUtils.show(getString(R.string.expl_need_title_content), Toast.LENGTH_SHORT);
            } else if (title.getBytes().length > MAX_TITLE_LENGTH) {
                ToastUtils.show(getResources().getString(R.string.explain_long_title), Toast.LENGTH_SHORT);
            } else if (mIsOverLimit) {
                ToastUtils.show(getResources().getString(R.string.explain_more_word), Toast.LENGTH_SHORT);
            } else if (mExplainDraft == null) {
                hideLoadingDialog();
            } else {
                // Serialized here only to reject an empty body. sendExplain serializes again after
                // the uploads have rewritten the tags.
                String mContentPush = mExplainDraft.convertViews2Json(mLinearLayout);

                if (TextUtils.isEmpty(mContentPush)) {
                    hideLoadingDialog();
                    ToastUtils.show(getString(R.string.explain_new_content), Toast.LENGTH_SHORT);
                } else {
                    showLoadingDialog();

                    // The submit wrapper stays disabled for the whole upload and send chain. It is
                    // re-enabled by sendExplain's completion or error, by a failed upload, or by
                    // an upload error event.
                    mSubmitBtnWrapper.setEnabled(false);
                    // Starts the sequential chain at the first block. submitExplainContent then
                    // moves on index by index.
                    submitExplainContent(title, 0);
                }

            }
        }

    }





    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.explain_edit);
        // Must run right after setContentView, since every injected field is read below and the
        // injector requires each id to be in the layout.
        ButterKnife.inject(this);
        getSupportActionBar().hide();
        mEditorToolbar = new ExplainEditorToolbar(this);
        mActionPanelWrapper.addView(mEditorToolbar.getViewRoot());
        // The toolbar listeners are registered before any block is built. In this class, blocks
        // reach mLinearLayout only through those listeners' OnSelected handlers.
        initEditorToolbarEvent();
        mExplainDraft = new ExplainDraft(this);
        initDraftEvent();
        // Touching the title hides the action panel. Returning false lets the EditText still take
        // the touch, the focus and the cursor.
        mExplainTitle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mActionPanelWrapper.setVisibility(View.GONE);
                }
                return false;
            }
        });
        Bundle bundle = getIntent().getExtras();

        // Each id is read only when its key is present, so a missing extra keeps the -1 default.
        if (null != bundle && bundle.containsKey(MSG_ID))
            mMsgId = bundle.getLong(MSG_ID, -1);

        if (null != bundle && bundle.containsKey(STAR_ID))
            mStarId = bundle.getLong(STAR_ID);

        if (null != bundle && bundle.containsKey(SECTION_ID))
            mSectionId = bundle.getLong(SECTION_ID);


        if (null != bundle && bundle.containsKey(DIALOG_ID)) {
            mDialog = bundle.getLong(DIALOG_ID);
        }


        // Editing an existing post loads its content from the server and never offers the local
        // draft. A new post looks up a draft stored under the current mMsgId.
        if (mMsgId > 0) {
            fetchMofunShowMoreInfo();
        } else {
            final HashMap<String, Object> map = mExplainDraft.getContentInfofromDraft(mMsgId);
            if (map != null) {
                // Restoring is left to the user. OK rebuilds the title and blocks from the draft
                // map; No deletes that draft and starts with a single empty text block.
                ExplainDialog.getInstance(this, true).setTileAndDes(getString(R.string.explain_open_tips), getString(R.string.explain_open_des)).setListener(new ExplainDialog.DoAction() {
                    @Override
                    public void doOk() {
                        mOriList = (List<ExplanationShowAttach.ContentInfo>) map.get(KEY_CONTENT);
                        mTitle = (String) map.get(KEY_TITLE);
                        mExplainTitle.setText(mTitle);
                        initData();
                    }

                    @Override
                    public void doNo() {
                        mExplainDraft.removeJsonFromDraft(mMsgId);
                        mEditorToolbar.createEditText(null);

                    }
                });
            } else {
                // With no draft, one empty text block is requested. mFocusPosition is still 0 at
                // this point.
                mEditorToolbar.createEditText("");
            }

        }


        // Tapping blank space in the block list focuses the last block, opens the keyboard and
        // shows the action panel, unless a recording is running.
        mLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEditorToolbar != null && !mEditorToolbar.isRecording()) {
                    View foview = mLinearLayout.getChildAt(mLinearLayout.getChildCount() - 1);
                    if (foview != null) {
                        foview.requestFocus();
                        showSoftInput(foview);
                    }
                    if (mActionPanelWrapper.getVisibility() == View.GONE)
                        mActionPanelWrapper.setVisibility(View.VISIBLE);
                }
            }
        });


        mExplainTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Applies the same byte rule as submit, but live, so the warning appears as the
                // user types. For example, 91 ASCII characters show it, and deleting one hides it.
                if (s.toString().getBytes().length > MAX_TITLE_LENGTH) {
                    mOverLimitTitle.setVisibility(View.VISIBLE);
                    mOverLimitTitle.setText(getString(R.string.explain_title_overlimit));
                } else {
                    mOverLimitTitle.setVisibility(View.GONE);
                }


            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
        // The wake lock acquired here is released in onPause, so the pair keeps the screen awake
        // only while this screen is in front.
        DisplayAdapter.aquireWakeLock(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing stops any video or audio the toolbar is playing.
        if (mEditorToolbar != null)
            mEditorToolbar.stopVideo();

        if (mEditorToolbar != null)
            mEditorToolbar.stopAudio();

        DisplayAdapter.releaseWakeLock(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        cancel();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is handed to the toolbar before the base class sees it.
        mEditorToolbar.handleResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * @param view ---->删除view
     */
    private void confirmDelContent(View view) {
        // Removes an audio or image block after deleting the local file named in its tag. Any
        // other view, or one without a tag, is only scrolled to and left in place. For children
        // [text0, image1, text2], deleting image1 leaves [text0, text2], sets mFocusPosition to 0
        // and focuses index 1, which is now text2. The draft is saved afterwards.
        int mRemovedPos = mLinearLayout.indexOfChild(view);
        scrollTo(mRemovedPos);
        if (view.getTag() != null) {
            ExplanationShowAttach.ContentInfo contentInfo = Api.apiGson().fromJson(view.getTag().toString(), ExplanationShowAttach.ContentInfo.class);
            // Audio playback is stopped before its file is deleted.
            if (view instanceof AudioController) {
                if (mEditorToolbar != null)
                    mEditorToolbar.stopAudio();
                File file = new File(contentInfo.value.file);
                if (file.exists())
                    file.delete();

            } else if (view instanceof AspectRatioImageView) {
                // Images delete the original file path, not the medium one used for display.
                File file = new File(contentInfo.value.file_ori);
                if (file.exists())
                    file.delete();
            } else
                return;
            mLinearLayout.removeViewAt(mRemovedPos);
            mFocusPosition = mRemovedPos - 1;
            requestFocus(mRemovedPos);
            if (mEditorToolbar != null)
                mEditorToolbar.removeJunk(view);
            mExplainDraft.save(mExplainTitle.getText().toString(), mMsgId, mLinearLayout);
        }
    }


    private void initDraftEvent() {
        // saveDraftAction disables the confirm button and shows a saving label. Both callbacks
        // give it back its submit label, unless the user is leaving.
        mExplainDraft.setOnSaveDraft(new ExplainDraft.SaveDraft() {
            @Override
            public void OnSaved() {
                // Leaving after a saved draft shows a notice and then finishes. OnWithoutSave
                // finishes without one.
                if (mIsExit) {
                    ToastUtils.show(getString(R.string.explain_edit_exit_notice), Toast.LENGTH_LONG);
                    finish();
                } else {
                    mConfirmButton.setEnabled(true);
                    mConfirmButton.setText(getString(R.string.explain_submit));
                }

            }

            @Override
            public void OnWithoutSave() {
                if (mIsExit) {
                    finish();
                } else {
                    mConfirmButton.setEnabled(true);
                    mConfirmButton.setText(getString(R.string.explain_submit));
                }
            }
        });
    }

    private void initEditorToolbarEvent() {
        mEditorToolbar.setOnSelectedAddEditText(new ExplainEditorToolbar.EditTextEvent() {
            @Override
            public void OnBeforeSelect() {
                // Text blocks are inserted two places after the focused block, while media blocks
                // go one place after it. A focused block at index 3 gives 5 here and 4 in the
                // audio, mixture and image callbacks. If no tagged view has focus, the previous
                // mFocusPosition is kept.
                View view = getWindow().getCurrentFocus();
                if (view != null && view.getTag() != null) {
                    mFocusPosition = mLinearLayout.indexOfChild(view);
                    mFocusPosition = mFocusPosition + 2;
                }
            }

            @Override
            public void OnSelected(EditText mEditText) {
                View view = getWindow().getCurrentFocus();
                // Splits the focused text field at its cursor. With "hello world" and the cursor
                // at 6, the old field keeps "hello " and the new one gets "world" in place of its
                // own text. If focus is not on an EditText, or that field is empty, the new field
                // keeps the text it came with.
                String subStr = mEditText.getText().toString();
                if (view != null && view instanceof EditText) {
                    EditText text = (EditText) view;
                    // getSelectionStart is -1 when the field has no cursor, so the split is
                    // skipped.
                    int pos = text.getSelectionStart();
                    if (pos >= 0 && text.getText().toString().length() > 0) {
                        Editable editable = text.getText();
                        subStr = editable.toString().substring(pos, editable.toString().length());
                        editable.delete(pos, editable.toString().length());
                    }

                }
                mEditText.setText(subStr);

                // Only the very first block gets the empty-body hint.
                if (mLinearLayout.getChildCount() == 0)
                    mEditText.setHint(getString(R.string.explain_new_content));

                mLinearLayout.addView(mEditText, mFocusPosition);

                requestFocus(mFocusPosition);
            }

            @Override
            public void OnRemoved(final EditText mEditText) {
                // Merges the focused text block into the block before it, whose index is position
                // - 1. A focus outside the list gives -2 and a first block gives -1; both leave
                // everything unchanged.
                View view = getWindow().getCurrentFocus();
                int position = mLinearLayout.indexOfChild(view);
                final int mRemovedPos = position - 1;

                if (mRemovedPos >= mLinearLayout.getChildCount() || mRemovedPos < 0) {
                    return;
                }

                // Removing audio needs confirmation. On OK, with [text0, audio1, text2] and focus
                // on text2, the audio is deleted, giving [text0, text2]. Then text2's text is
                // appended to text0 and text2 is removed. When the media is the first block, there
                // is no earlier block and the focused one stays.
                if (mLinearLayout.getChildAt(mRemovedPos) instanceof AudioController) {
                    final String title = getString(R.string.explain_del_voice_tips);
                    scrollTo(position);
                    ExplainDialog.getInstance(ExplainEditActivity.this, false).setTileAndDes(title, "").setListener(new ExplainDialog.DoAction() {
                        @Override
                        public void doOk() {
                            confirmDelContent(mLinearLayout.getChildAt(mRemovedPos));
                            String mCacheText = mEditText.getText().toString();
                            int mLastEditPos = mRemovedPos - 1;
                            if (mLastEditPos >= 0) {
                                View lastChild = mLinearLayout.getChildAt(mLastEditPos);
                                if (lastChild != null && lastChild instanceof EditText)
                                    ((EditText) lastChild).append(mCacheText);

                                mLinearLayout.removeView(mEditText);
                            }
                        }

                        @Override
                        public void doNo() {
                        }
                    });

                    return;
                } else if (mLinearLayout.getChildAt(mRemovedPos) instanceof AspectRatioImageView)

                {
                    // Same confirmation and merge as for audio, applied to an image block.
                    final String title = getString(R.string.explain_del_pic_tips);
                    scrollTo(position);

                    ExplainDialog.getInstance(ExplainEditActivity.this, false).setTileAndDes(title, "").setListener(new ExplainDialog.DoAction() {
                        @Override
                        public void doOk() {
                            confirmDelContent(mLinearLayout.getChildAt(mRemovedPos));
                            String mCacheText = mEditText.getText().toString();
                            int mLastEditPos = mRemovedPos - 1;
                            if (mLastEditPos >= 0) {
                                View lastChild = mLinearLayout.getChildAt(mLastEditPos);
                                if (lastChild != null && lastChild instanceof EditText)
                                    ((EditText) lastChild).append(mCacheText);

                                mLinearLayout.removeView(mEditText);
                            }
                        }

                        @Override
                        public void doNo() {
                        }
                    });

                    return;
                }

                // When the neighbour is not media, confirmDelContent only scrolls to it and
                // removes nothing. A preceding EditText then takes this block's text and this
                // block is removed, so "ab" and "cd" become one block "abcd".
                confirmDelContent(mLinearLayout.getChildAt(mRemovedPos));

                String mCacheText = mEditText.getText().toString();

                if (mRemovedPos >= 0) {
                    View lastChild = mLinearLayout.getChildAt(mRemovedPos);
                    if (lastChild != null && lastChild instanceof EditText)
                        ((EditText) lastChild).append(mCacheText);

                    mLinearLayout.removeView(mEditText);
                }

            }

            @Override
            public void OnTextChanged() {
                // Every text change saves the draft. This puts the confirm button into its saving
                // state until ExplainDraft reports back.
                saveDraftAction();
            }

            @Override
            public void OnOverLimited() {
                mIsOverLimit = true;
            }

            @Override
            public void OnInLimited() {
                mIsOverLimit = false;
            }

            @Override
            public void OnClicked() {
                // A click inside a block brings back the action panel that a touch on the title
                // hid.
                if (mActionPanelWrapper.getVisibility() == View.GONE)
                    mActionPanelWrapper.setVisibility(View.VISIBLE);
            }
        });

        mEditorToolbar.setOnSelectedAddAudio(new ExplainEditorToolbar.AddAudio() {
            @Override
            public void OnBeforeSelect() {
                View view = getWindow().getCurrentFocus();
                if (view != null && view.getTag() != null) {
                    mFocusPosition = mLinearLayout.indexOfChild(view);
                    mFocusPosition = mFocusPosition + 1;
                }
                // Editing stays disabled from the start of audio selection until OnSelected
                // re-enables it. The focus is read first, as disabling may take it away.
                setEditEnable(false);

                hideSoftInput();
            }

            @Override
            public void OnSelected(AudioController mAudio) {
                // Unlocks the editing that OnBeforeSelect locked, inserts the audio at the stored
                // index, then saves the draft.
                setEditEnable(true);
                mLinearLayout.addView(mAudio, mFocusPosition);
                saveDraftAction();

            }
        });

        // Only records the position and hides the keyboard. This class registers no OnSelected
        // handler for the mixture picker.
        mEditorToolbar.setOnSelecteMixture(new ExplainEditorToolbar.SelectMixture() {
            @Override
            public void OnBeforeSelect() {
                View view = getWindow().getCurrentFocus();
                if (view != null && view.getTag() != null) {
                    mFocusPosition = mLinearLayout.indexOfChild(view);
                    mFocusPosition = mFocusPosition + 1;
                }

                hideSoftInput();
            }
        });


        mEditorToolbar.setOnSelectedAddImage(new ExplainEditorToolbar.AddImage() {
            @Override
            public void OnBeforeSelect() {
                View view = getWindow().getCurrentFocus();
                if (view != null && view.getTag() != null) {
                    mFocusPosition = mLinearLayout.indexOfChild(view);
                    mFocusPosition = mFocusPosition + 1;
                }

                hideSoftInput();
            }

            @Override
            public void OnSelected(AspectRatioImageView mImageView) {
                // Tapping an image focuses the block after it and shows the action panel again.
                mImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The index is read at tap time, so it stays correct after blocks before
                        // the image are added or removed.
                        int pos = mLinearLayout.indexOfChild(v);

                        requestFocus(pos + 1);

                        if (mActionPanelWrapper.getVisibility() == View.GONE) {
                            mActionPanelWrapper.setVisibility(View.VISIBLE);
                        }
                    }
                });
                mLinearLayout.addView(mImageView, mFocusPosition);

            }
        });

        mEditorToolbar.setOnSelectedAddError(new ExplainEditorToolbar.AddError() {
            @Override
            public void OnError(MEException.MEUserFriendlyException e) {
                ToastUtils.show(e.getErrorInfo(), Toast.LENGTH_SHORT);
            }
        });

        mEditorToolbar.setOnRecordPanelEventListener(new ExplainEditorToolbar.RecordPanelEventListener() {
            @Override
            public void OnShow() {
                // Editing stays locked while the panel is shown. Over 300 ms, translationY goes
                // from 0 to the negated value DisplayAdapter.dip2px returns for 120, sliding the
                // action panel up.
                setEditEnable(false);
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, DisplayAdapter.dip2px(ExplainEditActivity.this, 120));
                valueAnimator.setDuration(300);
                valueAnimator.setInterpolator(new AccelerateInterpolator());
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        mActionPanelWrapper.setTranslationY(-(Float) animation.getAnimatedValue());
                    }
                });
                valueAnimator.start();
            }

            @Override
            public void OnHide() {
                setEditEnable(true);
                // Reverses OnShow: editing is unlocked and the panel slides back to translationY
                // 0.
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(DisplayAdapter.dip2px(ExplainEditActivity.this, 120), 0);
                valueAnimator.setDuration(300);
                valueAnimator.setInterpolator(new AccelerateInterpolator());
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        mActionPanelWrapper.setTranslationY(-(Float) animation.getAnimatedValue());
                    }
                });
                valueAnimator.start();
            }
        });

    }


    /**
     * The loading dialog is shown first, so every branch below hides it: at once when there is no
     * network, and otherwise on completion or error.
     */
    private void fetchMofunShowMoreInfo() {

        showLoadingDialog();

        if (!NetworkUtil.isNetConnecting()) {
            NoWebConfig.noWebToast();
            hideLoadingDialog();
        } else {

            MicroBlogApi.getMicroBlogDetail(mMsgId).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new SubscriberBase<MicroBlogDetail>() {
                        @Override
                        public void doOnCompleted() {
                            super.doOnCompleted();
                            hideLoadingDialog();
                        }

                        @Override
                        public void doOnError(Throwable e) {
                            e.printStackTrace();
                            // Server-reported failures show their own message; any other error
                            // shows a generic one.
                            if (e instanceof ResponseResultException) {
                                ToastUtils.show(e.getMessage(), Toast.LENGTH_SHORT);
                            } else {
                                ToastUtils.show(getResources().getString(R.string.fetch_explain_moreinfo_failed), Toast.LENGTH_SHORT);
                            }
                            hideLoadingDialog();
                        }

                        @Override
                        public void doOnNext(MicroBlogDetail item) {
                            // Only a detail with an explanation attachment fills the title and
                            // blocks, and the post's content field becomes the title. Otherwise
                            // the list is left without blocks.
                            if (null != item && item.attachment != null && item.attachment.expl != null) {

                                mOriList.addAll(item.attachment.expl.content);
                                mTitle = item.content;
                                mExplainTitle.setText(mTitle);
                                initData();
                            }
                        }
                    });
        }

    }


    /**
     * Rebuilds mOriList into blocks, appending them in list order with mFocusPosition reset to -1
     * after each. A leading empty text block is added when the first block is not text, and a
     * trailing one when the last two are both non-text. So [pic, audio] becomes [text, pic, audio,
     * text], [pic] becomes [text, pic], and [text, pic] gets nothing extra.
     */
    private void initData() {
        if (mOriList != null && mOriList.size() > 0) {
            if (mOriList.get(0) != null && !ExplanationShowAttach.ContentInfo.TEXTTYPE.equals(mOriList.get(0).type)) {

                mFocusPosition = -1;

                mEditorToolbar.createEditText("");
            }

            for (ExplanationShowAttach.ContentInfo info : mOriList) {
                addView(info);
                mFocusPosition = -1;
            }

            if (mOriList.get(mOriList.size() - 1) != null && mOriList.size() - 1 > 0 && !ExplanationShowAttach.ContentInfo.TEXTTYPE.equals(mOriList.get(mOriList.size() - 1).type) && !ExplanationShowAttach.ContentInfo.TEXTTYPE.equals(mOriList.get(mOriList.size() - 2).type)) {

                mFocusPosition = -1;

                mEditorToolbar.createEditText("");
            }

            // Focus goes to the child whose index equals the number of restored blocks. It is
            // posted to the view's queue so that it runs after this method returns.
            final View view = mLinearLayout.getChildAt(mOriList.size());

            if (view != null) {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        view.requestFocus();
                    }
                });
            }

        }

    }


    private void addView(final ExplanationShowAttach.ContentInfo content) {
        // Picture blocks display the medium file when there is one and fall back to the original.
        // A type matching none of the three constants builds nothing.
        if (ExplanationShowAttach.ContentInfo.PICTYPE.equals(content.type)) {

            mEditorToolbar.createPicView(TextUtils.isEmpty(content.value.file_m) ? content.value.file_ori : content.value.file_m);

        }

        if (ExplanationShowAttach.ContentInfo.TEXTTYPE.equals(content.type)) {

            mEditorToolbar.createEditText(content.value.content);

        }


        if (ExplanationShowAttach.ContentInfo.AUDIOTYPE.equals(content.type)) {

            mEditorToolbar.createAudio(content.value.file, content.value.time_length);

        }

    }


    /**
     * The view is captured now, so later index shifts do not change which block gets focus, and an
     * index with no child, such as -1, does nothing. After 500 ms the view takes focus, and 300 ms
     * later the scroll view moves. minLine is the scroll view's bottom minus half its height. With
     * height 800 and bottom 1000, minLine is 600. A block at 700..900 lies within half a height
     * below minLine and scrolls to 700 - 200 = 500. A block at 900..1000 reaches farther and
     * scrolls to 900 - 400 = 500.
     */
    private void requestFocus(int position) {
        final View view = mLinearLayout.getChildAt(position);
        if (view != null) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.requestFocus();
                    mScrollViewRoot.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int minLine = mScrollViewRoot.getBottom() - mScrollViewRoot.getHeight() / 2;
                            if (view.getTop() - minLine < mScrollViewRoot.getHeight() / 2 && view.getBottom() - minLine < mScrollViewRoot.getHeight() / 2) {
                                if (view.getTop() > minLine) {
                                    mScrollViewRoot.scrollTo(0, view.getTop() - mScrollViewRoot.getHeight() / 4);
                                } else if (view.getBottom() < minLine) {
                                    mScrollViewRoot.scrollTo(0, view.getTop() - mScrollViewRoot.getHeight() / 4);
                                } else {
                                    if (view.getBottom() > mScrollViewRoot.getHeight() / 4) {
                                        mScrollViewRoot.scrollTo(0, view.getTop() - mScrollViewRoot.getHeight() / 4);
                                    } else {
                                        mScrollViewRoot.scrollTo(0, 0);
                                    }
                                }
                            } else {
                                if (view.getTop() > minLine) {
                                    mScrollViewRoot.scrollTo(0, view.getTop() - mScrollViewRoot.getHeight() / 2);
                                } else if (view.getBottom() < minLine) {
                                    mScrollViewRoot.scrollTo(0, view.getTop() + mScrollViewRoot.getHeight() / 2);
                                } else {
                                    mScrollViewRoot.scrollTo(0, view.getTop() - mScrollViewRoot.getHeight() / 2);
                                }
                            }
                        }
                    }, 300);
                }
            }, 500);


        }
    }

    /**
     * Same delayed scroll as requestFocus, without moving focus. It is used to show a block before
     * that block is deleted or merged.
     */
    private void scrollTo(int position) {
        final View view = mLinearLayout.getChildAt(position);
        if (view != null) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mScrollViewRoot.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int minLine = mScrollViewRoot.getBottom() - mScrollViewRoot.getHeight() / 2;
                            if (view.getTop() - minLine < mScrollViewRoot.getHeight() / 2 && view.getBottom() - minLine < mScrollViewRoot.getHeight() / 2) {
                                if (view.getTop() > minLine) {
                                    mScrollViewRoot.scrollTo(0, view.getTop() - mScrollViewRoot.getHeight() / 4);
                                } else if (view.getBottom() < minLine) {
                                    mScrollViewRoot.scrollTo(0, view.getTop() - mScrollViewRoot.getHeight() / 4);
                                } else {
                                    if (view.getBottom() > mScrollViewRoot.getHeight() / 4) {
                                        mScrollViewRoot.scrollTo(0, view.getTop() - mScrollViewRoot.getHeight() / 4);
                                    } else {
                                        mScrollViewRoot.scrollTo(0, 0);
                                    }
                                }
                            } else {
                                if (view.getTop() > minLine) {
                                    mScrollViewRoot.scrollTo(0, view.getTop() - mScrollViewRoot.getHeight() / 2);
                                } else if (view.getBottom() < minLine) {
                                    mScrollViewRoot.scrollTo(0, view.getTop() + mScrollViewRoot.getHeight() / 2);
                                } else {
                                    mScrollViewRoot.scrollTo(0, view.getTop() - mScrollViewRoot.getHeight() / 2);
                                }
                            }
                        }
                    }, 300);
                }
            }, 500);


        }

    }


    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding needs a focused view for its window token, so with no focus the keyboard is left
        // as it is.
        if (imm.isActive()) {
            View view = getCurrentFocus();
            if (view != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0); //隐藏键盘
            }
        }
    }

    private void showSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, for example by
        // hideSoftInput.
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }


    /**
     * Drives the upload chain. Each finished or skipped block calls back with index + 1, so files
     * go up one at a time in list order. Once index passes the last child, the post is sent; with
     * three children the calls run 0, 1, 2 and then send.
     */
    private void submitExplainContent(final String title, int index) {
        if (index < mLinearLayout.getChildCount()) {
            doUploadFile(title, index);
        } else {
            sendExplain(title);
        }

    }


    private void sendExplain(final String title) {

        if (mExplainDraft == null) {
            hideLoadingDialog();
        } else {
            // Serialized again here so that the tags, now rewritten with uploaded file names, are
            // what gets sent.
            String mContentPush = mExplainDraft.convertViews2Json(mLinearLayout);

            if (TextUtils.isEmpty(mContentPush)) {

                hideLoadingDialog();
                ToastUtils.show(getString(R.string.explain_new_content), Toast.LENGTH_SHORT);
            } else {
                // mMsgId, mSectionId, mDialog and mStarId go out as read from the intent, with -1
                // for any missing extra.
                MicroBlogApi.updateExplain(mMsgId, mSectionId, mDialog, mStarId, title, mContentPush)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<HashMap>() {
                            @Override
                            public void onCompleted() {
                                // Completion and error both unlock submit and drop the dialog. On
                                // success, onNext has already finished the activity.
                                hideLoadingDialog();
                                mSubmitBtnWrapper.setEnabled(true);
                            }

                            @Override
                            public void onError(Throwable e) {
                                mSubmitBtnWrapper.setEnabled(true);
                                hideLoadingDialog();
                                e.printStackTrace();
                                ToastUtils.show(e.getMessage(), Toast.LENGTH_SHORT);
                            }

                            @Override
                            public void onNext(HashMap hashMap) {
                                ToastUtils.show(getResources().getString(R.string.submit_explain_success), Toast.LENGTH_SHORT);
                                // The draft is removed only after the server accepts the post.
                                mExplainDraft.removeJsonFromDraft(mMsgId);
                                hideSoftInput();
                                finish();
                            }
                        });


            }
        }


    }


    private void doUploadFile(final String title, final int index) {
        // submitExplainContent guarantees that the index is below the child count. Audio uploads
        // value.file as mp3. Pictures upload value.file_ori typed by extension: ".PNG" counts as
        // png, and anything other than png or gif is treated as jpeg. Text blocks get no path and
        // are skipped.
        final View view = mLinearLayout.getChildAt(index);
        if (view.getTag() != null) {
            final ExplanationShowAttach.ContentInfo content = Api.apiGson().fromJson(view.getTag().toString(), ExplanationShowAttach.ContentInfo.class);
            String path = "";
            IUpload.FileType fileType = IUpload.FileType.jpeg;
            if (content.type.equals(ExplanationShowAttach.ContentInfo.AUDIOTYPE)) {
                path = content.value.file;
                fileType = IUpload.FileType.mp3;
            } else if (content.type.equals(ExplanationShowAttach.ContentInfo.PICTYPE)) {
                path = content.value.file_ori;
                if (path.toLowerCase().endsWith(".png")) {
                    fileType = IUpload.FileType.png;
                } else if (path.toLowerCase().endsWith(".gif")) {
                    fileType = IUpload.FileType.gif;
                } else {
                    fileType = IUpload.FileType.jpeg;
                }
            }

            if (!TextUtils.isEmpty(path)) {
                final File file = new File(path);
                // A path that is not an existing local file is skipped rather than treated as a
                // failure, and the chain moves on.
                if (file.exists()) {
                    Uploader uploader = new Uploader() {
                        @Override
                        protected void onPostExecute(UploadResult uploadResult) {
                            // An empty URL or the literal "false" counts as failure: a toast is
                            // shown, submit is unlocked and the chain stops. On success, the local
                            // copy is deleted, the tag's file field takes the server file name,
                            // and the next block starts.
                            if (uploadResult != null) {
                                if (TextUtils.isEmpty(uploadResult.getUrl()) || "false".equals(uploadResult.getUrl())) {
                                    Toast.makeText(ExplainEditActivity.this, getResources().getString(R.string.submit_explain_failed),
                                            Toast.LENGTH_SHORT).show();
                                    ExplainEditActivity.this.hideLoadingDialog();
                                    mSubmitBtnWrapper.setEnabled(true);
                                } else {
                                    file.delete();

                                    if (content.type.equals(ExplanationShowAttach.ContentInfo.AUDIOTYPE)) {
                                        content.value.file = uploadResult.getFilename();
                                    } else if (content.type.equals(ExplanationShowAttach.ContentInfo.PICTYPE)) {
                                        content.value.file_ori = uploadResult.getFilename();
                                    }
                                    mLinearLayout.getChildAt(index).setTag(Api.apiGson().toJson(content));
                                    submitExplainContent(title, index + 1);
                                }
                            }
                            super.onPostExecute(uploadResult);
                        }
                    };
                    // Registering the activity lets the uploader's event bus deliver upload errors
                    // to onEventMainThread, which also ends the chain.
                    uploader.getEventBus().register(this);
                    uploader.upload(file, fileType, true);
                } else {
                    submitExplainContent(title, index + 1);
                }
            } else {
                submitExplainContent(title, index + 1);
            }
        } else {
            submitExplainContent(title, index + 1);
        }
    }

    /**
     * Handles the upload error path: drops the dialog, shows the error text and unlocks submit. No
     * further block is uploaded.
     */
    public void onEventMainThread(DataFetcher.ErrorEvent event) {
        hideLoadingDialog();
        Toast.makeText(this, event.e.getMessage(),
                Toast.LENGTH_SHORT).show();
        mSubmitBtnWrapper.setEnabled(true);
    }


    /**
     * Locks or unlocks everything editable: the cancel and submit wrappers, the title, each
     * EditText block and the block container. Image and audio blocks are left as they are.
     */
    private void setEditEnable(boolean enable) {
        // Android 8 and later take the focus from a view that is disabled. It is handed back on
        // unlock, because new items are placed after the focused one.
        if (!enable && mFocusWhileLocked == null)
            mFocusWhileLocked = getWindow().getCurrentFocus();
        mCancelButtonWrapper.setEnabled(enable);
        mSubmitBtnWrapper.setEnabled(enable);
        mExplainTitle.setEnabled(enable);
        for (int i = 0; i < mLinearLayout.getChildCount(); i++) {
            View view = mLinearLayout.getChildAt(i);
            if (view != null && view instanceof EditText) {
                view.setEnabled(enable);
            }

        }
        mLinearLayout.setEnabled(enable);
        if (enable && mFocusWhileLocked != null) {
            mFocusWhileLocked.requestFocus();
            mFocusWhileLocked = null;
        }
    }

    /**
     * Holds the focus captured by the first lock until the next unlock clears it. Locking again
     * while already locked keeps the earlier view.
     */
    private View mFocusWhileLocked;


    /**
     * Puts the confirm button into a disabled saving state that the ExplainDraft callbacks undo,
     * then saves the title and blocks under mMsgId.
     */
    private void saveDraftAction() {
        mConfirmButton.setEnabled(false);
        mConfirmButton.setText(getString(R.string.save_draft));

        mExplainDraft.save(mExplainTitle.getText().toString(), mMsgId, mLinearLayout);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The toolbar's capture manager, when there is one, adds its own state to the bundle.
        if (mEditorToolbar.captureManager != null) {
            mEditorToolbar.captureManager.onSaveInstanceState(outState);
        }
    }
}
