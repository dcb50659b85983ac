package com.fenvarex.fm.main.activity;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;

import com.cynetec.jamendo.util.download.DownloadJob;
import com.cynetec.jamendo.util.download.DownloadManager;
import com.cynetec.jamendo.util.download.DownloadObserver;
import com.fenvarex.fm.AppHost;
import com.fenvarex.fm.MoWangApplition;

import org.robolectric.Robolectric;

import java.util.concurrent.CountDownLatch;

import static org.robolectric.Shadows.shadowOf;

/** What the download tests share: the download page of an album, a worker held mid-file. */
public final class DownloadKit implements DownloadObserver {

    /** The album page's download button, followed to the download page it opens. */
    public static DownloadDetialActivity downloadPage(int albumId) {
        android.content.Intent intent = new android.content.Intent(MoWangApplition.getInstance(), ALbumDetialActivity.class);
        intent.putExtra("albumId", albumId);
        Activity album = Robolectric.buildActivity(ALbumDetialActivity.class, intent).setup().get();
        album.findViewById(com.fenvarex.fm.R.id.iv_download).performClick();
        return Robolectric.buildActivity(DownloadDetialActivity.class, shadowOf(album).getNextStartedActivity()).setup().get();
    }

    /** Ticks ranges of 30 on the choose-episodes screen, opened as the download page opens it, and presses download. */
    public static void downloadRanges(int albumId, int totalRecs, int... ranges) {
        android.content.Intent intent = new android.content.Intent(MoWangApplition.getInstance(), XuanjixiazaiDetialActivity.class)
                .putExtra("albumId", albumId).putExtra("totalRecs", totalRecs)
                .putExtra("imgSrc", "http://www.audio.example/media/img/album/" + albumId + ".png");
        Activity choose = Robolectric.buildActivity(XuanjixiazaiDetialActivity.class, intent).setup().get();
        for (int range : ranges) {
            tap((AbsListView) choose.findViewById(com.fenvarex.fm.R.id.gv_sets), range);
        }
        choose.findViewById(com.fenvarex.fm.R.id.download).performClick();
    }

    /** Lays the list out tall enough to hold every row and returns the row at position. */
    public static View row(AbsListView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    public static void tap(AbsListView list, int position) {
        list.performItemClick(row(list, position), position, position);
    }

    // The gate: while closed, the download worker stops at its first progress report, with part of the file written.

    private final CountDownLatch latch = new CountDownLatch(1);
    public volatile DownloadJob held;

    private int trackId;

    /** Holds the first job to report progress, or only the chapter's job when trackId is not 0. */
    public static DownloadKit hold(int trackId) {
        DownloadKit gate = new DownloadKit();
        gate.trackId = trackId;
        MoWangApplition.getInstance().getDownloadManager().registerDownloadObserver(gate);
        return gate;
    }

    public DownloadJob waitHeld() {
        return AppHost.waitFor(() -> held);
    }

    public void open() {
        MoWangApplition.getInstance().getDownloadManager().deregisterDownloadObserver(this);
        latch.countDown();
    }

    @Override
    public void onDownloadChanged(DownloadManager manager) {
    }

    @Override
    public void onDownloadProgressChanged(DownloadManager manager, DownloadJob job) {
        if (trackId != 0 && job.getPlaylistEntry().getTrack().getId() != trackId) {
            return;
        }
        held = job;
        try {
            latch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
