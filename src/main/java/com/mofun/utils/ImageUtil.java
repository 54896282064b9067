package com.mofun.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

public class ImageUtil {

    /** 按比例缩放到指定高度 */
    public static Bitmap scaleFitHeight(Bitmap source, int height) {
        int width = Math.max(1, Math.round((float) source.getWidth() * height / source.getHeight()));
        return scaleTo(source, width, height);
    }

    public static Bitmap scaleTo(Bitmap source, int width, int height) {
        return Bitmap.createScaledBitmap(source, width, height, true);
    }

    /** 从中间截取正方形后切成圆形;roundPx > 0 时为圆角半径,否则为整圆 */
    public static Bitmap cutToCircle(Bitmap source, int roundPx) {
        int side = Math.min(source.getWidth(), source.getHeight());
        int left = (source.getWidth() - side) / 2, top = (source.getHeight() - side) / 2;
        float radius = roundPx > 0 ? roundPx : side / 2f;
        return clip(source, new Rect(left, top, left + side, top + side), side, side, radius, 0xFF000000);
    }

    /**
     * 圆角图片。width/height 为 0 时用原图尺寸,否则把原图缩放到该尺寸;color 为遮罩颜色(只取 RGB)。
     */
    public static Bitmap fillet(int color, Bitmap source, int width, int height, int roundPx) {
        int w = width > 0 ? width : source.getWidth();
        int h = height > 0 ? height : source.getHeight();
        return clip(source, new Rect(0, 0, source.getWidth(), source.getHeight()), w, h, roundPx, 0xFF000000 | color);
    }

    private static Bitmap clip(Bitmap source, Rect src, int w, int h, float radius, int color) {
        Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        RectF dst = new RectF(0, 0, w, h);
        canvas.drawRoundRect(dst, radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, src, dst, paint);
        return output;
    }
}
