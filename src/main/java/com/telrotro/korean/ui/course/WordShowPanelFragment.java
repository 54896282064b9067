/*
 * Shows a dialog of search results for one word, with each row offering sound playback and a
 * favourite button. newInstance stores the search inputs as arguments. onResume sizes the window
 * and starts searchWord, which replaces the word list and adapter and fills the list from
 * CourseApi.searchWord on the main thread. The adapter reads the shared words field to build rows.
 * A favourite tap calls CourseApi.addEvenWord, and success is passed through handler, which marks
 * the word and redraws the list.
 */
package com.telrotro.korean.ui.course;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.telrotro.korean.R;
import com.telrotro.korean.dto.Word;
import com.telrotro.korean.dto.teacher.WordTrans;
import com.telrotro.korean.server.api3.CourseApi;
import com.telrotro.korean.util.ToastUtils;
import com.telrotro.korean.widget.WordPlayerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

public class WordShowPanelFragment extends DialogFragment {
    /**
     * Values of Message.what that handler switches on.
     */
    private static final int FAV_SUCCESS = 1;
    private static final int FAV_FAILED = 2;

    private ListView mWordList;
    private WordShowAdapter adapter;
    private TextView mErrMsg;
    private FrameLayout mLoadingWrapper;
    /**
     * Backing list for the adapter. Each searchWord call replaces it with a new empty list.
     */
    private List<Word> words;

    /**
     * Arguments survive re-creation of the fragment. onResume later reads width, height and word,
     * and the favourite click reads course_id and section_id.
     */
    static WordShowPanelFragment newInstance(String word, int width, int height, long mCourseId, long mSectionId) {
        WordShowPanelFragment f = new WordShowPanelFragment();
        Bundle args = new Bundle();
        args.putString("word", word);
        args.putInt("width", width);
        args.putInt("height", height);
        args.putLong("course_id", mCourseId);
        args.putLong("section_id", mSectionId);
        f.setArguments(args);
        return f;
    }

