/*
 * Shows local or remote images with Picasso, scaled down to at most the screen width, and reports
 * the outcome to a listener. showCompressImage only prepares the load, and nothing loads until a
 * listener is set on the returned request. The class also holds a shared table mapping image MIME
 * types to bitmap compress formats.
 */
package com.telrotro.korean.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.telrotro.korean.R;
import com.telrotro.korean.core.MEException;
import com.telrotro.korean.devices.DisplayAdapter;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ImageUtil {
    /** 图片 MIME 类型对应的压缩格式 */
    public static final Map<String, Bitmap.CompressFormat> mImageFormat = new HashMap<>();

    static {
        mImageFormat.put("image/jpeg", Bitmap.CompressFormat.JPEG);
        mImageFormat.put("image/png", Bitmap.CompressFormat.PNG);
        mImageFormat.put("image/webp", Bitmap.CompressFormat.WEBP);
    }

    public interface ImagePicker {
        /** 图片已显示 */
        void OnSelected();

        void OnEror(MEException.MEUserFriendlyException e);
    }

    /** 一次显示请求:设置监听后才开始加载,结果在主线程回调给 ImagePicker */
    public static class CompressImageRequest {
        private ImagePicker mListener;
        private Runnable mLoad;

        public void setOnImagePickerEventListener(ImagePicker listener) {
            mListener = listener;
            // Each call starts the load again, so setting a listener twice loads the image twice.
            mLoad.run();
        }
    }

    private static final ImageUtil sInstance = new ImageUtil();

    public static ImageUtil get() {
        return sInstance;
    }

    /**
     * 把本地或网络图片缩小到不超过屏幕宽度后显示在 view(ImageView)中。
     */
    public CompressImageRequest showCompressImage(final Activity activity, String path, final View view) {
        final CompressImageRequest request = new CompressImageRequest();
        // Paths starting with "http", which includes "https", load as URLs; anything else is
        // opened as a local file.
        final RequestCreator creator = path.startsWith("http")
                ? Picasso.with(activity).load(path)
                : Picasso.with(activity).load(new File(path));
        request.mLoad = new Runnable() {
            @Override
            public void run() {
                // A height of 0 lets Picasso keep the aspect ratio, and onlyScaleDown leaves
                // images narrower than the screen at their own size.
                creator.resize(DisplayAdapter.getWidthPixels(), 0).onlyScaleDown()
                        .into((ImageView) view, new Callback() {
                            @Override
                            public void onSuccess() {
                                if (request.mListener != null) request.mListener.OnSelected();
                            }

                            @Override
                            public void onError() {
                                // Every load failure reports the same string resource, not the
                                // underlying cause.
                                if (request.mListener != null) request.mListener.OnEror(new MEException.MEUserFriendlyException(
                                        activity.getString(R.string.explain_can_not_selected_pic)));
                            }
                        });
            }
        };
        return request;
    }
}
