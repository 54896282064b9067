/*
 * Enlarges Picasso images that are shorter than limitHeight to that height and leaves all others
 * untouched, returning the same object; limitHeight 0 turns scaling off.
 */
package com.telrotro.korean.transformations;

import android.graphics.Bitmap;

import com.mofun.utils.ImageUtil;

public class ScaleFitHeightTransformation extends BaseTransformation {
    String key = null;
    private final int limitHeight;

    public ScaleFitHeightTransformation(String key,int limitHeight) {
        this.key = key;
        this.limitHeight = limitHeight;
    }

    public ScaleFitHeightTransformation(String key) {
        this.key = key;
        this.limitHeight = 0;
    }

    @Override
    public Bitmap transform( Bitmap source, boolean isRecycleInputBitmap) {
        // With limitHeight 400, a source 250 high is scaled and one 500 high is returned as is.
        boolean isNeedTransform = limitHeight > 0 && limitHeight  > source.getHeight();
        Bitmap transformedBitmap = null;
        if (isNeedTransform) {
            transformedBitmap = ImageUtil.scaleFitHeight(source, limitHeight);
            // Recycling happens only in the scaling branch, because Picasso needs the unchanged
            // source when it is returned.
            if (!source.isRecycled()  && isRecycleInputBitmap) {
                source.recycle();
            }
            source = transformedBitmap;
        }
        return source;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        return transform(source, true);
    }

    @Override
    public String key() {
        return key;
    }
}
