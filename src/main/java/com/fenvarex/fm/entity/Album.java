/*
 * Read-only holder of one subjects page with no setters, so its fields keep null or 0 unless
 * filled from outside, and getSubjects may return null.
 */
package com.fenvarex.fm.entity;

import java.util.List;

/**
 * Reply of subjects/list: one page of subjects.
 */
public class Album {
    private PageEntity page;
    private List<SubjectsEntity> subjects;

    public PageEntity getPage() {
        return page;
    }

    public List<SubjectsEntity> getSubjects() {
        return subjects;
    }

    public static class PageEntity {
        /**
         * Unlike AlbumDetial's page, this one carries no record total.
         */
        private int pageCount;

        public int getPageCount() {
            return pageCount;
        }
    }

    public static class SubjectsEntity {
        private int subjectId;
        private String subjectTitle;
        private int subjectViewNumber;
        private String imgThrice;

        public int getSubjectId() {
            return subjectId;
        }

        public String getSubjectTitle() {
            return subjectTitle;
        }

        public int getSubjectViewNumber() {
            return subjectViewNumber;
        }

        public String getImgThrice() {
            return imgThrice;
        }
    }
}
