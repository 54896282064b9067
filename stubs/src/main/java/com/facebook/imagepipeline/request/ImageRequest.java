// Stand-in for Fresco's ImageRequest (Fresco's image pipeline needs its Android-only native libraries,
// so it cannot run on the JVM): the source of one image.
package com.facebook.imagepipeline.request;

import android.net.Uri;

public class ImageRequest {
    private final Uri sourceUri;

    ImageRequest(Uri sourceUri) {
        this.sourceUri = sourceUri;
    }

    public Uri getSourceUri() {
        return sourceUri;
    }
}
