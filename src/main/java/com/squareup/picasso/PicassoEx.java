package com.squareup.picasso;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Picasso 的扩展：空地址不抛异常而是显示占位图，并公开 unfit()。
 */
public class PicassoEx {
    private final Picasso picasso;

    private PicassoEx(Picasso picasso) {
        this.picasso = picasso;
    }

    public static PicassoEx with(Context context) {
        return new PicassoEx(Picasso.with(context));
    }

    public RequestCreatorEx load(String path) {
        return new RequestCreatorEx(picasso, path == null || path.trim().length() == 0 ? null : Uri.parse(path), 0);
    }

    public RequestCreatorEx load(File file) {
        return new RequestCreatorEx(picasso, file == null ? null : Uri.fromFile(file), 0);
    }

    public RequestCreatorEx load(int resourceId) {
        return new RequestCreatorEx(picasso, null, resourceId);
    }

    public static class RequestCreatorEx extends RequestCreator {
        RequestCreatorEx(Picasso picasso, Uri uri, int resourceId) {
            super(picasso, uri, resourceId);
        }

        /** 取消 fit() 的延迟测量。 */
        @Override
        public RequestCreatorEx unfit() {
            super.unfit();
            return this;
        }
    }
}
