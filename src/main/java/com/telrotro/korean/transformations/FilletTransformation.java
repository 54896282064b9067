/*
 * Rounds the corners of a Picasso image by calling ImageUtil.fillet with roundPx, first enlarging
 * images shorter than limitHeight to that height. limitHeight is passed as both size arguments, so
 * the two-argument constructor passes 0 for both.
 */
package com.telrotro.korean.transformations;

import android.graphics.Bitmap;

import com.mofun.utils.ImageUtil;

public class FilletTransformation extends BaseTransformation{
    int roundPx = 0;
    String key = null;
    private final int limitHeight;
    public FilletTransformation(String key,int limitHeight,int cutRadio) {
        this.key = key;
        this.roundPx = cutRadio;
        this.limitHeight = limitHeight;
    }

    public FilletTransformation(String key,int cutRadio) {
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
        boolean isNeedTransform = limitHeight > 0 && limitHeight  > source.getHeight();
        Bitmap scaledBitmap = null;
        if (isNeedTransform) {
            scaledBitmap = ImageUtil.scaleFitHeight(source, limitHeight);
        }
        // scaledBitmap stays null when no scaling was needed, so the unscaled source is filleted.
        Bitmap transformedBitmap = ImageUtil.fillet(347120, scaledBitmap == null ? source : scaledBitmap,limitHeight, limitHeight,roundPx);
        if (!source.isRecycled() && isRecycleInputBitmap) {
            source.recycle();
        }
        // Only a bitmap scaled in this call is recycled, after fillet has finished with it.
        if (isNeedTransform && scaledBitmap != null &&  !scaledBitmap.isRecycled())
            scaledBitmap.recycle();
        return transformedBitmap;
    }

    @Override
    public String key() {
        return key;
    }
}
