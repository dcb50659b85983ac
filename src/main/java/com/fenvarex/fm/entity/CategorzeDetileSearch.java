/*
 * Holds one search response in mutable fields: version, result code and description, separate
 * paging records for albums and for chapters, an album list, and a chapter list whose element type
 * is left open. Setters store what they are given and getters hand back the same values, with no
 * validation, so unset fields read as 0 or null. Page4AlbumEntity and Page4ChapterEntity carry the
 * same seven fields but are distinct types, so one cannot be passed where the other is expected.
 * Its AlbumsEntity is a separate class from the one nested in CategorzeDetile and differs in its
 * fields and in the type of imgSrc.
 */
package com.fenvarex.fm.entity;

import java.util.List;

public class CategorzeDetileSearch {
	private String version;
	private int resultCode;
	private String desc;
	private Page4AlbumEntity page4Album;
	private Page4ChapterEntity page4Chapter;
	private List<AlbumsEntity> albums;
	/**
	 * Declared with a wildcard, so elements can only be read as Object and nothing but null can be
	 * added through this reference; callers must check types before casting.
	 */
	private List<?> chapters;

	public void setVersion(String version) {
		this.version = version;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setPage4Album(Page4AlbumEntity page4Album) {
		this.page4Album = page4Album;
	}

	public void setPage4Chapter(Page4ChapterEntity page4Chapter) {
		this.page4Chapter = page4Chapter;
	}

	public void setAlbums(List<AlbumsEntity> albums) {
		this.albums = albums;
	}

	/**
	 * Accepts a list of any element type; the reference is stored, not copied, so later changes to
	 * the passed list are seen through getChapters.
	 */
	public void setChapters(List<?> chapters) {
		this.chapters = chapters;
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

	public Page4AlbumEntity getPage4Album() {
		return page4Album;
	}

	public Page4ChapterEntity getPage4Chapter() {
		return page4Chapter;
	}

	public List<AlbumsEntity> getAlbums() {
		return albums;
	}

	public List<?> getChapters() {
		return chapters;
	}

	public static class Page4AlbumEntity {
		private int pageSize;
		private int pageNumber;
		private int endNumber;
		private int beginNumber;
		private int pageCount;
		private String query;
		/**
		 * Present in both paging records here, unlike the PageEntity of CategorzeDetile, which has
		 * no categoryId.
		 */
		private int categoryId;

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

		public void setQuery(String query) {
			this.query = query;
		}

		public void setCategoryId(int categoryId) {
			this.categoryId = categoryId;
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

		public String getQuery() {
			return query;
		}

		public int getCategoryId() {
			return categoryId;
		}
	}

	public static class Page4ChapterEntity {
		private int pageSize;
		private int pageNumber;
		private int endNumber;
		private int beginNumber;
		private int pageCount;
		private String query;
		private int categoryId;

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

		public void setQuery(String query) {
			this.query = query;
		}

		public void setCategoryId(int categoryId) {
			this.categoryId = categoryId;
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

		public String getQuery() {
			return query;
		}

		public int getCategoryId() {
			return categoryId;
		}
	}

	/**
	 * Has no albumDesc or publishTime field, unlike the AlbumsEntity nested in CategorzeDetile.
	 */
	public static class AlbumsEntity {
		private int albumId;
		private String albumName;
		private int albumChapter;
		private int playNumber;
		/**
		 * Typed as Object while the other image fields are String, so it may hold any value,
		 * including non-string ones; getImgSrc returns it untyped, and a caller wanting text must
		 * test with instanceof before casting or call toString.
		 */
		private Object imgSrc;
		private String imgTwice;
		private String imgThrice;
		private String artistName;

		public void setAlbumId(int albumId) {
			this.albumId = albumId;
		}

		public void setAlbumName(String albumName) {
			this.albumName = albumName;
		}

		public void setAlbumChapter(int albumChapter) {
			this.albumChapter = albumChapter;
		}

		public void setPlayNumber(int playNumber) {
			this.playNumber = playNumber;
		}

		public void setImgSrc(Object imgSrc) {
			this.imgSrc = imgSrc;
		}

		public void setImgTwice(String imgTwice) {
			this.imgTwice = imgTwice;
		}

		public void setImgThrice(String imgThrice) {
			this.imgThrice = imgThrice;
		}

		public void setArtistName(String artistName) {
			this.artistName = artistName;
		}

		public int getAlbumId() {
			return albumId;
		}

		public String getAlbumName() {
			return albumName;
		}

		public int getAlbumChapter() {
			return albumChapter;
		}

		public int getPlayNumber() {
			return playNumber;
		}

		public Object getImgSrc() {
			return imgSrc;
		}

		public String getImgTwice() {
			return imgTwice;
		}

		public String getImgThrice() {
			return imgThrice;
		}

		public String getArtistName() {
			return artistName;
		}
	}
}
