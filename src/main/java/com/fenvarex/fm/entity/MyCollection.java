/*
 * Holds the user's collected albums nested two levels deep, with collHistory wrapping
 * albumCollHistory, the list itself. Each entry carries the album's id, name, artist and image
 * string, plus a client-side delete flag.
 */
package com.fenvarex.fm.entity;

import java.util.List;

/**
 * Reply of collection/list/{userId}: the user's collected albums.
 */
public class MyCollection {
    private CollHistoryEntity collHistory;

    public CollHistoryEntity getCollHistory() {
        return collHistory;
    }

    public static class CollHistoryEntity {
        private List<AlbumCollHistoryEntity> albumCollHistory;

        public List<AlbumCollHistoryEntity> getAlbumCollHistory() {
            return albumCollHistory;
        }

        /**
         * One collected album. Only the delete flag has a setter, so it is the one field the
         * client changes after parsing.
         */
        public static class AlbumCollHistoryEntity {
            private int albumId;
            private String albumName;
            private String artistName;
            private String imgTwice;
            /** Set on the client only, while the grid is in delete mode. */
            private boolean delete;

            public int getAlbumId() {
                return albumId;
            }

            public String getAlbumName() {
                return albumName;
            }

            public String getArtistName() {
                return artistName;
            }

            public String getImgTwice() {
                return imgTwice;
            }

            /**
             * False until setDelete is called, because a boolean field starts as false.
             */
            public boolean isDelete() {
                return delete;
            }

            public void setDelete(boolean delete) {
                this.delete = delete;
            }
        }
    }
}
