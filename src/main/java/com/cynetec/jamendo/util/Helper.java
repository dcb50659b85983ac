package com.cynetec.jamendo.util;

import android.app.Activity;
import android.content.Intent;

import com.cynetec.jamendo.api.PlaylistEntry;

/**
 * Small static helpers.
 */
public class Helper {

    /**
     * Formats seconds as "mm:ss", or "h:mm:ss" from one hour up.
     */
    public static String secondsToString(int seconds) {
        int hours = seconds / 3600;
        int minutes = seconds / 60 % 60;
        if (hours > 0) {
            return String.format("%d:%02d:%02d", hours, minutes, seconds % 60);
        }
        return String.format("%02d:%02d", minutes, seconds % 60);
    }

    /**
     * Offers the entry's track and album names to the apps that can send text.
     */
    public static void share(Activity activity, PlaylistEntry entry) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, entry.getTrack().getName() + " - " + entry.getAlbum().getAlbumName());
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
