/*
 * Binds dialog lines to course cards in a RecyclerView, one card per DialogItem. addAll sorts
 * incoming items by time_begin before appending them, so new cards follow the dialog timeline.
 * onBindViewHolder fills each card with its text, timing, recording state and explanation count.
 * The playback buttons don't play the card's own item: they ask the owning LearningActivity for
 * its current item and media controllers, so the adapter shares that activity's playback state.
 * Lines of the practised role (mRoleId) get the recording controls, while other roles' lines show
 * the speaker's avatar.
 */
package com.telrotro.korean.ui.course;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerViewEx;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.telrotro.korean.R;
import com.telrotro.korean.core.GlobalSettings;
import com.telrotro.korean.devices.DisplayAdapter;
import com.telrotro.korean.dto.section.DialogItem;
import com.telrotro.korean.dto.section.MofunshowRole;
import com.telrotro.korean.event.AppEvent;
import com.telrotro.korean.parser.GsonHelper;
import com.telrotro.korean.ui.microblog.ExplainEditActivity;
import com.telrotro.korean.ui.microblog.ExplainWrapperActivity;
import com.telrotro.korean.util.NetworkUtil;
import com.telrotro.korean.widget.WordPicker;
import com.squareup.picasso.PicassoEx;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * 对话卡片的adapter
 */
public class DialogCardsAdapter extends RecyclerViewEx.Adapter<CardViewHolder> {
    /**
     * Holds the cards in display order; getItemId reads dialog_id from this list.
     */
    LinkedList<DialogItem> dialogItemList = new LinkedList<>();
    private LearningActivity context;
    private long mSectionId;
    private long mRoleId;

