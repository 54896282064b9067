/*
 * Copies views out of a favorite-word row layout into the fields of a WordAdapter.ViewHolder, and
 * clears them again. inject looks up each id through the given ButterKnife finder and casts the
 * result to the field's declared type. reset sets all eight of those fields back to null.
 */
package com.telrotro.korean.ui.myfavorite;

import butterknife.ButterKnife;

import com.telrotro.korean.R;

public class WordAdapter$ViewHolder$$ViewInjector {

    /**
     * findRequiredView fails with the quoted field name when an id is absent from the source. A
     * row layout lacking any of these ids therefore stops row creation instead of leaving a null
     * field for binding code to trip over later.
     */
    public static void inject(ButterKnife.Finder finder, final com.telrotro.korean.ui.myfavorite.WordAdapter.ViewHolder target, Object source) {
                    android.view.View view;

                            view = finder.findRequiredView(source, R.id.delete_btn, "field 'mDeleteBtn'");
                            target.mDeleteBtn = (android.widget.RelativeLayout) view;
            
                            view = finder.findRequiredView(source, R.id.myfavorities_word, "field 'mMyfavoritiesWord'");
                            target.mMyfavoritiesWord = (android.widget.TextView) view;
            
                            view = finder.findRequiredView(source, R.id.speaker, "field 'mSpeaker'");
                            // Each cast must match the widget actually declared in the layout. For
                            // example, if the speaker id pointed at a plain view rather than a
                            // WordPlayerView, this line would throw ClassCastException.
                            target.mSpeaker = (com.telrotro.korean.widget.WordPlayerView) view;
            
                            view = finder.findRequiredView(source, R.id.myfavorities_word_title, "field 'mMyfavoritiesWordTitle'");
                            target.mMyfavoritiesWordTitle = (android.widget.LinearLayout) view;
            
                            view = finder.findRequiredView(source, R.id.myfavorities_word_voice, "field 'mMyfavoritiesWordVoice'");
                            target.mMyfavoritiesWordVoice = (android.widget.LinearLayout) view;
            
                            view = finder.findRequiredView(source, R.id.myfavorities_word_detial, "field 'mMyfavoritiesWordDetial'");
                            target.mMyfavoritiesWordDetial = (android.widget.LinearLayout) view;
            
                            view = finder.findRequiredView(source, R.id.myfavorities_word_show, "field 'mMyfavoritiesWordShow'");
                            target.mMyfavoritiesWordShow = (android.widget.LinearLayout) view;
            
                            view = finder.findRequiredView(source, R.id.speaker_wrapper, "field 'mSpeakerWrapper'");
                            target.mSpeakerWrapper = (android.widget.LinearLayout) view;
            }

    /**
     * Drops the holder's references to the row views. After this, any binding code that touches
     * these fields would hit null until inject runs again.
     */
    public static void reset(com.telrotro.korean.ui.myfavorite.WordAdapter.ViewHolder target) {
                                    target.mDeleteBtn = null;
                                    target.mMyfavoritiesWord = null;
                                    target.mSpeaker = null;
                                    target.mMyfavoritiesWordTitle = null;
                                    target.mMyfavoritiesWordVoice = null;
                                    target.mMyfavoritiesWordDetial = null;
                                    target.mMyfavoritiesWordShow = null;
                                    target.mSpeakerWrapper = null;
                        }
}
