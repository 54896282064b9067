/*
 * Blurs a bitmap by running a box blur over every row and then every column, three times over,
 * which approximates a Gaussian blur. Each row pass reads pix and writes tmp, and each column pass
 * reads tmp and writes back to pix, so the result is in pix after every pair of passes.
 */
package com.telrotro.korean.util;

import android.graphics.Bitmap;

/**
 * 快速模糊:水平、垂直各做三遍盒式模糊(近似高斯模糊)。
 */
public class FastBlur {

    /**
     * @param canReuseInBitmap true 时直接在 sentBitmap 上模糊,否则先复制一份
     * @return 模糊后的图片,radius < 1 时返回 null
     */
    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        if (radius < 1) return null;
        // setPixels needs a mutable bitmap, so an immutable one is copied as ARGB_8888 even when
        // reuse is allowed.
        Bitmap bitmap = canReuseInBitmap && sentBitmap.isMutable() ? sentBitmap
                : sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pix = new int[w * h];
        int[] tmp = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pix, tmp, w, h, 1, w, radius);   // 行方向
            // Swapping len and lines and stepping by w walks columns: line c starts at index c and
            // moves w ints per pixel.
            boxBlur(tmp, pix, h, w, w, 1, radius);   // 列方向
        }
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * 对 lines 条长度为 len 的线做盒式模糊。step 为线内相邻像素的间隔,lineStep 为相邻两线起点的间隔。
     */
    private static void boxBlur(int[] src, int[] dst, int len, int lines, int step, int lineStep, int r) {
        int div = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            int a = 0, red = 0, g = 0, b = 0;
            for (int i = -r; i <= r; i++) {
                // clamp repeats the edge pixel past the ends; with r = 2 the first window reads
                // pixels 0, 0, 0, 1, 2.
                int p = src[base + clamp(i, len) * step];
                a += p >>> 24; red += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
            }
            for (int i = 0; i < len; i++) {
                // The average is written before the window slides, so output i covers i-r..i+r;
                // then pixel i+r+1 enters the sums and pixel i-r leaves them.
                dst[base + i * step] = ((a / div) << 24) | ((red / div) << 16) | ((g / div) << 8) | (b / div);
                int in = src[base + clamp(i + r + 1, len) * step];
                int out = src[base + clamp(i - r, len) * step];
                a += (in >>> 24) - (out >>> 24);
                red += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }
}
