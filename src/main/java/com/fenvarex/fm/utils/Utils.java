package com.fenvarex.fm.utils;

public class Utils {

    /**
     * Key, in the "MAP_SHARE_LOGIN_TAG" preferences, of the name of the last playlist.
     */
    public static final String SHARE_PLAYLIST = "sharePlaylist";
}