    public DialogCardsAdapter(LearningActivity context, long sectionId, long roleId) {
        mSectionId = sectionId;
        this.context = context;
        mRoleId = roleId;
        // With stable ids, RecyclerView matches cards across data changes by getItemId, so each
        // dialog_id needs to be distinct within the list.
        setHasStableIds(true);
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.course_dialog_card, viewGroup, false);
        return new CardViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(final CardViewHolder vh, int i) {
        final int position = i;
        DialogItem dialogItem = dialogItemList.get(i);
        vh.data = dialogItem;
        // Progress is the one-based position over the total, e.g. the third of eight cards shows
        // 3/8.
        vh.mCourseDialogCardProgress.setText((i + 1) + "/" + getItemCount());
        vh.zhStr = dialogItem.content_cn;
        vh.enStr = dialogItem.content_en;
        // Length of the original line from its begin and end times; e.g. begin 1000 and end 3500
        // give 2500, shown through the template as 2.5.
        float oriTime = (dialogItem.time_end - dialogItem.time_begin);
        vh.mCourseDialogCardOriTime.setText(String.format(context.getString(R.string.ori_time_usage_template), oriTime / 1000f));
        // Chinese text is shown only when the global setting allows it; otherwise it is cleared,
        // because a recycled holder may still show text from an earlier bind.
        if (GlobalSettings.get().isDisplayChinese()) {
            vh.mCourseDialogCardZh.setText(dialogItem.content_cn);
        } else {
            vh.mCourseDialogCardZh.setText("");
        }
        vh.mCourseDialogCardReplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppEvent.onEvent("atempo_6_0");
                // Uses the activity's current dialog item, not the item bound to this card, and
                // makes the normal-speed controller the active one before playing.
                DialogItem idialogItem = context.getCurDialogItem();
                context.switchMediaController(context.mNormalStateController);
                context.mNormalStateController.playDialog(idialogItem);
            }
        });
        vh.mCourseDialogCardSlowPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppEvent.onEvent("slowtempo_6_0");
                DialogItem idialogItem = context.getCurDialogItem();
                context.switchMediaController(context.mSlowStateController);
                context.mSlowStateController.playDialog(idialogItem);
            }
        });
        // The SPANNABLE buffer type is needed so WordPicker can later turn single words of this
        // text into clickable spans.
        vh.mCourseDialogCardEn.setText(dialogItem.content_en.trim(), TextView.BufferType.SPANNABLE);
        vh.mCourseDialogCardPlayRecord.setVisibility(View.VISIBLE);
        vh.mCourseDialogCardPlayRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppEvent.onEvent("playrecord_dubpage_6_0");
                // Replay runs only when the record button reports it can play, and the
                // record-replay controller is made active first.
                if (vh.mCourseDialogCardPlayRecord.canPlay()) {
                    context.switchMediaController(context.mRecordReplayStateController);
                    context.mRecordReplayStateController.start();
                }
            }
        });
        File file = new File(dialogItem.getRecordFilePath());
        if (file.exists()) {
            long l = file.length();
            // Converts the recording's byte size to milliseconds at 88200 bytes per second; e.g. a
            // 441000-byte file gives 5000 ms.
            long duration = l * 1000 / (44100 * 2);
            vh.mCourseDialogCardPlayRecord.setDelayAudio(dialogItem.getRecordFilePath());
            vh.mCourseDialogCardPlayRecord.setDuration(duration);
        } else {
            // With no recording file, the duration is set to zero and no audio path is set.
            vh.mCourseDialogCardPlayRecord.setDuration(0);
        }

        // When explanations exist, the label shows their count in green; with none, a gray prompt
        // asks for the first one.
        if (dialogItem.expl_count > 0) {
            vh.mTvCurExpr.setTextColor(context.getResources().getColor(R.color.green_55c4c4));
            vh.mTvCurExpr.setText(String.format(context.getString(R.string.watch_explain), dialogItem.expl_count));
        } else {
            vh.mTvCurExpr.setTextColor(context.getResources().getColor(R.color.gray_8c8c8c));
            vh.mTvCurExpr.setText(context.getString(R.string.send_first_explain));
        }
        vh.mViewDialogExpr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppEvent.onEvent("checkexplain_learnpage_6_0");
                Intent intent = new Intent();
                // Existing explanations open the list screen at this card's bind-time position;
                // otherwise the edit screen opens so the first one can be written.
                if (vh.data.expl_count > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("sentence_cursor", position);
                    bundle.putLong("section_id", mSectionId);
                    bundle.putLong("dialog_id", vh.data.dialog_id);
                    intent.putExtras(bundle);
                    intent.setClass(context, ExplainWrapperActivity.class);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putLong("section_id", mSectionId);
                    bundle.putLong("dialig_id", vh.data.dialog_id);
                    intent.putExtras(bundle);
                    intent.setClass(context, ExplainEditActivity.class);
                }
                context.startActivity(intent);
            }
        });
        WordPicker.WordPickerOptions options = new WordPicker.WordPickerOptions();
        options.selectedTextColor = Color.RED;
        options.highLightColor = Color.parseColor("#3dafd4");
        options.wordPickListener = new WordPicker.OnWordPickListener() {
            @Override
            public void onWordPick(String selectedText, TextView textView) {
                AppEvent.onEvent("checkword_learnpage_6_0");
                if (NetworkUtil.isNetConnecting()) {
                    // The word panel is sized to the screen, less 20dp in width and 80dp in
                    // height.
                    int width = DisplayAdapter.getWidthPixels() - DisplayAdapter.dip2px(context, 20);
                    int height = DisplayAdapter.getHeightPixels() - DisplayAdapter.dip2px(context, 80);
                    // Strips quotes, backslashes and both ASCII and full-width punctuation from
                    // the tapped text before lookup, so "word," is searched as word.
                    selectedText = selectedText.replaceAll("[\\\\\"‘’“”:：,，.。!！？?]", "");
                    WordShowPanelFragment mWordFragment = WordShowPanelFragment.newInstance(selectedText, width, height, context.mSectionDetail.course_id, mSectionId);
                    mWordFragment.show(context.getSupportFragmentManager(), "search_word");
                    // Pauses any playing audio once the word panel is shown.
                    if (context.mCurrentMediaController != null && context.mCurrentMediaController.isPlaying()) {
                        context.mCurrentMediaController.pause();
                    }
                } else {
                    Toast.makeText(context, R.string.word_box_offline_msg, Toast.LENGTH_SHORT).show();
                }
            }
        };
        options.highlightMatcher = new WordPicker.IHighlightMatcher() {
            @Override
            public boolean match(String text) {
                // Always false, so the matcher marks no word as highlighted.
                return false;
            }
        };
        WordPicker.markWordsToPickable(vh.mCourseDialogCardEn, options);
        vh.mCourseDialogCardEn.setMovementMethod(LinkMovementMethod.getInstance());

        // The speaker is looked up only for the avatar below; a null result leaves the avatar as
        // it is.
        MofunshowRole roleInfo = context.mSectionDetail.getRoleById(dialogItem.role_id);
        // Cards of the practised role show the recording operations and the original timing; other
        // roles' cards hide both and show the speaker's avatar instead.
        if (dialogItem.isBelongToRole(mRoleId)) {
            vh.mCardOpsPlayingRole.setVisibility(View.VISIBLE);
            vh.mCardOpsUnplayingRole.setVisibility(View.GONE);
            vh.mCourseDialogCardOriTime.setVisibility(View.VISIBLE);
        } else {
            vh.mCourseDialogCardOriTime.setVisibility(View.GONE);
            vh.mCardOpsPlayingRole.setVisibility(View.GONE);
            vh.mCardOpsUnplayingRole.setVisibility(View.VISIBLE);
            // 显示该句台词所属角色的头像
            if (roleInfo != null) {
                // Takes the 100x100 thumbnail address from the role's thumbnail data; an empty
                // result skips loading.
                String imgPath = GsonHelper.getAsString(roleInfo.thumbnail, "100x100");
                if (!TextUtils.isEmpty(imgPath)) {
                    PicassoEx.with(context).load(imgPath).into(vh.mRolePhoto);
                }
            }
        }
    }


    /**
     * Copies the list into an array, sorts it by time_begin ascending, then appends each item to
     * the end, so items already present stay ahead of the new ones.
     */
    public void addAll(List<DialogItem> dialogItems) {
        DialogItem[] dialogArray = new DialogItem[dialogItems.size()];
        dialogItems.toArray(dialogArray);
        try {
            Arrays.sort(dialogArray, new Comparator<Object>() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return ((DialogItem) lhs).time_begin - ((DialogItem) rhs).time_begin;
                }
            });
        } catch (Exception e) {
            // If sorting throws, the trace is printed and the items are appended in the order
            // given.
            e.printStackTrace();
        }
        // Each append sends an insert notice, and a full change notice follows after the loop.
        for (DialogItem dialogItem : dialogArray) {
            dialogItemList.add(dialogItem);
            notifyItemInserted(dialogItemList.size() - 1);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        dialogItemList.clear();
        notifyDataSetChanged();
    }

    public DialogItem getItem(int i) {
        // Returns null for an index at or past the end instead of throwing.
        return i < dialogItemList.size() ? dialogItemList.get(i) : null;
    }

    @Override
    public long getItemId(int position) {
        return dialogItemList.get(position).dialog_id;
    }

    @Override
    public int getItemCount() {
        return dialogItemList.size();
    }

    /**
     * Linear search by dialog_id; a null item or no match returns 0, so a missing item looks the
     * same as the first card.
     */
    public int indexOf(DialogItem dialogItem) {
        if (dialogItem != null) {
            for (int i = 0; i < dialogItemList.size(); i++) {
                if (dialogItem.dialog_id == dialogItemList.get(i).dialog_id) {
                    return i;
                }
            }
        }
        return 0;
    }
}
