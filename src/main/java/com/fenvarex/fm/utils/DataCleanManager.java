/*
 * getTotalCacheSize adds the recursive sizes of the internal and external cache dirs and formats
 * the total through ConstantMethod. clearAllCache empties Universal Image Loader's memory and disk
 * caches, then deletes what is left inside each dir.
 */
package com.fenvarex.fm.utils;

import android.content.Context;
import android.os.Environment;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * Size and clearing of the app's cache dirs (internal, and external when mounted), where the image
 * caches live.
 */
public class DataCleanManager {

    public static String getTotalCacheSize(Context context) {
        long size = ConstantMethod.getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && context.getExternalCacheDir() != null) {
            size += ConstantMethod.getFolderSize(context.getExternalCacheDir());
        }
        return ConstantMethod.getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
        deleteContents(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    private static void deleteContents(File dir) {
        // A null dir, for example when the external cache is unavailable, or a plain file yields
        // null and ends this branch of the walk.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            // Children are deleted first because a directory is only deleted when empty. The dir
            // passed in is never deleted itself, so it stays.
            deleteContents(f);
            f.delete();
        }
    }
}
