package com.cynetec.jamendo.util.download;

import com.cynetec.jamendo.api.PlaylistEntry;

import java.util.ArrayList;

public interface DownloadManager {

    /** Queues the entry's track; nothing new if that chapter is already queued, running or done. */
    void download(PlaylistEntry entry);

    void registerDownloadObserver(DownloadObserver observer);

    void deregisterDownloadObserver(DownloadObserver observer);

    ArrayList<DownloadJob> getAllDownloads();

    /** -1 gives one completed job per album; an album id gives all completed jobs of that album. */
    ArrayList<DownloadJob> getCompletedDownloadsAlbum(int albumId);

    ArrayList<DownloadJob> getUnCompletedDownloads();

    /** Cancels the job if running, deletes its file and forgets it. */
    void deleteDownload(DownloadJob job);

    int getTotal(int albumId);

    int getComplete(int albumId);

    int getCompletedDownloadsAlbumCount(int albumId);

    /** True when the chapter is downloaded and its file exists. */
    boolean hasDownloadChapter(int chapterId);
}
