/*
 * Holds one album's metadata, its artist, an optional track list and a selection flag, and lets it
 * travel between components by Java serialization or as an Android Parcelable. Two static setData
 * overloads build an Album from server entity types. CREATOR.createFromParcel rebuilds an Album
 * from the exact field sequence writeToParcel emits, with the tracks prefixed by their count.
 * Sorting uses compareTo, which puts higher album ids first.
 */
package com.cynetec.jamendo.api;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.fenvarex.fm.entity.AlbumDetial;
import com.fenvarex.fm.entity.Artist;
import com.fenvarex.fm.entity.historyPlay;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Model for Jamendo's album object.
 *
 */
public class Album implements Serializable, Parcelable, Comparable<Album> {

	/**
	 * Shared instance with every field at its default: ids and counts zero, strings null, an empty
	 * Artist and no tracks.
	 */
	public static Album emptyAlbum = new Album();

	private int albumId;
	private String albumName;
	private String albumDesc;
	private int albumChapter;
	private int playNumber;
	private String albumCover;
	private int albumType;
	private int artistId;
	private int contentType;
	private int chapterCount;
	private String chapeters;
	/**
	 * Starts as a fresh Artist, so getArtist() returns non-null until setArtist replaces it;
	 * AlbumBuilder writes the artist name straight into this object.
	 */
	private Artist artist = new Artist();
	private int undownload;
	private int total;

	public int getUndownload() {
		return undownload;
	}

	public void setUndownload(int undownload) {
		this.undownload = undownload;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	@Override
	public String toString() {
		// Includes the track array through Arrays.toString, which prints "null" when no tracks are
		// set and calls each Track's toString otherwise; writeToParcel logs this string on every
		// write.
		return "Album{" +
				"albumId=" + albumId +
				", albumName='" + albumName + '\'' +
				", albumDesc='" + albumDesc + '\'' +
				", albumChapter=" + albumChapter +
				", playNumber=" + playNumber +
				", albumCover='" + albumCover + '\'' +
				", albumType=" + albumType +
				", artistId=" + artistId +
				", contentType=" + contentType +
				", chapterCount=" + chapterCount +
				", chapeters='" + chapeters + '\'' +
				", artist=" + artist +
				", publisher='" + publisher + '\'' +
				", publishTime='" + publishTime + '\'' +
				", isChecked=" + isChecked +
				", tracks=" + Arrays.toString(tracks) +
				'}';
	}

	/**
	 * Copies the entity's fields one by one into a fresh Album; fields it does not set, such as
	 * albumType, artist, tracks and isChecked, keep their defaults.
	 */
	public static Album setData(AlbumDetial.AlbumEntity album) {
		Album result = new Album();
		result.setAlbumId(album.getAlbumId());
		result.setAlbumName(album.getAlbumName());
		result.setAlbumDesc(album.getAlbumDesc());
		result.setAlbumChapter(album.getAlbumChapter());
		result.setPlayNumber(album.getPlayNumber());
		result.setAlbumCover(album.getImgTwice());
		result.setArtistId(album.getAlbumId());
		result.setContentType(album.getAlbumId());
		result.setChapterCount(album.getAlbumChapter());
		result.setChapeters(album.getArtistName());
		result.setPublisher(album.getImgTwice());
		// Concatenating with an empty string turns whatever getPublishTime returns into its string
		// form, so the stored value is a String.
		result.setPublishTime(album.getPublishTime() + "");
		return result;
	}

	/**
	 * Fills the same fields from the same-named getters as the overload above, here for a
	 * play-history album entry.
	 */
	public static Album setData(historyPlay.ChapterPlayHistoryBean.AlbumBean album) {
		Album result = new Album();
		result.setAlbumId(album.getAlbumId());
		result.setAlbumName(album.getAlbumName());
		result.setAlbumDesc(album.getAlbumDesc());
		result.setAlbumChapter(album.getAlbumChapter());
		result.setPlayNumber(album.getPlayNumber());
		result.setAlbumCover(album.getImgTwice());
		result.setArtistId(album.getAlbumId());
		result.setContentType(album.getAlbumId());
		result.setChapterCount(album.getAlbumChapter());
		result.setChapeters(album.getArtistName());
		result.setPublisher(album.getImgTwice());
		result.setPublishTime(album.getPublishTime() + "");
		return result;
	}

	public int getAlbumId() {
		return albumId;
	}
	public void setAlbumId(int albumId) {
		this.albumId = albumId;
	}
	public String getAlbumName() {
		return albumName;
	}
	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}
	public String getAlbumDesc() {
		return albumDesc;
	}
	public void setAlbumDesc(String albumDesc) {
		this.albumDesc = albumDesc;
	}
	public int getAlbumChapter() {
		return albumChapter;
	}
	public void setAlbumChapter(int albumChapter) {
		this.albumChapter = albumChapter;
	}
	public int getPlayNumber() {
		return playNumber;
	}
	public void setPlayNumber(int playNumber) {
		this.playNumber = playNumber;
	}
	public String getAlbumCover() {
		return albumCover;
	}
	public void setAlbumCover(String albumCover) {
		this.albumCover = albumCover;
	}
	public int getAlbumType() {
		return albumType;
	}
	public void setAlbumType(int albumType) {
		this.albumType = albumType;
	}
	public int getArtistId() {
		return artistId;
	}
	public void setArtistId(int artistId) {
		this.artistId = artistId;
	}
	public int getContentType() {
		return contentType;
	}
	public void setContentType(int contentType) {
		this.contentType = contentType;
	}
	public String getChapeters() {
		return chapeters;
	}

