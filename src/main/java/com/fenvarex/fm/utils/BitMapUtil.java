/*
 * Fetches a URL with HttpURLConnection and decodes the body with BitmapFactory. The nested finally
 * blocks close the stream and then disconnect, on success and on error.
 */
package com.fenvarex.fm.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitMapUtil {

    /**
     * Downloads and decodes an image; null on failure. Blocks, so call it off the main thread.
     */
    public static Bitmap getImgBitmap(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try {
                InputStream in = conn.getInputStream();
                try {
                    // decodeStream gives null when the bytes are not an image, so the caller also
                    // gets null in that case.
                    return BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } finally {
                conn.disconnect();
            }
        } catch (IOException e) {
            KLog.e("getImgBitmap " + url + " " + e);
            return null;
        }
    }
}
