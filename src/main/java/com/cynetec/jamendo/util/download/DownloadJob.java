/*
 * Holds one track download's state, which the worker thread that runs it and the screens that show
 * it both use, hence the volatile progress and flags. DownloadManagerImpl creates the job,
 * attaches the Future of its task and marks it completed; cancel stops it cooperatively.
 */
package com.cynetec.jamendo.util.download;

import com.cynetec.jamendo.api.PlaylistEntry;

import java.io.File;
import java.util.concurrent.Future;

/**
 * One track download. Progress is a percentage; 0 means queued.
 */
public class DownloadJob {

    private final PlaylistEntry mEntry;
    private final File mFile;
    private volatile int mProgress;
    private volatile boolean mCompleted;
    private volatile boolean mCancelled;
    /**
     * A selection flag for callers; DownloadManagerImpl never reads it.
     */
    private boolean mChecked;
    private Future<?> mFuture;

    DownloadJob(PlaylistEntry entry, File file, boolean completed) {
        mEntry = entry;
        mFile = file;
        mCompleted = completed;
        mProgress = completed ? 100 : 0;
    }

    public PlaylistEntry getPlaylistEntry() {
        return mEntry;
    }

    public int getProgress() {
        return mProgress;
    }

    void setProgress(int progress) {
        mProgress = progress;
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
    }

    File getFile() {
        return mFile;
    }

    int getTrackId() {
        return mEntry.getTrack().getId();
    }

    int getAlbumId() {
        return mEntry.getAlbum().getAlbumId();
    }

    boolean isCompleted() {
        return mCompleted;
    }

    void setCompleted() {
        mCompleted = true;
        mProgress = 100;
    }

    boolean isCancelled() {
        return mCancelled;
    }

    void setFuture(Future<?> future) {
        mFuture = future;
    }

    void cancel() {
        mCancelled = true;
        if (mFuture != null) {
            // cancel(false) does not interrupt a running task, so the read loop stops at its next
            // mCancelled check, while a queued task never starts.
            mFuture.cancel(false);
        }
    }
}
