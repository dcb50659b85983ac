package com.cynetec.jamendo.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One chapter of an album. The id is the server's chapter id; duration and progress are seconds.
 */
public class Track implements Serializable, Parcelable {
    private static final long serialVersionUID = 2905236447321587131L;

    private int id;
    private String name;
    private String artistname;
    private int duration;
    private String url;
    private String stream;
    private double size;
    private int numAlbum;
    private int progress;
    private boolean checked;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArtistname() {
        return artistname;
    }

    public void setArtistname(String artistname) {
        this.artistname = artistname;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getStream() {
        return stream;
    }

    public void setStream(String stream) {
        this.stream = stream;
    }

    public double getSize() {
        return size;
    }

    public void setSize(double size) {
        this.size = size;
    }

    public void setNumAlbum(int numAlbum) {
        this.numAlbum = numAlbum;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public static final Parcelable.Creator<Track> CREATOR = new Parcelable.Creator<Track>() {

        public Track[] newArray(int size) {
            return new Track[size];
        }

        // Read in the order writeToParcel writes.
        public Track createFromParcel(Parcel source) {
            Track track = new Track();
            track.id = source.readInt();
            track.name = source.readString();
            track.artistname = source.readString();
            track.duration = source.readInt();
            track.url = source.readString();
            track.stream = source.readString();
            track.size = source.readDouble();
            track.numAlbum = source.readInt();
            track.progress = source.readInt();
            track.checked = source.readInt() != 0;
            return track;
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(artistname);
        dest.writeInt(duration);
        dest.writeString(url);
        dest.writeString(stream);
        dest.writeDouble(size);
        dest.writeInt(numAlbum);
        dest.writeInt(progress);
        dest.writeInt(checked ? 1 : 0);
    }
}
