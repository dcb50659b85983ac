/*
 * Keeps every download job in one list, whether queued, running or completed, and runs them in
 * order on a single worker thread. download adds a job and submits runJob. runJob streams the URL
 * into the job's file and reports progress; then, under the manager's lock, it either deletes the
 * file of a cancelled job or marks the job completed and rewrites the store. Observers hear
 * onDownloadChanged after each add, finish and delete. load, called by the constructor, rebuilds
 * completed jobs from the store.
 */
package com.cynetec.jamendo.util.download;

import android.content.Context;

import com.cynetec.jamendo.api.PlaylistEntry;
import com.fenvarex.fm.utils.ConstantMethod;
import com.fenvarex.fm.utils.KLog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Downloads one track at a time on a worker thread. The completed jobs' entries are kept in a
 * serialized file in the app's files dir, so they are listed again after a restart.
 */
public class DownloadManagerImpl implements DownloadManager {

    /** The file in the app's files dir that keeps the completed jobs' entries. */
    private static final String STORE = "downloads.ser";

    private final Context mContext;
    /**
     * Copy-on-write lists let the worker and the screens iterate without locking; getAllDownloads
     * hands out a copy.
     */
    private final CopyOnWriteArrayList<DownloadJob> mJobs = new CopyOnWriteArrayList<DownloadJob>();
    private final CopyOnWriteArrayList<DownloadObserver> mObservers = new CopyOnWriteArrayList<DownloadObserver>();
    /**
     * One core thread and an unbounded queue, so one download runs at a time and the others wait
     * in submit order.
     */
    private final ThreadPoolExecutor mExecutor = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());

    public DownloadManagerImpl(Context context) {
        mContext = context;
        // Lets the idle worker thread end after 30 seconds; a later submit starts a new one.
        mExecutor.allowCoreThreadTimeOut(true);
        load();
    }

    @Override
    public synchronized void download(PlaylistEntry entry) {
        // Matching by track id also covers completed jobs loaded from the store, so a downloaded
        // chapter is not fetched again.
        for (DownloadJob job : mJobs) {
            if (job.getTrackId() == entry.getTrack().getId()) {
                return;
            }
        }
        final DownloadJob job = new DownloadJob(entry, DownloadHelper.getTrackFile(mContext, entry), false);
        mJobs.add(job);
        job.setFuture(mExecutor.submit(new Runnable() {
            @Override
            public void run() {
                runJob(job);
            }
        }));
        notifyChanged();
    }

    private void runJob(DownloadJob job) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(job.getPlaylistEntry().getTrack().getStream())
                    .openConnection();
            // getContentLength is -1 when the server gives no length, and the progress formula
            // then keeps 0.
            long total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(job.getFile());
            byte[] buffer = new byte[8192];
            long done = 0;
            int n;
            while (!job.isCancelled() && (n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                // Capped at 99 so that only setCompleted reaches 100; for example, 250000 of
                // 1000000 bytes gives 25.
                int progress = total > 0 ? (int) Math.min(99, done * 100 / total) : 0;
                // Observers hear a change only when the whole percent changes, not once per 8 KB
                // buffer.
                if (progress != job.getProgress()) {
                    job.setProgress(progress);
                    for (DownloadObserver observer : mObservers) {
                        observer.onDownloadProgressChanged(this, job);
                    }
                }
            }
            out.close();
            in.close();
            conn.disconnect();
        } catch (IOException e) {
            KLog.e("download failed " + e);
            // Marking the failed job cancelled makes the block below delete its partial file
            // instead of completing it.
            job.cancel();
            mJobs.remove(job);
        }
        // Shares the lock with download and deleteDownload, so completion and the store write do
        // not interleave with them.
        synchronized (this) {
            if (job.isCancelled()) {
                job.getFile().delete();
            } else {
                job.setCompleted();
                save();
            }
        }
        notifyChanged();
    }

    @Override
    public void registerDownloadObserver(DownloadObserver observer) {
        mObservers.addIfAbsent(observer);
    }

    @Override
    public void deregisterDownloadObserver(DownloadObserver observer) {
        mObservers.remove(observer);
    }

    @Override
    public ArrayList<DownloadJob> getAllDownloads() {
        return new ArrayList<DownloadJob>(mJobs);
    }

    @Override
    public ArrayList<DownloadJob> getCompletedDownloadsAlbum(int albumId) {
        ArrayList<DownloadJob> list = new ArrayList<DownloadJob>();
        HashSet<Integer> albums = new HashSet<Integer>();
        for (DownloadJob job : mJobs) {
            // With -1, HashSet.add returns false for an album already seen, so only that album's
            // first completed job is kept.
            if (job.isCompleted() && (albumId == -1 ? albums.add(job.getAlbumId()) : job.getAlbumId() == albumId)) {
                list.add(job);
            }
        }
        return list;
    }

    @Override
    public ArrayList<DownloadJob> getUnCompletedDownloads() {
        ArrayList<DownloadJob> list = new ArrayList<DownloadJob>();
        for (DownloadJob job : mJobs) {
            if (!job.isCompleted()) {
                list.add(job);
            }
        }
        return list;
    }

    @Override
    public void deleteDownload(DownloadJob job) {
        synchronized (this) {
            job.cancel();
            job.getFile().delete();
            mJobs.remove(job);
            save();
        }
        notifyChanged();
    }

    @Override
    public int getTotal(int albumId) {
        int count = 0;
        for (DownloadJob job : mJobs) {
            // Counts every job of the album, completed or not.
            if (job.getAlbumId() == albumId) {
                count++;
            }
        }
        return count;
    }

    @Override
    public int getComplete(int albumId) {
        return getCompletedDownloadsAlbum(albumId).size();
    }

    @Override
    public int getCompletedDownloadsAlbumCount(int albumId) {
        return getComplete(albumId);
    }

    @Override
    public boolean hasDownloadChapter(int chapterId) {
        for (DownloadJob job : mJobs) {
            // The file check matters because loaded jobs are marked completed without looking at
            // their file.
            if (job.getTrackId() == chapterId && job.isCompleted() && job.getFile().exists()) {
                return true;
            }
        }
        return false;
    }

    private void notifyChanged() {
        for (DownloadObserver observer : mObservers) {
            observer.onDownloadChanged(this);
        }
    }

    private void save() {
        ArrayList<PlaylistEntry> entries = new ArrayList<PlaylistEntry>();
        // Only completed jobs are stored, so queued ones are lost on restart.
        for (DownloadJob job : mJobs) {
            if (job.isCompleted()) {
                entries.add(job.getPlaylistEntry());
            }
        }
        ConstantMethod.saveObj(mContext, entries, STORE);
    }

    @SuppressWarnings("unchecked")
    private void load() {
        try {
            ArrayList<PlaylistEntry> entries = (ArrayList<PlaylistEntry>) ConstantMethod.readObj(mContext, STORE);
            if (entries == null) {
                return;
            }
            for (PlaylistEntry entry : entries) {
                mJobs.add(new DownloadJob(entry, DownloadHelper.getTrackFile(mContext, entry), true));
            }
        } catch (Exception e) {
            KLog.e("load downloads failed " + e);
        }
    }
}