    /**
     * The handler runs on the looper of the thread that creates the fragment. The favourite
     * observer below has no observeOn, so its onNext sends a message here instead of changing the
     * list and adapter directly.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FAV_SUCCESS:
                    ToastUtils.show(R.string.fav_success, Toast.LENGTH_SHORT);
                    // obj is the word of the tapped row. Setting in_oven to 1 makes getView draw
                    // that row as already favourited, with a click listener that does nothing.
                    ((Word) msg.obj).in_oven = 1;
                    adapter.notifyDataSetChanged();
                    break;
                case FAV_FAILED:
                    break;

            }

        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestFeature must come before the dialog's content is set, and onCreateView runs
        // before that happens.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the inflated layout's own drawing visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.word_show_panel, container);
        mLoadingWrapper = (FrameLayout) view.findViewById(R.id.loading_wrapper);
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });
        mWordList = (ListView) view.findViewById(R.id.word_list);
        mErrMsg = (TextView) view.findViewById(R.id.err_msg);
        TextView alphabet = (TextView) view.findViewById(R.id.alphabet);
        alphabet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the alphabet screen opens, so it is not shown
                // over that screen.
                getDialog().dismiss();
                Intent intent = new Intent(getActivity(), AlphabetActivity.class);
                getActivity().startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        // The window size is set after the dialog is shown, which overrides its default size. The
        // search runs again on every resume, so the list and adapter are rebuilt each time.
        getDialog().getWindow().setLayout(getArguments().getInt("width"), getArguments().getInt("height"));
        searchWord(getArguments().getString("word"));
        super.onResume();
    }

    private void searchWord(final String word) {
        // A new list and a new adapter are installed before the request, so the list view shows no
        // earlier results while loading.
        words = new ArrayList<>();
        adapter = new WordShowAdapter();
        mWordList.setAdapter(adapter);
        mLoadingWrapper.setVisibility(View.VISIBLE);
        // observeOn moves all three callbacks to the main thread, because they change views.
        CourseApi.searchWord(word).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<Word>>() {
            @Override
            public void onCompleted() {
                // The loading overlay is hidden on both completion and error. An error shows no
                // message in the dialog.
                mLoadingWrapper.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                mLoadingWrapper.setVisibility(View.GONE);
            }

            @Override
            public void onNext(List<Word> wordList) {
                // A null or empty result shows the error text and leaves the list empty.
                // onCompleted still hides the loading overlay afterwards.
                if (wordList == null || wordList.size() <= 0) {
                    mErrMsg.setVisibility(View.VISIBLE);
                    return;
                }
                words.addAll(wordList);
                adapter.notifyDataSetChanged();
                mErrMsg.setVisibility(View.GONE);
            }


        });
    }

    /**
     * Reads the fragment's words field on every call, so it always reflects the list from the
     * latest searchWord.
     */
    public class WordShowAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return words.size();
        }

        @Override
        public Object getItem(int position) {
            return words.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The word's own id is used as the row id.
            return words.get(position).id;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // A new row is inflated only when there is no view to recycle. The holder is stored as
            // the tag so a recycled row can reuse its bound views.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.word_show_item, parent, false);
                vh = new ViewHolder(convertView);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            final Word word = words.get(position);
            // A non-empty mark is appended in parentheses, for example word "A" with mark "v"
            // gives "A(v)". An empty mark gives just "A".
            vh.mKorean.setText(word.word + (!TextUtils.isEmpty(word.mark) ? "(" + word.mark + ")" : ""));
            List<WordTrans> trans = word.trans;
            // A recycled row still holds the previous word's translation views, so they are
            // removed before the new ones are added.
            vh.mChineseWrapper.removeAllViews();
            for (WordTrans t : trans) {
                TextView mChineseTextView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.word_item_textview, null);
                // kr and cn are joined with no separator, for example kr "a" and cn "b" give "ab".
                // An empty kr shows only cn.
                mChineseTextView.setText(!TextUtils.isEmpty(t.kr) ? (t.kr + t.cn) : t.cn);
                vh.mChineseWrapper.addView(mChineseTextView);
            }
            if (TextUtils.isEmpty(word.sound)) {
                // INVISIBLE rather than GONE keeps the speaker's space, so the row layout stays
                // the same with or without sound.
                vh.mSpeaker.setVisibility(View.INVISIBLE);
            } else {
                vh.mSpeaker.setVisibility(View.VISIBLE);
            }
            // A final copy lets the click listeners and the observer reach this row's views.
            final ViewHolder holder = vh;
            vh.mKoreanWrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.mSpeaker.playUrl(word.sound);
                }
            });
            // Only in_oven equal to 0 counts as not favourited; any other value takes the
            // favourited branch. Both branches replace the listener, because a recycled row may
            // carry the other branch's listener.
            if (word.in_oven == 0) {
                vh.mFav.setBackgroundResource(R.drawable.search_word_fav_bg);
                vh.mFav.setText(getString(R.string.favorite));
                vh.mFav.setTextColor(Color.parseColor("#4eb2fc"));
                vh.mFavWrapper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The request is built from the word id and the section and course ids
                        // stored in the arguments.
                        CourseApi.addEvenWord(word.id, getArguments().getLong("section_id"), getArguments().getLong("course_id")).subscribe(new Observer<HashMap>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                // A failed request shows the exception's message in a toast. The
                                // row stays unfavourited, so the user can tap again.
                                ToastUtils.show(e.getMessage(), Toast.LENGTH_SHORT);
                            }

                            @Override
                            public void onNext(HashMap hashMap) {
                                // A no-op listener replaces the tap handler right away, so further
                                // taps send no more requests before the row is redrawn.
                                holder.mFavWrapper.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                });
                                // Message.obtain takes a message from the shared pool rather than
                                // allocating one.
                                Message message = Message.obtain();
                                message.what = FAV_SUCCESS;
                                message.obj = word;
                                handler.sendMessage(message);
                            }
                        });
                    }
                });
            } else {
                vh.mFav.setBackgroundResource(R.drawable.search_word_unfav_bg);
                vh.mFav.setText(getString(R.string.word_faved));
                vh.mFav.setTextColor(Color.parseColor("#969696"));
                // A no-op listener overrides any favourite handler left on a recycled row.
                vh.mFavWrapper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
            return convertView;
        }

        /**
         * The fields are not private because ButterKnife's injector assigns them directly. The
         * constructor fills all six from the row view.
         */
        class ViewHolder {
            @InjectView(R.id.korean)
            TextView mKorean;
            @InjectView(R.id.speaker)
            WordPlayerView mSpeaker;
            @InjectView(R.id.korean_wrapper)
            RelativeLayout mKoreanWrapper;
            @InjectView(R.id.fav)
            TextView mFav;
            @InjectView(R.id.fav_wrapper)
            FrameLayout mFavWrapper;
            @InjectView(R.id.chinese_wrapper)
            LinearLayout mChineseWrapper;

            ViewHolder(View view) {
                ButterKnife.inject(this, view);
            }
        }
    }
}
