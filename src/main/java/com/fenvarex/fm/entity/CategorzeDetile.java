/*
 * Holds one paged album-list response as plain mutable state: a version string, an int result
 * code, a description, a PageEntity of paging counters and a list of AlbumsEntity rows. Values go
 * in only through the setters and come back unchanged through the matching getters, with no
 * checks, defaults or derived fields, so anything left unset reads as 0, 0L or null. The nested
 * classes are static, so each can be built and filled on its own before being attached with
 * setPage or setAlbums.
 */
package com.fenvarex.fm.entity;

import java.util.List;

public class CategorzeDetile {
	private String version;
	private int resultCode;
	private String desc;
	/**
	 * Null until setPage is called; getPage then returns that same instance, so later changes made
	 * to it show through this object.
	 */
	private PageEntity page;
	private List<AlbumsEntity> albums;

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

	/**
	 * Stores the caller's list reference itself, so adding to or clearing that list afterwards
	 * changes what getAlbums returns; passing null makes getAlbums return null.
	 */
	public void setAlbums(List<AlbumsEntity> albums) {
		this.albums = albums;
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

	public List<AlbumsEntity> getAlbums() {
		return albums;
	}

	/**
	 * Paging counters for the album list; nothing here ties pageNumber, pageCount, beginNumber and
	 * endNumber to each other, so whatever values are set are returned as they are.
	 */
	public static class PageEntity {
		private int pageSize;
		private int pageNumber;
		private int endNumber;
		private int beginNumber;
		private int pageCount;
		private String query;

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
	}

	public static class AlbumsEntity {
		private int albumId;
		private String albumName;
		private String artistName;
		private String albumDesc;
		private String imgSrc;
		private String imgTwice;
		private String imgThrice;
		private int albumChapter;
		private int playNumber;
		/**
		 * Kept as a long rather than an int like the other numeric fields, so values above
		 * Integer.MAX_VALUE fit without truncation.
		 */
		private long publishTime;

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
