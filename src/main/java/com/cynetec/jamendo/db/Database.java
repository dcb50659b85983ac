package com.cynetec.jamendo.db;

import com.cynetec.jamendo.api.Playlist;
import com.cynetec.jamendo.api.Track;

import java.util.ArrayList;

/**
 * Local store: saved playlists, favourite albums and the play history of chapters.
 */
public interface Database {

    /**
     * Saves (or replaces) the playlist under the name, with its selection; it becomes the most
     * recently saved one.
     */
    void savePlaylist(Playlist playlist, String playlistName);

    /**
     * The saved playlist, or null when none has that name.
     */
    Playlist loadPlaylist(String playlistName);

    boolean playlistExists(String playlistName);

    /**
     * Names of the saved playlists, the most recently saved last.
     */
    ArrayList<String> getAvailablePlaylists();

    boolean hasFavoritesAlbum(int albumId);

    /**
     * A track holding the chapter id and the saved position in seconds (getProgress()), or null.
     */
    Track queryChapterPlayHistorys(int chapterId);

    void saveChapterPlayHistory(int chapterId, int progress);
}
