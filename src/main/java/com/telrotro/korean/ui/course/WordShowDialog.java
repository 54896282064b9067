/*
 * Shows a word's card in a full-width popup. show() opens it with a loading mask, looks the word
 * up through Api2 and passes the definition to showContent. showContent fills the texts, decides
 * which buttons appear and starts loading the American pronunciation. The two MediaPlayer fields
 * and their prepared flags are shared by showContent and playvoice: a new word releases both
 * players, and playvoice then pauses, replays or lazily creates a player for each accent. The add
 * button saves the current word to the personal word box.
 */
package com.telrotro.korean.ui.course;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.telrotro.korean.R;
import com.telrotro.korean.core.MEApplication;
import com.telrotro.korean.dto.WordDefinition;
import com.telrotro.korean.dto.section.SectionDetail;
import com.telrotro.korean.event.AppEvent;
import com.telrotro.korean.provider.DataFetcher;
import com.telrotro.korean.provider.FetcherEventToCallback;
import com.telrotro.korean.provider.personal.Personalization;
import com.telrotro.korean.server.Api2;
import com.telrotro.korean.util.ExceptionUtil;
import com.telrotro.korean.util.SubscriberBase;
import com.telrotro.korean.widget.RecordingMask;
import com.umeng.analytics.MobclickAgent;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.IOException;

@Deprecated
@SuppressFBWarnings("UR_UNINIT_READ")
public class WordShowDialog {

    @InjectView(R.id.course_learn_dialog_card_word_title)
    TextView tv_word_title;
    @InjectView(R.id.course_learn_dialog_card_play_british)
    View play_british_title;
    @InjectView(R.id.course_learn_dialog_card_play_british_accent)
    LinearLayout btn_play_british_accent;
    @InjectView(R.id.course_learn_dialog_card_british_accent_text)
    TextView tv_british_accent;
    @InjectView(R.id.course_learn_dialog_card_play_american_accent)
    LinearLayout btn_play_american_accent;
    @InjectView(R.id.course_learn_dialog_card_play_american)
    View play_american_title;
    @InjectView(R.id.course_learn_dialog_card_american_accent_text)
    TextView tv_american_accent;
    @InjectView(R.id.course_learn_dialog_card_word_translation)
    TextView tv_word_translation;
    @InjectView(R.id.course_learn_dialog_card_add_to_word_box)
    View btn_add_to_word_box;
    @InjectView(R.id.course_learn_word_show_root)
    FrameLayout rootFrame;
    @InjectView(R.id.course_learn_word_show_content)
    LinearLayout content_root;
    View rootView;
    /**
     * Created in the constructor and attached to rootFrame; show keeps the content hidden behind
     * it until showContent runs.
     */
    RecordingMask.LoadingMask loading_mask;
    /**
     * Word currently shown; playvoice and the add button read it, so they need showContent to have
     * run first.
     */
    WordDefinition word;
    /**
     * Players for the two accents; each is null until created and is released with each new word.
     */
    MediaPlayer britishMediaPlayer;
    MediaPlayer americanMediaPlayer;
    /**
     * Set true only in onPrepared, so a tap never restarts a player that is still preparing.
     */
    private boolean americanPrepared;
    private boolean britishPrepared;
    private PopupWindow window;
    private ViewGroup parentView;
    private Context context;

