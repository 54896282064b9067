/*
 * Draws a translucent dark rounded box with a bar inside it whose height follows the last level
 * given, and redraws whenever setLevel is called.
 */
package com.telrotro.korean.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Microphone level meter shown while a voice message is recorded: a rounded box filled from the
 * bottom in proportion to the level (0 to MAX_LEVEL, the recorder's amplitude).
 */
public class AudioRecordMicView extends View {

    public static final int MAX_LEVEL = 13000;

    private int mLevel = 0;
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLevelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public AudioRecordMicView(Context context) {
        this(context, null);
    }

    public AudioRecordMicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFramePaint.setColor(Color.parseColor("#99000000"));
        mLevelPaint.setColor(Color.parseColor("#55c4c4"));
    }

    public void setLevel(int level) {
        // Levels are clamped to 0..MAX_LEVEL, so a louder reading just fills the bar and a
        // negative one empties it.
        mLevel = Math.max(0, Math.min(level, MAX_LEVEL));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), r = Math.min(w, h) / 8;
        mRect.set(0, 0, w, h);
        canvas.drawRoundRect(mRect, r, r, mFramePaint);
        // The bar is inset by a quarter of the width on every side, including the top and bottom.
        float pad = w / 4;
        // With w = 100, h = 200 and level 6500, pad is 25 and the bar top is 200 - 25 - 150 * 6500
        // / 13000 = 100.
        float top = h - pad - (h - 2 * pad) * mLevel / MAX_LEVEL;
        mRect.set(pad, top, w - pad, h - pad);
        canvas.drawRect(mRect, mLevelPaint);
    }
}
