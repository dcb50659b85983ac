package com.fenvarex.fm.utils;

import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Universal Image Loader with one set of options (memory and disk cache). The loader must have been
 * initialised (MoWangApplition.onCreate).
 */
public class ImageLoaderTools {

    private final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    public void displayImage(String uri, ImageView imageView) {
        ImageLoader.getInstance().displayImage(uri, imageView, options);
    }

    /**
     * An empty uri is not loaded, so the listener never gets a null bitmap for it.
     */
    public void loadImage(String uri, ImageLoadingListener listener) {
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        ImageLoader.getInstance().loadImage(uri, options, listener);
    }
}
