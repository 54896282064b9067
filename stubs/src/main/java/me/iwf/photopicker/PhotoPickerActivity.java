// Stand-in for the PhotoPicker library's picker screen (not served by Maven Central): hands on to the
// system gallery (and camera, when asked) and returns local file paths in "SELECTED_PHOTOS".
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import me.iwf.photopicker.utils.ImageCaptureManager;

public class PhotoPickerActivity extends Activity {
    public static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    public static final String EXTRA_SHOW_CAMERA = "SHOW_CAMERA";
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
    private ImageCaptureManager captureManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        captureManager = new ImageCaptureManager(this);
        captureManager.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        // MAX_COUNT only turns multiple selection on or off here. The system picker does not cap
        // how many images are chosen, unlike the library's own picker, which stops at MAX_COUNT.
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra(EXTRA_MAX_COUNT, 1) > 1);
        Intent chooser = Intent.createChooser(pick, null);
        if (getIntent().getBooleanExtra(EXTRA_SHOW_CAMERA, true)) {
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{captureManager.dispatchTakePictureIntent()});
        }
        startActivityForResult(chooser, 1);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        captureManager.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ArrayList<String> photos = new ArrayList<String>();
        try {
            if (resultCode == RESULT_OK && data != null && data.getClipData() != null) {
                for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                    // Each picked image is copied into the app's cache, so the returned paths
                    // point at copies. The library's picker returns the paths where the gallery
                    // keeps the images.
                    photos.add(copyToFile(data.getClipData().getItemAt(i).getUri(), i));
                }
            } else if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                photos.add(copyToFile(data.getData(), 0));
            } else if (resultCode == RESULT_OK && captureManager.getCurrentPhotoPath() != null
                    && new File(captureManager.getCurrentPhotoPath()).exists()) {
                photos.add(captureManager.getCurrentPhotoPath());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        setResult(photos.isEmpty() ? RESULT_CANCELED : RESULT_OK, new Intent().putStringArrayListExtra(KEY_SELECTED_PHOTOS, photos));
        finish();
    }

    /** The caller reads the picture as a file, so a picked content uri is copied into the cache. */
    private String copyToFile(Uri uri, int index) throws IOException {
        File file = new File(getCacheDir(), "picked_" + System.currentTimeMillis() + "_" + index + ".jpg");
        InputStream in = getContentResolver().openInputStream(uri);
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
        return file.getAbsolutePath();
    }
}
