// Stand-in for the PhotoCropper library's CropHandler (not served by Maven Central): receives the outcome
// of a capture or gallery pick followed by the system crop.
package org.hybridsquad.android.library;

import android.app.Activity;
import android.net.Uri;

public interface CropHandler {
    void onPhotoCropped(Uri uri);

    void onCropCancel();

    void onCropFailed(String message);

    CropParams getCropParams();

    Activity getContext();
}
