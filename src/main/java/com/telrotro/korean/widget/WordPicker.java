package com.telrotro.korean.widget;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Makes each word (a run of characters between spaces) of a TextView tappable. A tapped word is
 * coloured selectedTextColor (the previous pick loses its colour) and handed to the listener;
 * words the matcher accepts are coloured highLightColor. The TextView needs a movement method
 * such as LinkMovementMethod for the taps to arrive.
 */
public class WordPicker {

    public interface OnWordPickListener {
        void onWordPick(String selectedText, TextView textView);
    }

    public interface IHighlightMatcher {
        boolean match(String text);
    }

    public static class WordPickerOptions {
        public int selectedTextColor;
        public int highLightColor;
        public OnWordPickListener wordPickListener;
        public IHighlightMatcher highlightMatcher;
    }

    private static final Pattern WORD = Pattern.compile("\\S+");

    public static void markWordsToPickable(final TextView textView, final WordPickerOptions options) {
        CharSequence text = textView.getText();
        final Spannable spannable = text instanceof Spannable ? (Spannable) text : new SpannableString(text);
        final ForegroundColorSpan[] selected = new ForegroundColorSpan[1];
        Matcher m = WORD.matcher(text);
        while (m.find()) {
            final int start = m.start();
            final int end = m.end();
            final String word = m.group();
            if (options.highlightMatcher != null && options.highlightMatcher.match(word)) {
                spannable.setSpan(new ForegroundColorSpan(options.highLightColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (selected[0] != null) {
                        spannable.removeSpan(selected[0]);
                    }
                    selected[0] = new ForegroundColorSpan(options.selectedTextColor);
                    spannable.setSpan(selected[0], start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (options.wordPickListener != null) {
                        options.wordPickListener.onWordPick(word, textView);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Keeps the text's own colour and no underline.
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (spannable != text) {
            textView.setText(spannable, TextView.BufferType.SPANNABLE);
        }
    }
}
