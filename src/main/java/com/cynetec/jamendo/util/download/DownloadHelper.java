package com.cynetec.jamendo.util.download;

import android.content.Context;

import com.cynetec.jamendo.api.PlaylistEntry;

import java.io.File;

public class DownloadHelper {

    /** The download folder in the app's files dir; created when missing. */
    public static String getDownloadPath(Context context) {
        File dir = new File(context.getFilesDir(), "download");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** The local file of the entry's track: its chapter id plus the extension of its stream URL. */
    public static File getTrackFile(Context context, PlaylistEntry entry) {
        String url = entry.getTrack().getStream();
        int dot = url.lastIndexOf('.');
        String ext = dot > url.lastIndexOf('/') ? url.substring(dot) : "";
        return new File(getDownloadPath(context), entry.getTrack().getId() + ext);
    }
}
