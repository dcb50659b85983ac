/*
 * Flattens a chapter record from AlbumDetial.AlbumEntity.ChaptersEntity into a standalone mutable
 * object and gives it a natural ordering by chapterId, highest first. setData builds a new
 * instance and copies seven fields through the source's getters; the setters allow adjusting them
 * afterwards.
 */
package com.fenvarex.fm.entity;

public class Chapter implements Comparable<Chapter>{
	private int chapterId;
	private String chapterName;
	private String chapterLong;
	private String chapterSize;
	private String chapterLocation;
	private int chapterIdx;
	private int albumId;
	
	/**
	 * Returns a new Chapter on each call; a null argument throws NullPointerException at the first
	 * getter call.
	 */
	public static Chapter setData(AlbumDetial.AlbumEntity.ChaptersEntity chaptersEntity){
		Chapter chapter = new Chapter();
		chapter.chapterId = chaptersEntity.getChapterId();
		chapter.chapterName = chaptersEntity.getChapterName();
		chapter.chapterLong = chaptersEntity.getChapterLong();
		chapter.chapterSize = chaptersEntity.getChapterSize();
		chapter.chapterLocation = chaptersEntity.getChapterLocation();
		chapter.chapterIdx = chaptersEntity.getChapterIdx();
		chapter.albumId = chaptersEntity.getAlbumId();
		return chapter;
	}
	@Override
	public int compareTo(Chapter another) {
		// Subtracts this id from the other's, so larger ids sort first: with this id 3 and another
		// 5 the result is 2, placing this after another.
		return another.getChapterId() - this.chapterId; 
	}

	public int getChapterId() {
		return chapterId;
	}
	public void setChapterId(int chapterId) {
		this.chapterId = chapterId;
	}
	public String getChapterName() {
		return chapterName;
	}
	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}
	public String getChapterLong() {
		return chapterLong;
	}
	public void setChapterLong(String chapterLong) {
		this.chapterLong = chapterLong;
	}
	public String getChapterSize() {
		return chapterSize;
	}
	public void setChapterSize(String chapterSize) {
		this.chapterSize = chapterSize;
	}
	public String getChapterLocation() {
		return chapterLocation;
	}
	public void setChapterLocation(String chapterLocation) {
		this.chapterLocation = chapterLocation;
	}
	public int getChapterIdx() {
		return chapterIdx;
	}
	public void setChapterIdx(int chapterIdx) {
		this.chapterIdx = chapterIdx;
	}
	public int getAlbumId() {
		return albumId;
	}
	public void setAlbumId(int albumId) {
		this.albumId = albumId;
	}
}
