/*
 * Plain data holders for a JSON record: an outer object with a version, a result code and a
 * description wraps one subject, and that subject holds a list of albums. None of these classes is
 * Parcelable and none has a method beyond getters and setters, so all filling and reading is done
 * by the code that uses them. Nothing here checks or converts a value; each setter stores what it
 * is given and each getter returns that same value.
 */
package com.fenvarex.fm.entity;

import java.util.List;

public class SubjectDetial {

    private String version;
    private int resultCode;
    private String desc;
    /**
     * Null until set; getSubject returns it as stored, null included.
     */
    private SubjectEntity subject;

    public void setVersion(String version) {
        this.version = version;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setSubject(SubjectEntity subject) {
        this.subject = subject;
    }

    public String getVersion() {
        return version;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getDesc() {
        return desc;
    }

    public SubjectEntity getSubject() {
        return subject;
    }

    /**
     * One subject with its own metadata and the albums listed under it.
     */
    public static class SubjectEntity {

        private int subjectId;
        private String subjectTitle;
        private String subjectDesc;
        private long createTime;
        /**
         * Kept as an int, like playNumber in AlbumsEntity, so counts above 2147483647 do not fit.
         */
        private int subjectViewNumber;
        private int subjectOrderIndex;
        /**
         * AlbumsEntity has fields with the same two names; they are separate fields, and setting
         * one pair does not touch the other.
         */
        private String imgTwice;
        private String imgThrice;
        /**
         * Holds the list reference passed to setAlbums. getAlbums hands back that same list, so
         * adding or removing through it changes this entity, and it is null when never set.
         */
        private List<AlbumsEntity> albums;

        public void setSubjectId(int subjectId) {
            this.subjectId = subjectId;
        }

        public void setSubjectTitle(String subjectTitle) {
            this.subjectTitle = subjectTitle;
        }

        public void setSubjectDesc(String subjectDesc) {
            this.subjectDesc = subjectDesc;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setSubjectViewNumber(int subjectViewNumber) {
            this.subjectViewNumber = subjectViewNumber;
        }

        public void setSubjectOrderIndex(int subjectOrderIndex) {
            this.subjectOrderIndex = subjectOrderIndex;
        }

        public void setImgTwice(String imgTwice) {
            this.imgTwice = imgTwice;
        }

        public void setImgThrice(String imgThrice) {
            this.imgThrice = imgThrice;
        }

        public void setAlbums(List<AlbumsEntity> albums) {
            this.albums = albums;
        }

        public int getSubjectId() {
            return subjectId;
        }

        public String getSubjectTitle() {
            return subjectTitle;
        }

        public String getSubjectDesc() {
            return subjectDesc;
        }

        public long getCreateTime() {
            return createTime;
        }

        public int getSubjectViewNumber() {
            return subjectViewNumber;
        }

        public int getSubjectOrderIndex() {
            return subjectOrderIndex;
        }

        public String getImgTwice() {
            return imgTwice;
        }

        public String getImgThrice() {
            return imgThrice;
        }

        public List<AlbumsEntity> getAlbums() {
            return albums;
        }

        /**
         * Entry in the albums list. Being a static nested class, it holds no reference to the
         * SubjectEntity that lists it.
         */
        public static class AlbumsEntity {

            private int albumId;
            private String albumName;
            private String albumDesc;
            private int albumChapter;
            private int playNumber;
            private String artistName;
            private long publishTime;
            private String imgSrc;
            private String imgTwice;
            private String imgThrice;

            /**
             * Like every setter here, stores the value as given with no range or null check.
             */
            public void setAlbumId(int albumId) {
                this.albumId = albumId;
            }

            public void setAlbumName(String albumName) {
                this.albumName = albumName;
            }

            public void setAlbumDesc(String albumDesc) {
                this.albumDesc = albumDesc;
            }

            public void setAlbumChapter(int albumChapter) {
                this.albumChapter = albumChapter;
            }

            public void setPlayNumber(int playNumber) {
                this.playNumber = playNumber;
            }

            public void setArtistName(String artistName) {
                this.artistName = artistName;
            }

            public void setPublishTime(long publishTime) {
                this.publishTime = publishTime;
            }

            public void setImgSrc(String imgSrc) {
                this.imgSrc = imgSrc;
            }

            public void setImgTwice(String imgTwice) {
                this.imgTwice = imgTwice;
            }

            public void setImgThrice(String imgThrice) {
                this.imgThrice = imgThrice;
            }

            public int getAlbumId() {
                return albumId;
            }

            public String getAlbumName() {
                return albumName;
            }

            public String getAlbumDesc() {
                return albumDesc;
            }

            public int getAlbumChapter() {
                return albumChapter;
            }

            public int getPlayNumber() {
                return playNumber;
            }

            public String getArtistName() {
                return artistName;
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
        }
    }
}
