package com.cynetec.jamendo.dialog;

import android.app.Activity;

import com.cynetec.jamendo.api.Album;
import com.cynetec.jamendo.api.Playlist;
import com.cynetec.jamendo.api.WSError;
import com.cynetec.jamendo.api.impl.JamendoGet2ApiImpl;
import com.fenvarex.fm.MoWangApplition;
import com.fenvarex.fm.main.activity.PlayerActivity;

/**
 * Loads the tracks of an album, then opens the player on them.
 */
public class PlayerAlbumLoadingDialog extends LoadingDialog<Album, Playlist> {

    public PlayerAlbumLoadingDialog(Activity activity, int loadingMsg, int failMsg) {
        super(activity, loadingMsg, failMsg);
    }

    @Override
    public Playlist doInBackground(Album... params) {
        Album album = params[0];
        try {
            album.setTracks(new JamendoGet2ApiImpl().getAlbumTracks(album,
                    MoWangApplition.getInstance().getStreamEncoding()));
        } catch (WSError e) {
            publishProgress(e);
            return null;
        }
        Playlist playlist = new Playlist();
        playlist.addTracks(album);
        return playlist;
    }

    @Override
    public void doStuffWithResult(Playlist playlist) {
        PlayerActivity.launch(mActivity, playlist);
    }
}