    /**
     * The popup is focusable and as wide as its parent, with the given height. A background
     * drawable is set together with outside-touchable so that touches outside the popup can close
     * it.
     */
    public WordShowDialog(Context context, int height) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.rootView = inflater.inflate(R.layout.course_word_show, null);
        window = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, height, true);
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setOutsideTouchable(true);
        // Injection has to come before attaching the mask because rootFrame is one of the injected
        // fields.
        ButterKnife.inject(this, rootView);
        loading_mask = new RecordingMask.LoadingMask(context);
        loading_mask.attachTo(rootFrame);
    }

    public void showLoading() {
        content_root.setVisibility(View.GONE);
        loading_mask.show();
    }

    /**
     * A word with id 0 or less gets no add button, and an accent button is hidden when its voice
     * URL is empty.
     */
    public void showContent(WordDefinition wordDefinition) {
        word = wordDefinition;
        tv_word_title.setText(wordDefinition.word);
        tv_british_accent.setText(wordDefinition.phonetic_dj);
        tv_american_accent.setText(wordDefinition.phonetic_kk);
        tv_word_translation.setText(wordDefinition.simp_desc);
        loading_mask.hide();
        if (word.id <= 0) {
            btn_add_to_word_box.setVisibility(View.GONE);
        } else {
            btn_add_to_word_box.setVisibility(View.VISIBLE);
        }
        btn_add_to_word_box.setOnClickListener(new MyOnClickListener());
        content_root.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(word.voice_kk)) {
            btn_play_american_accent.setVisibility(View.GONE);
        } else {
            btn_play_american_accent.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(word.voice_dj)) {
            btn_play_british_accent.setVisibility(View.GONE);
        } else {
            btn_play_british_accent.setVisibility(View.VISIBLE);
        }
        // Both old players are released so the previous word's audio cannot keep playing. Only the
        // American player is recreated here; the British one waits for a tap.
        if (britishMediaPlayer != null) {
            britishMediaPlayer.release();
            britishMediaPlayer = null;
        }
        if (americanMediaPlayer != null) {
            americanMediaPlayer.release();
            americanMediaPlayer = null;
        }
        //预播放美式
        americanMediaPlayer = new MediaPlayer();
        americanPrepared = false;
        try {
            americanMediaPlayer.setDataSource(word.voice_kk);
            // Once prepared, the sound starts at once, so showing a word plays its American
            // pronunciation and marks the button selected.
            americanMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    americanPrepared = true;
                    mp.start();
                    btn_play_american_accent.setSelected(true);
                }
            });
            americanMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Rewinding and clearing the selection leave the player ready for the next
                    // tap.
                    americanMediaPlayer.seekTo(0);
                    btn_play_american_accent.setSelected(false);
                }
            });
            americanMediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            americanMediaPlayer.release();
            americanMediaPlayer = null;
        }
    }

    /**
     * pSectionDetail supplies the course and section ids stored on the definition; the word
     * parameter also fills a placeholder when the lookup returns null.
     */
    public void show(final String word, final SectionDetail pSectionDetail) {
        rootFrame.setVisibility(View.VISIBLE);
        window.showAtLocation(rootView, Gravity.TOP, 0, 0);
        showLoading();
        Api2.Course().searchWord(word).subscribe(new SubscriberBase<WordDefinition>() {
            @Override
            public void doOnNext(WordDefinition wordDefinition) {
                // A null result still shows a card, with the looked-up word and a not-found
                // message as its translation.
                if (wordDefinition == null) {
                    wordDefinition = new WordDefinition();
                    wordDefinition.word = word;
                    wordDefinition.simp_desc = MEApplication.get().getString(R.string.word_not_exists);
                }
                wordDefinition.from_course_id = pSectionDetail.course_id;
                wordDefinition.from_section_id = pSectionDetail.section_id;
                if (WordShowDialog.this != null)
                    showContent(wordDefinition);
            }

            @Override
            public void doOnError(Throwable e) {
                ExceptionUtil.handleException(context, e);
            }
        });
    }

    /**
     * Only hides the frame; the popup window itself is not dismissed here.
     */
    public void hide() {
        rootFrame.setVisibility(View.GONE);
    }

    @OnClick({R.id.course_learn_dialog_card_play_american_accent, R.id.course_learn_dialog_card_play_british_accent})
    public void playvoice(View v) {
        switch (v.getId()) {
            case R.id.course_learn_dialog_card_play_american_accent:
            case R.id.course_learn_dialog_card_play_american:
            case R.id.course_learn_dialog_card_american_accent_text:
                if (americanMediaPlayer != null) {
                    if (americanMediaPlayer.isPlaying()) {
                        americanMediaPlayer.pause();
                        btn_play_american_accent.setSelected(false);
                    } else {
                        if (americanPrepared) {
                            americanMediaPlayer.seekTo(0);
                            americanMediaPlayer.start();
                            btn_play_american_accent.setSelected(true);
                        }
                    }
                } else {
                    //预播放美式
                    americanMediaPlayer = new MediaPlayer();
                    americanPrepared = false;
                    try {
                        americanMediaPlayer.setDataSource(word.voice_kk);
                        americanMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                americanPrepared = true;
                                mp.start();
                                btn_play_american_accent.setSelected(true);
                            }
                        });
                        americanMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                americanMediaPlayer.seekTo(0);
                                btn_play_american_accent.setSelected(false);
                            }
                        });
                        americanMediaPlayer.prepareAsync();
                    } catch (IOException e) {
                        ExceptionUtil.handleException(context, e);
                        MobclickAgent.reportError(context, e);
                        americanMediaPlayer.release();
                        americanMediaPlayer = null;
                    }
                }
                break;
            case R.id.course_learn_dialog_card_british_accent_text:
            case R.id.course_learn_dialog_card_play_british_accent:
            case R.id.course_learn_dialog_card_play_british:
                if (britishMediaPlayer != null) {
                    if (britishMediaPlayer.isPlaying()) {
                        britishMediaPlayer.pause();
                        btn_play_british_accent.setSelected(false);
                    } else {
                        if (britishPrepared) {
                            britishMediaPlayer.seekTo(0);
                            britishMediaPlayer.start();
                            btn_play_british_accent.setSelected(true);
                        }
                    }
                } else {
                    //预播放英式
                    if (britishMediaPlayer == null) {
                        britishMediaPlayer = new MediaPlayer();
                        britishPrepared = false;
                        try {
                            britishMediaPlayer.setDataSource(word.voice_dj);
                            britishMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    britishPrepared = true;
                                    mp.start();
                                    btn_play_british_accent.setSelected(true);
                                }
                            });
                            britishMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    britishMediaPlayer.seekTo(0);
                                    btn_play_british_accent.setSelected(false);
                                }
                            });
                            britishMediaPlayer.prepareAsync();
                        } catch (IOException e) {
                            ExceptionUtil.handleException(context, e);
                            MobclickAgent.reportError(context, e);
                            britishMediaPlayer.release();
                            britishMediaPlayer = null;
                        }
                    }
                }
                break;
        }
    }

    /**
     * Records an analytics event and adds the shown word to the word box. It shows a toast on
     * success and passes errors to ExceptionUtil, checking context first because the result
     * arrives through a callback.
     */
    private class MyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            AppEvent.onEvent("collecword_learnpage_6_0");
            Personalization.get().getWordBox().add(word, new FetcherEventToCallback.FetcherCallback() {
                @Override
                public void onComplete(DataFetcher.ExecuteCompletedEvent event) {
                    if (context != null) {
                        Toast.makeText(context, MEApplication.get().getString(R.string.fav_word_success), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(DataFetcher.ErrorEvent event) {
                    if (context != null) {
                        ExceptionUtil.handleException(context, event.e);
                    }
                }
            });
        }
    }
}
