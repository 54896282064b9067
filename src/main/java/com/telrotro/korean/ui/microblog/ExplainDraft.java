/*
 * Keeps a draft for each message in the private SharedPreferences file explain_draft: the title
 * under msgId + "_title" and the block list, as JSON, under msgId + "_content". save stores the
 * title, id and editor layout in fields and runs saveDrafTask at once on the calling thread. The
 * task serializes the layout's tagged children and removes the draft when no block is left.
 * Otherwise it writes only the keys that changed and reports the outcome to the SaveDraft
 * listener, so setOnSaveDraft must be called before save.
 */
package com.telrotro.korean.ui.microblog;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.telrotro.api.Api;
import com.telrotro.korean.dto.microblog.ExplanationShowAttach;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExplainDraft {

    private Context context;
    public long mMsgId;
    private SaveDraft mSaveDraftEventListener;
    public LinearLayout mLinearLayout;
    public String mExplainTitle;

    private final static String EXPLAIN_DRAFT = "explain_draft";
    private final static String KEY_TITLE = "_title";
    private final static String KEY_CONTENT = "_content";
    /**
     * Relies on save having set mExplainTitle, mMsgId and mLinearLayout; mExplainTitle must be
     * non-null because equals is called on it.
     */
    private Runnable saveDrafTask = new Runnable() {
        @Override
        public void run() {
            String mNewList = convertViews2Json(mLinearLayout);
            // An empty block list drops the whole draft and its media files, even when the title
            // is not empty.
            if (TextUtils.isEmpty(mNewList)) {
                removeJsonFromDraft(mMsgId);
                mSaveDraftEventListener.OnWithoutSave();
            } else {
                SharedPreferences sharedPreferences = context.getSharedPreferences(EXPLAIN_DRAFT, Context.MODE_PRIVATE);
                SharedPreferences.Editor mEditor = sharedPreferences.edit();

                String mDraftTitle = sharedPreferences.getString(mMsgId + KEY_TITLE, "");
                String mDraftList = sharedPreferences.getString(mMsgId + KEY_CONTENT, "");

                // Missing keys read as "", so on a first save the non-empty list always differs
                // from the stored value and gets written.
                if (mExplainTitle.equals(mDraftTitle) && mNewList.equals(mDraftList)) {
                    mSaveDraftEventListener.OnWithoutSave();
                } else {
                    if (!mExplainTitle.equals(mDraftTitle)) {
                        mEditor.putString(mMsgId + KEY_TITLE, mExplainTitle);
                        mEditor.commit();
                    }

                    // commit writes synchronously; a change to the title alone leaves the stored
                    // content untouched.
                    if (!mNewList.equals(mDraftList)) {
                        mEditor.putString(mMsgId + KEY_CONTENT, mNewList);
                        mEditor.commit();
                    }
                    mSaveDraftEventListener.OnSaved();
                }
            }
        }
    };

    public ExplainDraft(Context context) {
        this.context = context;
    }


    public interface SaveDraft {
        void OnWithoutSave();

        void OnSaved();
    }


    /**
     * Returns null when the stored title is empty and there are no stored blocks. Otherwise the
     * list is under "_content" and the title under "_title"; a title saved alone gives
     * {"_content": null, "_title": "T"}.
     */
    public HashMap<String, Object> getContentInfofromDraft(long msgId) {
        HashMap<String, Object> map = new HashMap<>();

        List<ExplanationShowAttach.ContentInfo> list = null;
        SharedPreferences sharedPreferences = context.getSharedPreferences(EXPLAIN_DRAFT, Context.MODE_PRIVATE);
        String title = sharedPreferences.getString(msgId + KEY_TITLE, "");
        String json = sharedPreferences.getString(msgId + KEY_CONTENT, "");

        if (!TextUtils.isEmpty(json)) {
            list = Api.apiGson().fromJson(json, new TypeToken<List<ExplanationShowAttach.ContentInfo>>() {
            }.getType());
        }

        if (TextUtils.isEmpty(title) && (list == null || list.size() == 0))
            map = null;
        else {
            map.put(KEY_CONTENT, list);
            map.put(KEY_TITLE, title);
        }

        return map;
    }

    public void removeJsonFromDraft(long msgId) {
        // The media files go first, while the draft still names them.
        clearFile(msgId);
        SharedPreferences sharedPreferences = context.getSharedPreferences(EXPLAIN_DRAFT, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = sharedPreferences.edit();
        mEditor.remove(msgId + KEY_TITLE);
        mEditor.remove(msgId + KEY_CONTENT);
        mEditor.commit();
    }

    /**
     * Deletes the local file behind each stored audio block (value.file) and picture block
     * (value.file_ori). Text blocks have no file, and paths that no longer exist are skipped.
     */
    private void clearFile(long msgId) {
        HashMap<String, Object> map = getContentInfofromDraft(msgId);
        if (map != null) {
            List<ExplanationShowAttach.ContentInfo> list = (List<ExplanationShowAttach.ContentInfo>) map.get(KEY_CONTENT);
            if (list != null && list.size() > 0) {
                File file = null;
                for (ExplanationShowAttach.ContentInfo item : list) {
                    file = null;
                    if (item.type.equals(ExplanationShowAttach.ContentInfo.AUDIOTYPE)) {
                        file = new File(item.value.file);
                    } else if (item.type.equals(ExplanationShowAttach.ContentInfo.PICTYPE)) {
                        file = new File(item.value.file_ori);
                    }

                    if (file != null && file.exists()) {
                        file.delete();
                    }
                }
            }
        }
    }

    /**
     * Runs synchronously, so the listener callback has already fired when this returns.
     */
    public void save(String title, long msgId, LinearLayout mLinearLayout) {
        mExplainTitle = title;
        mMsgId = msgId;
        this.mLinearLayout = mLinearLayout;
        saveDrafTask.run();
    }


    /**
     * Only tagged children count, and each tag's toString must be ContentInfo JSON. A text child
     * must be an EditText, and its current text replaces the content from the tag. An untagged
     * header, a text block reading "hi" and a picture give a two-item array; no blocks gives ""
     * rather than "[]".
     */
    public String convertViews2Json(LinearLayout mLinearLayout) {
        List<ExplanationShowAttach.ContentInfo> mList = new ArrayList<ExplanationShowAttach.ContentInfo>();

        for (int i = 0; i < mLinearLayout.getChildCount(); i++) {
            View child = mLinearLayout.getChildAt(i);
            if (child.getTag() != null) {
                ExplanationShowAttach.ContentInfo content = Api.apiGson().fromJson(child.getTag().toString(), ExplanationShowAttach.ContentInfo.class);
                if (content.type.equals(ExplanationShowAttach.ContentInfo.TEXTTYPE)) {
                    String temp = ((EditText) child).getText().toString();
                    // Skip text blocks that are empty both in the tag and in the editor
                    if (TextUtils.isEmpty(content.value.content) && TextUtils.isEmpty(temp)) {
                        continue;
                    }
                    content.value.content = temp;

                }
                mList.add(content);
            }
        }

        return mList.size() > 0 ? Api.apiGson().toJson(mList) : "";
    }

    public void setOnSaveDraft(SaveDraft listener) {
        mSaveDraftEventListener = listener;
    }
}
