/*
 * Robolectric test of choosing chapter ranges to download for album 1. The album's download page
 * is opened on tab 0, and its range button leads to a chooser that lists ranges of 30 chapters.
 * Ranges are ticked and unticked, then the download is confirmed. The test checks that the
 * download manager queues each chapter in the chosen ranges, one after another.
 */
package com.fenvarex.fm.main.activity;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageView;

import com.cynetec.jamendo.util.download.DownloadJob;
import com.cynetec.jamendo.util.download.DownloadManager;
import com.fenvarex.fm.AppHost;
import com.fenvarex.fm.MoWangApplition;
import com.fenvarex.fm.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class XuanjixiazaiDetialActivityTest {

    @Before
    public void setUp() {
        AppHost.start();
    }

    @Test
    public void tickedRangesAreQueuedChapterByChapter() {
        DownloadManager manager = MoWangApplition.getInstance().getDownloadManager();
        DownloadDetialActivity page = DownloadKit.downloadPage(1);
        DownloadDetialActivityTest.tab(page, 0);
        page.findViewById(R.id.xuanjixiaozai).performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();
        XuanjixiazaiDetialActivity choose = Robolectric.buildActivity(XuanjixiazaiDetialActivity.class, intent).setup().get();
        // The header image loads last, so waiting for its drawable means the chooser has been
        // filled in.
        AppHost.waitFor(() -> ((ImageView) choose.findViewById(R.id.iv_album_hearder)).getDrawable());
        // The screen dump is the failure message, so a mismatch shows the ranges that were
        // actually rendered.
        assertTrue(AppHost.screen(choose), AppHost.screen(choose).contains("1-30\n31-60\n61-65\n"));

        GridView sets = choose.findViewById(R.id.gv_sets);
        DownloadKit.tap(sets, 0);
        DownloadKit.tap(sets, 2);
        // Tapping range 0 a second time unticks it, leaving only 61–65: five chapters.
        DownloadKit.tap(sets, 0);
        choose.findViewById(R.id.download).performClick();
        AppHost.waitFor(() -> manager.getComplete(1) == 5);
        List<Integer> ids = new ArrayList<>();
        for (DownloadJob job : manager.getAllDownloads()) {
            ids.add(job.getPlaylistEntry().getTrack().getId());
        }
        // Album 1's chapters 61–65 are queued in order as tracks 161–165.
        assertEquals("[161, 162, 163, 164, 165]", ids.toString());

        choose.findViewById(R.id.iv_title_close).performClick();
        assertTrue(choose.isFinishing());
    }
}
