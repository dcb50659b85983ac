/*
 * Shrinks the bitmap to a quarter of each side and reads its pixels into an int array. It then
 * runs three rounds of a row blur and a column blur, and wraps the result in a drawable.
 */
package com.fenvarex.fm.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.fenvarex.fm.MoWangApplition;

/**
 * Box blur (three passes approximate a Gaussian) of a quarter-size copy. The source bitmap, which may
 * be shared with the image cache, is only read.
 */
public class GaussianBlur {

    private static final int RADIUS = 8;
    private static final int ITERATIONS = 3;

    public static Drawable BoxBlurFilter(Bitmap bmp) {
        // A 400x300 bitmap gives 100x75. max(1, ...) keeps a side under 4 px from becoming 0,
        // which createScaledBitmap rejects.
        int width = Math.max(1, bmp.getWidth() / 4);
        int height = Math.max(1, bmp.getHeight() / 4);
        Bitmap small = Bitmap.createScaledBitmap(bmp, width, height, true);
        int[] in = new int[width * height];
        int[] out = new int[width * height];
        small.getPixels(in, 0, width, 0, 0, width, height);
        // createScaledBitmap can return the source itself when the size is unchanged, and only a
        // copy is recycled.
        if (small != bmp) {
            small.recycle();
        }
        for (int i = 0; i < ITERATIONS; i++) {
            blur(in, out, width, height);
            // The first call blurs rows and writes them transposed into out. The second blurs
            // those rows, which are the original columns, and transposes back, so in holds the
            // result after each round.
            blur(out, in, height, width);
        }
        Bitmap blurred = Bitmap.createBitmap(in, width, height, Bitmap.Config.ARGB_8888);
        return new BitmapDrawable(MoWangApplition.getInstance().getResources(), blurred);
    }

    /**
     * Blurs each row of in and writes it transposed into out, so two calls blur both directions.
     */
    private static void blur(int[] in, int[] out, int width, int height) {
        // The window is 17 pixels and each sum is divided by it with truncation. The index is
        // clamped, so the first pixel counts once for each window position left of the edge.
        int size = 2 * RADIUS + 1;
        int inIndex = 0;
        for (int y = 0; y < height; y++) {
            int outIndex = y;
            int ta = 0, tr = 0, tg = 0, tb = 0;
            for (int i = -RADIUS; i <= RADIUS; i++) {
                int rgb = in[inIndex + Math.min(Math.max(i, 0), width - 1)];
                ta += (rgb >> 24) & 0xff;
                tr += (rgb >> 16) & 0xff;
                tg += (rgb >> 8) & 0xff;
                tb += rgb & 0xff;
            }
            for (int x = 0; x < width; x++) {
                out[outIndex] = ((ta / size) << 24) | ((tr / size) << 16) | ((tg / size) << 8) | (tb / size);
                // Slides the window one pixel: the pixel entering on the right is added and the
                // one leaving on the left is subtracted, both clamped to the row.
                int rgb1 = in[inIndex + Math.min(x + RADIUS + 1, width - 1)];
                int rgb2 = in[inIndex + Math.max(x - RADIUS, 0)];
                ta += ((rgb1 >> 24) & 0xff) - ((rgb2 >> 24) & 0xff);
                tr += ((rgb1 >> 16) & 0xff) - ((rgb2 >> 16) & 0xff);
                tg += ((rgb1 >> 8) & 0xff) - ((rgb2 >> 8) & 0xff);
                tb += (rgb1 & 0xff) - (rgb2 & 0xff);
                outIndex += height;
            }
            inIndex += width;
        }
    }
}
