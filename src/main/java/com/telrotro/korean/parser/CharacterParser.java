/*
 * Converts the Chinese characters of a string to toneless lowercase pinyin with pinyin4j, one
 * character at a time, and passes every other character through.
 */
package com.telrotro.korean.parser;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音。
 */
public class CharacterParser {
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    public CharacterParser() {
        // With WITH_V the letter ü is written as v, so 绿 becomes lv.
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * 把文字中的汉字换成拼音(不带声调,多音字取第一个读音),其它字符不变。如 "韩语a" 得到 "hanyua"。
     */
    public String getSelling(String chs) {
        StringBuilder sb = new StringBuilder();
        for (char c : chs.toCharArray()) {
            String[] pinyin = null;
            try {
                // pinyin4j returns null for characters that are not Chinese, so the else branch
                // keeps them. For a character with several readings it returns all of them, and
                // only the first is used.
                pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // The checked exception concerns the output format, so it is rethrown unchecked.
                throw new IllegalStateException(e);
            }
            if (pinyin != null && pinyin.length > 0) sb.append(pinyin[0]);
            else sb.append(c);
        }
        return sb.toString();
    }
}