	public void setChapeters(String chapeters) {
		this.chapeters = chapeters;
	}

	public Artist getArtist() {
		return artist;
	}

	public void setArtist(Artist artist) {
		this.artist = artist;
	}

	private String publisher;
	private String publishTime;

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	/**
	 * Stays null until setTracks is called; a parcel round trip also yields null when the array is
	 * empty.
	 */
	private Track[] tracks = null;

	@Override
	public int compareTo(Album another) {
		// Subtracting this id from the other's gives descending id order: with this id 3 and
		// another id 5, it returns 2, so this album sorts after the one with id 5.
		return another.getAlbumId() - albumId;
	}


	public void setTracks(Track[] tracks) {
		this.tracks = tracks;
	}

	public Track[] getTracks() {
		return tracks;
	}

	/**
	 * Fixed stream version for Java serialization; changing it makes previously serialized Album
	 * objects unreadable.
	 */
	private static final long serialVersionUID = -4251908518212275379L;

	public static final Parcelable.Creator<Album> CREATOR = new Parcelable.Creator<Album>() {

		public Album[] newArray(int size) {
			Log.w("Tag"," Album new Array : " + size);
			return new Album[size];
		}

		public Album createFromParcel(Parcel source ) {
			Log.w("Tag"," createFromParcel " );
			Album album = new Album();

			// Reads must follow writeToParcel's order and types exactly, because a Parcel carries
			// no field names; inserting or reordering one read shifts every later value.
			album.albumId = source.readInt();
			album.albumName = source.readString();
			album.albumDesc = source.readString();
			album.albumChapter = source.readInt();
			album.playNumber = source.readInt();
			album.albumCover = source.readString();
			album.albumType = source.readInt();
			album.artistId = source.readInt();
			album.contentType = source.readInt();

			album.chapeters = source.readString();
			album.artist = (Artist) source.readSerializable();
			album.publisher = source.readString();
			album.publishTime = source.readString();

			int length = source.readInt();
			Log.v("Tag"," length : " + length);
			// A count of 0 leaves tracks null, so an Album sent with an empty array comes back
			// with null instead.
			if ( length > 0 ) {
				album.tracks = new Track[length];
				// readTypedArray fills the array allocated just above, whose length must equal the
				// count that was written.
				source.readTypedArray(album.tracks,Track.CREATOR);
			}

			return album;
		}
	};

	public int describeContents() {
		Log.v("Tag"," describeContents ");
		// Zero signals no file descriptors or other special objects in the flattened data.
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		Log.v("Tag",this + " ------> writeToParcel " + flags);
		dest.writeInt(albumId);
		dest.writeString(albumName);
		dest.writeString(albumDesc);
		dest.writeInt(albumChapter);
		dest.writeInt(playNumber);
		dest.writeString(albumCover);
		dest.writeInt(albumType);
		dest.writeInt(artistId);
		dest.writeInt(contentType);
		dest.writeString(chapeters);
		dest.writeSerializable(artist);
		dest.writeString(publisher);
		dest.writeString(publishTime);
		// The count always precedes the track data, with 0 standing for null, so the reader knows
		// whether tracks follow and how many.
		if ( tracks == null ) {
			dest.writeInt(0);
		} else
			dest.writeInt(tracks.length);

		if ( tracks != null )
			dest.writeTypedArray(tracks, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
	}

	public int getChapterCount() {
		return chapterCount;
	}

	public void setChapterCount(int chapterCount) {
		this.chapterCount = chapterCount;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}


	private boolean isChecked;

}
