/*
 * Scales a Picasso image to the device's screen width and keeps its aspect ratio, so the result
 * fills the screen width whether the source is smaller or larger.
 */
package com.telrotro.korean.transformations;

import android.graphics.Bitmap;

import com.mofun.utils.ImageUtil;
import com.telrotro.korean.devices.DisplayAdapter;

public class ScaleFitWidthTransformation extends BaseTransformation {

    private String key;

    public ScaleFitWidthTransformation(String key) {
        super();
        this.key = key;
    }

    @Override
    public Bitmap transform(Bitmap source, boolean isRecycleInputBitmap) {
        int mSourceWidth = source.getWidth();
        int mSourceHeight = source.getHeight();
        int mScreenWidth = DisplayAdapter.getWidthPixels();
        // The float division keeps the ratio, where integer division would give 0 for 300/400. A
        // 400×300 source on a 1080-pixel screen becomes 1080×810.
        int height = (int)((float) mSourceHeight / mSourceWidth * mScreenWidth);
        Bitmap mTransBitmap = ImageUtil.scaleTo(source, mScreenWidth ,  height);
        // The scaled copy is a new bitmap, so the source can be released when asked.
        if (!source.isRecycled() && isRecycleInputBitmap) {
            source.recycle();
        }
        return mTransBitmap;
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
