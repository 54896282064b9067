// Stand-in for Fresco's GenericDraweeHierarchy (Fresco's pipeline cannot run on the JVM): the drawable
// whose level shows the download progress (0 to 10000).
package com.facebook.drawee.generic;

import android.graphics.drawable.Drawable;

public class GenericDraweeHierarchy {
    private final Drawable progressBarImage;

    GenericDraweeHierarchy(Drawable progressBarImage) {
        this.progressBarImage = progressBarImage;
    }

    public Drawable getProgressBarImage() {
        return progressBarImage;
    }
}
