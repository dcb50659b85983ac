package com.cynetec.jamendo.media;

import com.cynetec.jamendo.api.PlaylistEntry;

/**
 * Callbacks of the player engine, delivered on the main thread.
 */
public interface PlayerEngineListener {

    /**
     * A new track has started.
     */
    void onTrackChanged(PlaylistEntry playlistEntry);

    /**
     * About once a second while playing; the position in seconds.
     */
    void onTrackProgress(int seconds);

    void onTrackBuffering(int percent);

    void onTrackStop();

    boolean onTrackStart();

    void onTrackPause();

    void onTrackStreamError();

    /**
     * false when the stream starts loading, true when it has loaded or failed.
     */
    void onGetFromNextWork(boolean isDone);
}
