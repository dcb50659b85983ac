/*
 * Pairs one Album with one Track as a playlist item and moves it by Java serialization or as a
 * Parcelable, where each part is flattened through its own Parcelable code.
 */
package com.cynetec.jamendo.api;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.io.Serializable;

/**
 * This class is used as a holder for Album and Track information. It is used
 * for storing playlists.
 *
 */
public class PlaylistEntry implements Serializable, Parcelable {
	private static final long serialVersionUID = 7976794751688166565L;
	private Album album;
	private Track track;

	public Album getAlbum() {
		return album;
	}

	public void setAlbum(Album album) {
		this.album = album;
	}

	public Track getTrack() {
		return track;
	}

	public void setTrack(Track track) {
		this.track = track;
	}

	public int describeContents() {
		Log.v("Tag"," describeContents ");
		return 0;
	}

	public static final Parcelable.Creator<PlaylistEntry> CREATOR = new Parcelable.Creator<PlaylistEntry>() {

		public PlaylistEntry[] newArray(int size) {
			Log.w("Tag"," PlaylistEntry new Array : " + size);
			return new PlaylistEntry[size];
		}

		public PlaylistEntry createFromParcel(Parcel source ) {
			Log.w("Tag"," createFromParcel " );
			PlaylistEntry playlistEntry = new PlaylistEntry();

			// Each nested object is read with its own class's loader, in the same order
			// writeToParcel wrote them: album first, then track.
			playlistEntry.album = source.readParcelable(Album.class.getClassLoader());
			playlistEntry.track = source.readParcelable(Track.class.getClassLoader());

			return playlistEntry;
		}
	};

	public void writeToParcel(Parcel dest, int flags) {
		Log.v("Tag",this + " ------> writeToParcel " + flags);
		// writeParcelable records the class name before the object and accepts null, so an entry
		// missing its album or track is read back with that part null.
		dest.writeParcelable(album, flags);
		dest.writeParcelable(track, flags);
	}

	@Override
	public String toString() {
		return "PlaylistEntry{" +
				"album=" + album +
				", track=" + track +
				'}';
	}
}
