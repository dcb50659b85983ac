package com.cynetec.jamendo.api.impl;

import com.cynetec.jamendo.api.Album;
import com.cynetec.jamendo.api.JamendoGet2Api;
import com.cynetec.jamendo.api.License;
import com.cynetec.jamendo.api.Track;
import com.cynetec.jamendo.api.WSError;

/**
 * Stand-in: no server of the app offers these lookups, so each one fails with a WSError and the
 * callers take their error path.
 */
public class JamendoGet2ApiImpl implements JamendoGet2Api {

    private static final String NO_SERVICE = "service not available";

    @Override
    public Track[] getTracksByTracksId(int[] id, String encoding) throws WSError {
        throw new WSError(NO_SERVICE);
    }

    @Override
    public Album[] getAlbumsByTracksId(int[] id) throws WSError {
        throw new WSError(NO_SERVICE);
    }

    @Override
    public Album getAlbumById(int id) throws WSError {
        throw new WSError(NO_SERVICE);
    }

    @Override
    public Track[] getAlbumTracks(Album album, String encoding) throws WSError {
        throw new WSError(NO_SERVICE);
    }

    @Override
    public License getAlbumLicense(Album album) throws WSError {
        throw new WSError(NO_SERVICE);
    }
}
