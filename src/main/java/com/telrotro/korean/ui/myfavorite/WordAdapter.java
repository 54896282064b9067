/*
 * Binds a user's favorite words into a RecyclerView with head and footer rows, expanding at most
 * one word's translations at a time and deleting favorites through the server. The list given to
 * the constructor is kept by reference, so the fragment that owns it and this adapter see the same
 * contents. Each item bind wires click handlers that do one of three things: play the word's
 * sound, toggle the detail panel through openPosition, or call removeFavWord. After a delete, it
 * removes the word from the shared list, shifts openPosition, and redraws everything.
 */
package com.telrotro.korean.ui.myfavorite;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.telrotro.korean.R;
import com.telrotro.korean.dto.UserAuthInfo;
import com.telrotro.korean.dto.Word;
import com.telrotro.korean.dto.teacher.WordTrans;
import com.telrotro.korean.provider.personal.Personalization;
import com.telrotro.korean.server.api3.MyFavoritiesApi;
import com.telrotro.korean.util.ExceptionUtil;
import com.telrotro.korean.widget.WordPlayerView;

import java.util.HashMap;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

public class WordAdapter extends HeadFooterAdapterEdit {
    private List<Word> items;
    /**
     * Adapter position whose translations are expanded, or -1 when none is. Positions here run one
     * ahead of list indices.
     */
    int openPosition = -1;

    protected WordAdapter(List<Word> items,Context mContext,boolean needShowDeleteState) {
        super(mContext,needShowDeleteState);
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeadViewHolder(ViewGroup parent) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.myfavorities_top_item, parent, false);
        return new HeadFooterAdapter.HeadViewHolder(v);
    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.myfavorities_end_item, parent, false);
        return new HeadFooterAdapter.FootViewHolder(v);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.myfavorities_word_group_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindHeadViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {

    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        final ViewHolder holder = (ViewHolder) viewHolder;
        holder.root=((ViewHolder) viewHolder).mMyfavoritiesWordShow;
        super.onBindItemViewHolder(holder,position);
        // Bound positions are one more than list indices, so position 1 shows items.get(0). This
        // offset is why removedPosition below adds 1 to indexOf.
        final Word word = items.get(position-1);
        holder.itemView.setTag(word);

        holder.mMyfavoritiesWord.setText(word.word);
        List<WordTrans> trans=word.trans;
        // Rows are recycled, so translation views left from the previous word are removed before
        // this word's are added.
        holder.mMyfavoritiesWordDetial.removeAllViews();
        for(WordTrans t:trans){
            TextView mChineseTextView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.word_item_textview, null);
            // With empty Korean text only the Chinese is shown. Otherwise the Korean and Chinese
            // are joined with no separator between them.
            mChineseTextView.setText(TextUtils.isEmpty(t.kr)?t.cn:t.kr + t.cn);
            holder.mMyfavoritiesWordDetial.addView(mChineseTextView);
        }
        holder.mMyfavoritiesWordDetial.setVisibility(openPosition == position ? View.VISIBLE : View.GONE);

        holder.mSpeakerWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.mSpeaker.playUrl(word.sound);
            }
        });

        holder.mMyfavoritiesWordTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the open row closes it; tapping another row opens that one. The full
                // redraw then collapses the previously open row, because every bind sets
                // visibility from openPosition.
                if(openPosition==position){
                    holder.mMyfavoritiesWordDetial.setVisibility(View.GONE);
                    openPosition=-1;
                }else{
                    holder.mMyfavoritiesWordDetial.setVisibility(View.VISIBLE);
                    openPosition=position;
                }
               notifyDataSetChanged();
            }
        });

        /**
         * 删除收藏
         */
        holder.mDeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserAuthInfo userAuthInfo = Personalization.get().getUserAuthInfo();
                // Replies are observed on the main thread, so the list mutation and redraw in
                // onNext run on the UI thread.
                MyFavoritiesApi.removeFavWord(userAuthInfo.getId(), word.id).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<HashMap>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ExceptionUtil.handleException(mContext,e);
                    }

                    @Override
                    public void onNext(HashMap hashMap) {
                        if (hashMap != null) {
                            // A reply without a non-null "id" entry is treated as not removed and
                            // leaves the list untouched.
                            if(hashMap.get("id")!=null){
                                // If the word is no longer in the list, indexOf gives -1, making
                                // removedPosition 0 and skipping the openPosition update. Example:
                                // with openPosition 5 and the word at index 2, removedPosition is
                                // 3, so openPosition becomes 4 and stays on the same word.
                                int removedPosition = items.indexOf(word) + 1;
                                items.remove(word);
                                if (removedPosition > 0) {
                                    if (removedPosition == openPosition) {
                                        openPosition = -1;
                                    } else if (removedPosition < openPosition) {
                                        openPosition--;
                                    }
                                }
                                notifyDataSetChanged();
                            }

                        }
                    }
                });
            }
        });
    }

    @Override
    public void onBindFootViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

    }



    @Override
    public int getDataCount() {
        // A null list counts as zero data rows.
        return items==null?0:items.size();
    }

    /**
     * Row holder for one favorite word. Its root is pointed at mMyfavoritiesWordShow during each
     * bind, before the superclass bind runs.
     */
    public static class ViewHolder extends HeadFooterAdapterEdit.ItemViewHolder {
        @InjectView(R.id.delete_btn)
        RelativeLayout mDeleteBtn;
        @InjectView(R.id.myfavorities_word)
        TextView mMyfavoritiesWord;
        @InjectView(R.id.speaker)
        WordPlayerView mSpeaker;
        @InjectView(R.id.myfavorities_word_title)
        LinearLayout mMyfavoritiesWordTitle;
        @InjectView(R.id.myfavorities_word_voice)
        LinearLayout mMyfavoritiesWordVoice;
        @InjectView(R.id.myfavorities_word_detial)
        LinearLayout mMyfavoritiesWordDetial;
        @InjectView(R.id.myfavorities_word_show)
        LinearLayout mMyfavoritiesWordShow;
        @InjectView(R.id.speaker_wrapper)
        LinearLayout mSpeakerWrapper;

        ViewHolder(View view) {
            super(view);
            // Fills the annotated fields from this row view, so every listed id must exist in
            // myfavorities_word_group_item.
            ButterKnife.inject(this, view);
        }
    }
}
