/*
 * Holds one page of search results: the paging numbers in page4Album and the albums found in
 * albums. Both nested types expose getters only, so their values come from the parsed reply and
 * are read as they are.
 */
package com.fenvarex.fm.entity;

import java.util.List;

/**
 * Reply of search: one page of matching albums.
 */
public class MOWSearch {
    private Page4AlbumEntity page4Album;
    private List<AlbumsEntity> albums;

    public Page4AlbumEntity getPage4Album() {
        return page4Album;
    }

    public List<AlbumsEntity> getAlbums() {
        return albums;
    }

    /**
     * Paging values of this reply; they are returned unchanged, and none is computed from another
     * here.
     */
    public static class Page4AlbumEntity {
        private int pageSize;
        private int pageNumber;
        private int endNumber;

        public int getPageSize() {
            return pageSize;
        }

        public int getPageNumber() {
            return pageNumber;
        }

        public int getEndNumber() {
            return endNumber;
        }
    }

    /**
     * A flat album summary: the artist is a plain name string, while the id and counts are ints.
     */
    public static class AlbumsEntity {
        private int albumId;
        private String albumName;
        private String artistName;
        private int albumChapter;
        private int playNumber;
        private String imgTwice;

        public int getAlbumId() {
            return albumId;
        }

        public String getAlbumName() {
            return albumName;
        }

        public String getArtistName() {
            return artistName;
        }

        public int getAlbumChapter() {
            return albumChapter;
        }

        public int getPlayNumber() {
            return playNumber;
        }

        public String getImgTwice() {
            return imgTwice;
        }
    }
}
