package com.cynetec.jamendo.util.download;

/**
 * Listens to a DownloadManager. Both methods may be called from a download worker thread.
 */
public interface DownloadObserver {

    /** The job set changed: a job was added, completed or deleted. */
    void onDownloadChanged(DownloadManager manager);

    void onDownloadProgressChanged(DownloadManager manager, DownloadJob job);
}
