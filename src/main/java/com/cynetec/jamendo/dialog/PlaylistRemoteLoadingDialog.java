package com.cynetec.jamendo.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import com.cynetec.jamendo.api.Playlist;
import com.cynetec.jamendo.api.PlaylistRemote;

/**
 * Loads a remote playlist, then starts the given intent with it as the "playlist" extra.
 */
public class PlaylistRemoteLoadingDialog extends LoadingDialog<PlaylistRemote, Playlist> {

    private Intent mIntent;

    public PlaylistRemoteLoadingDialog(Activity activity, int loadingMsg, int failMsg, Intent intent) {
        super(activity, loadingMsg, failMsg);
        mIntent = intent;
    }

    /**
     * No server offers remote playlists, so nothing loads and the fail message is shown.
     */
    @Override
    public Playlist doInBackground(PlaylistRemote... params) {
        return null;
    }

    @Override
    public void doStuffWithResult(Playlist playlist) {
        mIntent.putExtra("playlist", (Parcelable) playlist);
        mActivity.startActivity(mIntent);
    }
}
