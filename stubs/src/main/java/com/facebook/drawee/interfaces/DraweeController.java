// Stand-in for Fresco's DraweeController (Fresco's pipeline cannot run on the JVM): what a
// SimpleDraweeView is to load.
package com.facebook.drawee.interfaces;

import com.facebook.imagepipeline.request.ImageRequest;

public interface DraweeController {
    ImageRequest getImageRequest();
}
