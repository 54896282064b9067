/*
 * Builds image views and picks drawable ids from plain numbers: one method makes a row of
 * MAX_DIFFICULTY small views, the other maps a user level to one of three badges.
 */
package com.telrotro.korean.widget;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telrotro.korean.R;
import com.telrotro.korean.devices.DisplayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 按数值取图标资源。
 */
public class ResourceUtils {
    /** 难度的最高级 */
    public static final int MAX_DIFFICULTY = 5;

    /** 难度图标:level 个实心,其余到 MAX_DIFFICULTY 为空心 */
    public static List<ImageView> getDifficultyIndicator(Context context, int level) {
        List<ImageView> images = new ArrayList<>();
        // Each view is an 8 dp square with 2 dp to its right, converted to pixels for this screen.
        int size = DisplayAdapter.dip2px(context, 8);
        int margin = DisplayAdapter.dip2px(context, 2);
        for (int i = 0; i < MAX_DIFFICULTY; i++) {
            ImageView img = new ImageView(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.rightMargin = margin;
            img.setLayoutParams(lp);
            // Example: level 3 gives on, on, on, off, off; 0 or below gives all off, and above 5
            // all on.
            img.setImageResource(i < level ? R.drawable.difficulty_on : R.drawable.difficulty_off);
            images.add(img);
        }
        return images;
    }

    /** 用户等级的图标:1-3 级、4-6 级、7 级以上各一种 */
    public static int getLevelResourceId(int level) {
        // Checked from the top down, so 7 and above get user_level_3, while 0 and negatives fall
        // to user_level_1.
        if (level >= 7) return R.drawable.user_level_3;
        if (level >= 4) return R.drawable.user_level_2;
        return R.drawable.user_level_1;
    }
}
