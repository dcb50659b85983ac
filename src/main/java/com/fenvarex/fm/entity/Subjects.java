/*
 * Holds a paged list result made of a version string, a numeric result code, a description, page
 * bookkeeping in PageEntity and a list of SubjectsEntity items. None of the types has logic of its
 * own. Every member is a plain field with a setter and a getter, so whatever code builds an
 * instance decides all the values. The outer object only links the pieces: getPage returns the
 * single PageEntity it was given, and getSubjects returns the very list passed to setSubjects
 * rather than a copy, so changes made through either reference show through the other.
 */
package com.fenvarex.fm.entity;

import java.util.List;

public class Subjects {

    private String version;
    private int resultCode;
    private String desc;
    private PageEntity page;
    /**
     * Stays null until setSubjects is called, because no empty list is created here, so readers of
     * getSubjects must handle null.
     */
    private List<SubjectsEntity> subjects;

    public void setVersion(String version) {
        this.version = version;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setPage(PageEntity page) {
        this.page = page;
    }

    public void setSubjects(List<SubjectsEntity> subjects) {
        this.subjects = subjects;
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

    public PageEntity getPage() {
        return page;
    }

    public List<SubjectsEntity> getSubjects() {
        return subjects;
    }

    /**
     * Page counters are kept as plain ints with no cross-checks, so nothing here keeps beginNumber
     * at or below endNumber, or pageNumber within pageCount.
     */
    public static class PageEntity {

        private int pageSize;
        private int pageNumber;
        private int endNumber;
        private int beginNumber;
        private int pageCount;
        /**
         * Typed Object, so it holds any value set on it; no code in this class reads or converts
         * it.
         */
        private Object query;

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNumber(int pageNumber) {
            this.pageNumber = pageNumber;
        }

        public void setEndNumber(int endNumber) {
            this.endNumber = endNumber;
        }

        public void setBeginNumber(int beginNumber) {
            this.beginNumber = beginNumber;
        }

        public void setPageCount(int pageCount) {
            this.pageCount = pageCount;
        }

        public void setQuery(Object query) {
            this.query = query;
        }

        public int getPageSize() {
            return pageSize;
        }

        public int getPageNumber() {
            return pageNumber;
        }

        public int getEndNumber() {
            return endNumber;
        }

        public int getBeginNumber() {
            return beginNumber;
        }

        public int getPageCount() {
            return pageCount;
        }

        public Object getQuery() {
            return query;
        }
    }

    /**
     * One item of the list; each field is set on its own and none is derived from another.
     */
    public static class SubjectsEntity {

        private int subjectId;
        private String subjectTitle;
        private String subjectDesc;
        private String subjectImg;
        /**
         * A long rather than an int, so values above 2147483647 fit without being cut short.
         */
        private long createTime;
        private int subjectViewNumber;
        private int subjectOrderIndex;
        /**
         * imgTwice and imgThrice are separate strings next to subjectImg, and this class never
         * fills one from another, so each stays null unless its own setter is called.
         */
        private String imgTwice;
        private String imgThrice;

        public void setSubjectId(int subjectId) {
            this.subjectId = subjectId;
        }

        public void setSubjectTitle(String subjectTitle) {
            this.subjectTitle = subjectTitle;
        }

        public void setSubjectDesc(String subjectDesc) {
            this.subjectDesc = subjectDesc;
        }

        public void setSubjectImg(String subjectImg) {
            this.subjectImg = subjectImg;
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

        public int getSubjectId() {
            return subjectId;
        }

        public String getSubjectTitle() {
            return subjectTitle;
        }

        public String getSubjectDesc() {
            return subjectDesc;
        }

        public String getSubjectImg() {
            return subjectImg;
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
    }
}
