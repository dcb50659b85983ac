package com.cynetec.jamendo.api;

import org.json.JSONException;

/**
 * Reads albums, tracks and licences from the web service.
 */
public interface JamendoGet2Api {

    Track[] getTracksByTracksId(int[] id, String encoding) throws JSONException, WSError;

    Album[] getAlbumsByTracksId(int[] id) throws JSONException, WSError;

    Album getAlbumById(int id) throws JSONException, WSError;

    Track[] getAlbumTracks(Album album, String encoding) throws JSONException, WSError;

    License getAlbumLicense(Album album) throws WSError;
}
