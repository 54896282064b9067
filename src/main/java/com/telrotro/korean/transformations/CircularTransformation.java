/*
 * Turns a Picasso image into a circle by cutting it with roundPx, after first enlarging images
 * shorter than limitHeight to that height; key() supplies the cache key.
 */
package com.telrotro.korean.transformations;

import android.graphics.Bitmap;

import com.mofun.utils.ImageUtil;

public class CircularTransformation extends BaseTransformation{
    int roundPx = 0;
    String key = null;
    private final int limitHeight;
    public CircularTransformation(String key,int limitHeight,int cutRadio) {
        this.key = key;
        this.roundPx = cutRadio;
        this.limitHeight = limitHeight;
    }

    public CircularTransformation(String key,int cutRadio) {
        this.key = key;
        this.roundPx = cutRadio;
        this.limitHeight = 0;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        return transform(source, true);
    }

    @Override
    public Bitmap transform(Bitmap source, boolean isRecycleInputBitmap) {
        // With limitHeight 200, a source 150 high is scaled up and one 300 high is cut as is;
        // limitHeight 0 never scales.
        boolean isNeedTransform = limitHeight > 0 && limitHeight  > source.getHeight();
        Bitmap scaledBitmap;
        if (isNeedTransform) {
            scaledBitmap = ImageUtil.scaleFitHeight(source, limitHeight);
        } else
            scaledBitmap = source;
        Bitmap transformedBitmap = ImageUtil.cutToCircle(scaledBitmap,roundPx);
        // The one-argument transform passes true, because Picasso's transform must release its
        // input when it returns a new bitmap.
        if (!source.isRecycled() && isRecycleInputBitmap) {
            source.recycle();
        }
        // The intermediate bitmap is recycled only when it was created here, so source is never
        // recycled twice.
        if (isNeedTransform &&  !scaledBitmap.isRecycled())
            scaledBitmap.recycle();
        return transformedBitmap;
    }

    @Override
    public String key() {
        return key;
    }
}
