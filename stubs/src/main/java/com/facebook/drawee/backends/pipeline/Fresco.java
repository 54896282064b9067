// Stand-in for Fresco's entry point (Fresco's image pipeline needs its Android-only native libraries, so it
// cannot run on the JVM). Images load through Picasso in SimpleDraweeView.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequest;

public class Fresco {

    /** Nothing to set up: SimpleDraweeView loads through Picasso. */
    public static void initialize(Context context) {
    }

    public static ControllerBuilder newDraweeControllerBuilder() {
        return new ControllerBuilder();
    }

    public static class ControllerBuilder {
        private ImageRequest imageRequest;

        public ControllerBuilder setImageRequest(ImageRequest imageRequest) {
            this.imageRequest = imageRequest;
            return this;
        }

        /** Picasso shows the first frame of an animation, so this has no effect here. */
        public ControllerBuilder setAutoPlayAnimations(boolean autoPlay) {
            return this;
        }

        public DraweeController build() {
            final ImageRequest request = imageRequest;
            return new DraweeController() {
                @Override
                public ImageRequest getImageRequest() {
                    return request;
                }
            };
        }
    }
}
