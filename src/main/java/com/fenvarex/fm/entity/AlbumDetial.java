/*
 * Read-only model of the album reply: top-level page data and an AlbumEntity whose chapters list
 * holds the current page of chapters. None of the classes here has setters, so fields stay null or
 * 0 unless filled from outside, and getAlbum, getChapters and the text getters can return null.
 */
package com.fenvarex.fm.entity;

import java.util.List;

/**
 * Reply of albums/show/{albumId}: the album with one page of its chapters, and the page data.
 */
public class AlbumDetial {
    private PageEntity page;
    private AlbumEntity album;

    public PageEntity getPage() {
        return page;
    }

    public AlbumEntity getAlbum() {
        return album;
    }

    public static class PageEntity {
        private int pageCount;
        /**
         * totalRecs is the record count over all pages and pageCount the number of pages, while
         * chapters holds only the current page.
         */
        private int totalRecs;

        public int getPageCount() {
            return pageCount;
        }

        public int getTotalRecs() {
            return totalRecs;
        }
    }

    public static class AlbumEntity {
        private int albumId;
        private String albumName;
        private String albumDesc;
        private String artistName;
        private int albumChapter;
        private int playNumber;
        private long publishTime;
        private String imgSrc;
        private String imgTwice;
        private String imgThrice;
        /**
         * Only the chapters of the requested page, so its size can be below totalRecs.
         */
        private List<ChaptersEntity> chapters;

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

        public String getImgSrc() {
            return imgSrc;
        }

        public String getImgTwice() {
            return imgTwice;
        }

        public String getImgThrice() {
            return imgThrice;
        }

        public List<ChaptersEntity> getChapters() {
            return chapters;
        }

        /**
         * chapterLong (seconds) and chapterSize (bytes) are kept as text; readers parse them.
         */
        public static class ChaptersEntity {
            private int chapterId;
            private int albumId;
            private int chapterIdx;
            private String chapterName;
            /**
             * Parsed from text: "3725" gives 3725 seconds, which Helper.secondsToString shows as
             * 1:02:05, and a reader using Integer.parseInt gets a NumberFormatException on
             * non-numeric text.
             */
            private String chapterLong;
            /**
             * Because the size is bytes held as text, a value above 2147483647 needs
             * Long.parseLong rather than Integer.parseInt.
             */
            private String chapterSize;
            private String chapterLocation;
            private int showWay;

            public int getChapterId() {
                return chapterId;
            }

            public int getAlbumId() {
                return albumId;
            }

            public int getChapterIdx() {
                return chapterIdx;
            }

            public String getChapterName() {
                return chapterName;
            }

            public String getChapterLong() {
                return chapterLong;
            }

            public String getChapterSize() {
                return chapterSize;
            }

            public String getChapterLocation() {
                return chapterLocation;
            }

            public int getShowWay() {
                return showWay;
            }
        }
    }
}
