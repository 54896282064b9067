/*
 * Colors each "@name" mention in a comment's text.
 */
package com.telrotro.korean.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MofunTextFormatUtil {
    /** 评论中 "@用户名" 的颜色 */
    public static final int REF_USER_COLOR = 0xFF3F8FD2;
    private static final Pattern REF_USER = Pattern.compile("@[^\\s:：@]+");

    /** 评论文字:其中回复的 "@用户名" 以醒目的颜色显示 */
    public static CharSequence formatComment(String content) {
        SpannableString text = new SpannableString(content);
        Matcher m = REF_USER.matcher(content);
        while (m.find()) {
            text.setSpan(new ForegroundColorSpan(REF_USER_COLOR), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }
}
