package com.cynetec.jamendo.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An ordered list of album/track entries with one selected entry (index 0 by default).
 */
public class Playlist implements Parcelable, Serializable {
    private static final long serialVersionUID = -3215637718440239482L;

    private ArrayList<PlaylistEntry> entries = new ArrayList<PlaylistEntry>();
    private int selected = 0;

    /**
     * Appends one entry per track of the album, in order; an album without tracks adds nothing.
     */
    public void addTracks(Album album) {
        if (album.getTracks() == null) {
            return;
        }
        for (Track track : album.getTracks()) {
            addTrack(track, album);
        }
    }

    public void addTrack(Track track, Album album) {
        PlaylistEntry entry = new PlaylistEntry();
        entry.setAlbum(album);
        entry.setTrack(track);
        entries.add(entry);
    }

    public void addPlaylistEntry(PlaylistEntry entry) {
        entries.add(entry);
    }

    public PlaylistEntry[] getAllTracks() {
        return entries.toArray(new PlaylistEntry[entries.size()]);
    }

    /**
     * An index outside the list is ignored.
     */
    public void select(int index) {
        if (index >= 0 && index < entries.size()) {
            selected = index;
        }
    }

    public int getSelectedIndex() {
        return selected;
    }

    /**
     * The selected entry, or null when the list is empty.
     */
    public PlaylistEntry getSelectedTrack() {
        return selected < entries.size() ? entries.get(selected) : null;
    }

    public static final Parcelable.Creator<Playlist> CREATOR = new Parcelable.Creator<Playlist>() {

        public Playlist[] newArray(int size) {
            return new Playlist[size];
        }

        public Playlist createFromParcel(Parcel source) {
            Playlist playlist = new Playlist();
            playlist.selected = source.readInt();
            source.readTypedList(playlist.entries, PlaylistEntry.CREATOR);
            return playlist;
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(selected);
        dest.writeTypedList(entries);
    }
}
