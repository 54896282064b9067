/*
 * Base class for Picasso transformations that adds a second transform which lets the caller decide
 * whether the input bitmap is recycled.
 */
package com.telrotro.korean.transformations;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.telrotro.korean.R;
import com.squareup.picasso.Transformation;

public abstract class BaseTransformation implements Transformation {

    public abstract Bitmap transform( Bitmap inBitmap, boolean isRecycleInputBitmap);

    /**
     * Applies this transformation to the given drawable without recycling it.
     */
    public Bitmap transform(Resources res, int drawable) {
        // The cast requires the resource to be a BitmapDrawable. Recycling is turned off because
        // the bitmap belongs to the resource's drawable.
        Bitmap bitmap = ((BitmapDrawable)res.getDrawable(drawable)).getBitmap();
        return transform(bitmap,false);
    }
}
