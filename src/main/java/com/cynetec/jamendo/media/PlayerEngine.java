package com.cynetec.jamendo.media;

import android.content.Context;

import com.cynetec.jamendo.api.Playlist;

/**
 * Plays the selected entry of a playlist.
 */
public interface PlayerEngine {

    /**
     * Makes the playlist (this very object) the current one; playback starts with play(). May be
     * called from any thread.
     */
    void openPlaylist(Playlist playlist);

    /**
     * The playlist last opened, or null.
     */
    Playlist getPlaylist();

    /**
     * Starts the selected track (from its saved progress) or resumes it when paused.
     */
    void play();

    void play(Context context);

    void pause();

    void stop();

    void next();

    void prev();

    /**
     * Milliseconds, kept within the track.
     */
    void seekTo(int ms);

    void forward(int ms);

    void rewind(int ms);

    boolean isPlaying();

    void setListener(PlayerEngineListener listener);
}
