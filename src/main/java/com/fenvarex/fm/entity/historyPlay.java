/*
 * Holds the play history reply as a list of chapter entries, each nesting the album it belongs to.
 * A chapter entry keeps its id, index, name, length, location, artist and saved progress, plus a
 * client-side delete flag. The nested album repeats the album summary and adds a description and a
 * publish time. Only the delete flag has a setter.
 */
package com.fenvarex.fm.entity;

import java.util.List;

/**
 * Reply of playhistory/list/{userId}: the chapters the user played, each with its album.
 */
public class historyPlay {
    private List<ChapterPlayHistoryBean> chapterPlayHistory;

    public List<ChapterPlayHistoryBean> getChapterPlayHistory() {
        return chapterPlayHistory;
    }

    /**
     * chapterLong and playingProgress are whole seconds.
     */
    public static class ChapterPlayHistoryBean {
        private int chapterId;
        private int chapterIdx;
        private String chapterName;
        private int chapterLong;
        private String chapterLocation;
        private String artistName;
        private int playingProgress;
        /**
         * The album sits inside each chapter entry rather than the reverse, so album data is read
         * per played chapter.
         */
        private AlbumBean album;
        /** Set on the client only, while the grid is in delete mode. */
        private boolean delete;

        public int getChapterId() {
            return chapterId;
        }

        public int getChapterIdx() {
            return chapterIdx;
        }

        public String getChapterName() {
            return chapterName;
        }

        public int getChapterLong() {
            return chapterLong;
        }

        public String getChapterLocation() {
            return chapterLocation;
        }

        public String getArtistName() {
            return artistName;
        }

        /**
         * The seconds already played of chapterLong: for example, 90 of a 300-second chapter means
         * 30% has been heard.
         */
        public int getPlayingProgress() {
            return playingProgress;
        }

        public AlbumBean getAlbum() {
            return album;
        }

        public boolean isDelete() {
            return delete;
        }

        public void setDelete(boolean delete) {
            this.delete = delete;
        }

        public static class AlbumBean {
            private int albumId;
            private String albumName;
            private String albumDesc;
            private String artistName;
            private int albumChapter;
            private int playNumber;
            /**
             * Kept as a long rather than an int, so values beyond 2147483647 still fit.
             */
            private long publishTime;
            private String imgTwice;

            public int getAlbumId() {
                return albumId;
            }

            public String getAlbumName() {
                return albumName;
            }

            public String getAlbumDesc() {
                return albumDesc;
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

            public long getPublishTime() {
                return publishTime;
            }

            public String getImgTwice() {
                return imgTwice;
            }
        }
    }
}
