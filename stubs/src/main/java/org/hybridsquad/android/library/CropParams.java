// Stand-in for the PhotoCropper library's CropParams (not served by Maven Central): where the cropped
// image is written.
package org.hybridsquad.android.library;

import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class CropParams {
    public Uri uri;

    public CropParams(String fileName) {
        uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), fileName));
    }
}
