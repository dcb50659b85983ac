/*
 * Holds one recommended-albums response as mutable state: description, result code, version, a
 * PageEntity of paging counters and a list of AlbumsEntity rows. Setters store values and getters
 * return them unchanged, with no checks, and toString renders the top-level fields on one line for
 * inspection. The nested classes are static and independent of any outer instance, so they can be
 * filled first and attached afterwards.
 */
package com.fenvarex.fm.entity;

import java.util.List;

public class CommendedalbumsData {
	private String desc;
	private PageEntity page;
	private int resultCode;
	private String version;
	private List<AlbumsEntity> albums;
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public void setPage(PageEntity page) {
		this.page = page;
	}
	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	/**
	 * Stores the list reference, not a copy, so changes made later through the caller's list
	 * appear in getAlbums and in toString.
	 */
	public void setAlbums(List<AlbumsEntity> albums) {
		this.albums = albums;
	}
	public String getDesc() {
		return desc;
	}
	public PageEntity getPage() {
		return page;
	}
	public int getResultCode() {
		return resultCode;
	}
	public String getVersion() {
		return version;
	}
	public List<AlbumsEntity> getAlbums() {
		return albums;
	}

	@Override
	public String toString() {
		// String fields are wrapped in single quotes and numbers are not; page and albums are
		// concatenated through their own toString, and since neither nested class overrides it
		// they print as class name plus hash code, with a null field shown as null. For example,
		// desc "ok", resultCode 0 and nothing else set gives CommendedalbumsData{desc='ok',
		// page=null, resultCode=0, version='null', albums=null}.
		return "CommendedalbumsData{" +
				"desc='" + desc + '\'' +
				", page=" + page +
				", resultCode=" + resultCode +
				", version='" + version + '\'' +
				", albums=" + albums +
				'}';
	}

	/**
	 * Has no query field, unlike CategorzeDetile.PageEntity, so only the five counters are kept.
	 */
	public static class PageEntity {
		private int pageSize;
		private int pageNumber;
		private int endNumber;
		private int beginNumber;
		private int pageCount;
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
		
	}
	public static class AlbumsEntity {
		private int albumId;
		private String albumName;
		private long publishTime;
		private String artistName;
		private String imgSrc;
		private String imgTwice;
		private String imgThrice;
		private int playNumber;
		private int albumChapter;
		/**
		 * Two image fields beyond imgSrc, imgTwice and imgThrice; they are stored and returned
		 * like the others, with nothing linking their values.
		 */
		private String imgRecommendTwice;
		private String imgRecommendThrice;
		public void setAlbumChapter(int albumChapter) {
			this.albumChapter = albumChapter;
		}
		public void setAlbumId(int albumId) {
			this.albumId = albumId;
		}
		public void setAlbumName(String albumName) {
			this.albumName = albumName;
		}
		public void setArtistName(String artistName) {
			this.artistName = artistName;
		}
		public void setImgRecommendThrice(String imgRecommendThrice) {
			this.imgRecommendThrice = imgRecommendThrice;
		}
		public void setImgRecommendTwice(String imgRecommendTwice) {
			this.imgRecommendTwice = imgRecommendTwice;
		}
		public void setImgSrc(String imgSrc) {
			this.imgSrc = imgSrc;
		}
		public void setImgThrice(String imgThrice) {
			this.imgThrice = imgThrice;
		}
		public void setImgTwice(String imgTwice) {
			this.imgTwice = imgTwice;
		}
		public void setPlayNumber(int playNumber) {
			this.playNumber = playNumber;
		}
		public void setPublishTime(long publishTime) {
			this.publishTime = publishTime;
		}
		public int getAlbumChapter() {
			return albumChapter;
		}
		public int getAlbumId() {
			return albumId;
		}
		public String getAlbumName() {
			return albumName;
		}
		public String getArtistName() {
			return artistName;
		}
		public String getImgRecommendThrice() {
			return imgRecommendThrice;
		}
		public String getImgRecommendTwice() {
			return imgRecommendTwice;
		}
		public String getImgSrc() {
			return imgSrc;
		}
		public String getImgThrice() {
			return imgThrice;
		}
		public String getImgTwice() {
			return imgTwice;
		}
		public int getPlayNumber() {
			return playNumber;
		}
		public long getPublishTime() {
			return publishTime;
		}
	}
}
