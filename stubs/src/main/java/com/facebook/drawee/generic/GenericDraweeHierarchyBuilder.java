// Stand-in for Fresco's GenericDraweeHierarchyBuilder (see GenericDraweeHierarchy).
package com.facebook.drawee.generic;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class GenericDraweeHierarchyBuilder {
    private Drawable progressBarImage;

    /**
     * Ignored here; Fresco's builder keeps them for resource-id drawables.
     */
    public GenericDraweeHierarchyBuilder(Resources resources) {
    }

    public GenericDraweeHierarchyBuilder setProgressBarImage(Drawable progressBarImage) {
        this.progressBarImage = progressBarImage;
        return this;
    }

    public GenericDraweeHierarchy build() {
        return new GenericDraweeHierarchy(progressBarImage);
    }
}
