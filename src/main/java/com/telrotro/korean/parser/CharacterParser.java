package com.telrotro.korean.parser;

import android.icu.text.Transliterator;

/**
 * 汉字转拼音：每个汉字换成它的拼音（不带声调、无空格），其他字符原样保留。
 */
public class CharacterParser {

    private final Transliterator mHanToLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");

    /**
     * Example: "中a" gives "zhonga".
     */
    public String getSelling(String chs) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < chs.length(); ) {
            int cp = chs.codePointAt(i);
            String c = new String(Character.toChars(cp));
            sb.append(Character.UnicodeScript.of(cp) == Character.UnicodeScript.HAN
                    ? mHanToLatin.transliterate(c).trim() : c);
            i += Character.charCount(cp);
        }
        return sb.toString();
    }
}
