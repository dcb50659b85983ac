package com.fenvarex.fm.common;

import com.cynetec.jamendo.api.Album;
import com.cynetec.jamendo.api.Playlist;
import com.fenvarex.fm.entity.UserSetting;

import java.util.List;

/**
 * What to play, handed from the list screens to PlayerActivity, which reads it on a worker thread.
 */
public class AppData {

    private static AppData instance;

    public volatile Album playListAlbum;
    public volatile int playIndex;
    public volatile Playlist downLoadPlaylist;
    public volatile List<UserSetting> userSettings;

    public static synchronized AppData getInstance() {
        if (instance == null) {
            instance = new AppData();
        }
        return instance;
    }
}
