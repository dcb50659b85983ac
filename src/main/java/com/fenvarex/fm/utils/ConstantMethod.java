package com.fenvarex.fm.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.fenvarex.fm.MoWangApplition;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;

public class ConstantMethod {

    /**
     * Bytes in a file or, recursively, a folder. 0 when it does not exist.
     */
    public static long getFolderSize(File file) {
        long size = 0;
        File[] files = file.listFiles();
        if (files == null) {
            return file.isFile() ? file.length() : 0;
        }
        for (File f : files) {
            size += getFolderSize(f);
        }
        return size;
    }

    /**
     * Bytes as text: "512B", "12.30KB", "4.50MB", "1.20GB".
     */
    public static String getFormatSize(double size) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        int i = 0;
        while (size >= 1024 && i < units.length - 1) {
            size /= 1024;
            i++;
        }
        if (i == 0) {
            return (long) size + units[0];
        }
        return String.format(Locale.US, "%.2f", size) + units[i];
    }

    /**
     * Play count as text: below 10000 as is, else in 万 with one decimal.
     */
    public static String getFormatplayNumber(long number) {
        if (number < 10000) {
            return "" + number;
        }
        return String.format(Locale.US, "%.1f", number / 10000.0) + "万";
    }

    /**
     * Saves the bitmap as PNG under the app's files dir. Returns the absolute path, or null on failure.
     */
    public static String cutterimagesave(Bitmap bitmap, String fileName) {
        File file = new File(MoWangApplition.getInstance().getFilesDir(), fileName);
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            KLog.e("cutterimagesave " + e);
            return null;
        }
    }

    /**
     * Serializes obj into the private file named key.
     */
    public static void saveObj(Context context, Object obj, String key) {
        try {
            ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(key, Context.MODE_PRIVATE));
            try {
                out.writeObject(obj);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            KLog.e("saveObj " + key + " " + e);
        }
    }

    /**
     * Reads what saveObj wrote under key; null if nothing was saved.
     */
    public static Object readObj(Context context, String key) throws IOException, ClassNotFoundException {
        if (!context.getFileStreamPath(key).exists()) {
            return null;
        }
        ObjectInputStream in = new ObjectInputStream(context.openFileInput(key));
        try {
            return in.readObject();
        } finally {
            in.close();
        }
    }
}
