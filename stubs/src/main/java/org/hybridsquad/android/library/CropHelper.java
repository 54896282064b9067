// Stand-in for the PhotoCropper library's CropHelper (not served by Maven Central): hands on to the
// system's camera, gallery and crop ("com.android.camera.action.CROP") intents.
package org.hybridsquad.android.library;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class CropHelper {
    private static final int REQUEST_CAMERA = 128;
    private static final int REQUEST_GALLERY = 127;
    private static final int REQUEST_CROP = 126;

    public static int getGalleryCode() {
        return REQUEST_GALLERY;
    }

    /** The camera writes the photo to the uri; the crop follows in handleResult. */
    public static Intent buildCaptureIntent(Uri uri) {
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri);
    }

    /** A gallery pick that crops and writes the result to the params' uri. */
    public static Intent buildCropFromGalleryIntent(CropParams params) {
        return cropExtras(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), params);
    }

    private static Intent buildCropIntent(Uri source, CropParams params) {
        return cropExtras(new Intent("com.android.camera.action.CROP").setDataAndType(source, "image/*"), params);
    }

    private static Intent cropExtras(Intent intent, CropParams params) {
        return intent.putExtra("crop", "true")
                .putExtra("return-data", false)
                .putExtra("outputFormat", "JPEG")
                .putExtra(MediaStore.EXTRA_OUTPUT, params.uri);
    }

    public static void handleResult(CropHandler handler, int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_CANCELED) {
            handler.onCropCancel();
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            handler.onCropFailed("result code " + resultCode);
            return;
        }
        CropParams params = handler.getCropParams();
        if (requestCode == REQUEST_CAMERA) {
            handler.getContext().startActivityForResult(buildCropIntent(params.uri, params), REQUEST_CROP);
        } else if (requestCode == REQUEST_GALLERY && !new File(params.uri.getPath()).exists()
                && data != null && data.getData() != null) {
            // the gallery gave the picture without cropping it: crop it now
            handler.getContext().startActivityForResult(buildCropIntent(data.getData(), params), REQUEST_CROP);
        } else if (requestCode == REQUEST_GALLERY || requestCode == REQUEST_CROP) {
            handler.onPhotoCropped(params.uri);
        }
    }

    public static boolean clearCachedCropFile(Uri uri) {
        return uri != null && new File(uri.getPath()).delete();
    }
}
