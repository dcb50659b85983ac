package com.fenvarex.fm.entity;

import java.io.Serializable;

/**
 * Artist of a jamendo Album. Serializable because Album writes it to a Parcel with
 * writeSerializable.
 */
public class Artist implements Serializable {
    private static final long serialVersionUID = 1L;

    private String artistName;

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }
}
