/*
 * Picks one of five colored placeholder drawables, either at random or from a list position so
 * that neighbouring rows cycle through the colors in turn.
 */
package com.telrotro.korean.util;

import com.telrotro.korean.R;

import java.util.Random;

/**
 * 图片加载前后显示的彩色占位图。
 */
public class ColorfulPlaceHolder {
    private static final int[] PLACE_HOLDERS = {
            R.drawable.colorful_placeholder_0, R.drawable.colorful_placeholder_1,
            R.drawable.colorful_placeholder_2, R.drawable.colorful_placeholder_3,
            R.drawable.colorful_placeholder_4};
    private static final Random sRandom = new Random();

    public static int randomPlaceHolderRID() {
        return PLACE_HOLDERS[sRandom.nextInt(PLACE_HOLDERS.length)];
    }

    /** 按列表位置轮流取色,相邻条目颜色不同 */
    public static int getPlaceHolderRIDByPosition(int position) {
        // Java's % keeps the sign of position, so -7 % 5 is -2 and abs turns it into index 2;
        // position 7 also gives index 2.
        return PLACE_HOLDERS[Math.abs(position % PLACE_HOLDERS.length)];
    }
}
