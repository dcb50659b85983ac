/*
 * Turns one JSON object into an Album, prefixing each key with the inherited root; a missing
 * image, name or id raises JSONException.
 */
package com.cynetec.jamendo.api.impl;

import com.cynetec.jamendo.api.Album;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON build wrapper for Album.
 *
 */
public class AlbumBuilder extends JSONBuilder<Album> {

	public Album build(JSONObject jsonObject) throws JSONException {
		Album album = new Album();

		album.setAlbumCover(jsonObject.getString(root + "image"));
		album.setAlbumName(jsonObject.getString(root + "name"));
		album.setAlbumId(jsonObject.getInt(root + "id"));
		try{
			// A missing artist name is ignored when root is non-empty and rethrown when root is
			// empty.
			album.getArtist().setArtistName(jsonObject.getString(root+"artist_name"));
		}catch (JSONException e){
			if(root.length() == 0){
				throw e;
			}
		}

		return album;
	}

}
