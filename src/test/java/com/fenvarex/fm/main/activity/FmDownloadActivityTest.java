/*
 * Tests the downloads screen through its whole life: a finished album, an album held partway by
 * the DownloadKit gate, the in-progress tab, select-all delete, and a restart that reloads the
 * stored jobs. Sizes are checked against the bytes actually on disk, summed by file-name prefix.
 * later() moves the main looper so that observer reloads and the delayed reload after a delete
 * have run before the grid is read. Each gate is registered before the download it holds is
 * started, and it is opened before that album is expected to finish.
 */
package com.fenvarex.fm.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.cynetec.jamendo.util.download.DownloadHelper;
import com.cynetec.jamendo.util.download.DownloadManager;
import com.fenvarex.fm.AppHost;
import com.fenvarex.fm.MoWangApplition;
import com.fenvarex.fm.R;
import com.fenvarex.fm.utils.ConstantMethod;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FmDownloadActivityTest {

    @Before
    public void setUp() {
        AppHost.start();
    }

    private static String text(View row, int id) {
        View view = row.findViewById(id);
        // A hidden view reads as "", so rows whose field is hidden compare equal to an empty
        // string.
        return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "";
    }

    private static long bytes(File dir, String prefix) {
        long sum = 0;
        // The directory must exist, because listFiles() gives null otherwise. An empty prefix sums
        // every file, and any other prefix sums only the names that start with it.
        for (File f : dir.listFiles()) {
            sum += f.getName().startsWith(prefix) ? f.length() : 0;
        }
        return sum;
    }

    private static FmDownloadActivity open() {
        // launch needs a starting activity, and a bare Activity does. The screen is then built
        // from the intent that launch recorded.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        FmDownloadActivity.launch(from, 1);
        return Robolectric.buildActivity(FmDownloadActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** Runs what the screen posts: observer reloads and the reload 2 s after a delete. */
    private static void later() {
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    @Test
    public void listsAlbumsAndUnfinishedJobsAndDeletesTheTicked() {
        DownloadManager manager = MoWangApplition.getInstance().getDownloadManager();
        File dir = new File(DownloadHelper.getDownloadPath(MoWangApplition.getInstance()));
        // Album 2 has totalRecs 10, so ticking range 0 queues all of its chapters, and the wait
        // ends when all 10 are complete.
        DownloadKit.downloadRanges(2, 10, 0);
        AppHost.waitFor(() -> manager.getComplete(2) == 10);
        // The gate is registered before album 4 starts, so the job for track 402 blocks on its
        // first progress report, leaving album 4 partly done.
        DownloadKit gate = DownloadKit.hold(402);
        DownloadKit.downloadRanges(4, 4, 0);
        gate.waitHeld();

        FmDownloadActivity downloads = open();
        GridView grid = downloads.findViewById(R.id.gridView_view);
        // The header size sums every file in the directory, including the part file of the held
        // chapter.
        assertEquals("已下载（" + ConstantMethod.getFormatSize(bytes(dir, "")) + "）",
                ((TextView) downloads.findViewById(R.id.button_download)).getText().toString());
        // Two tiles are expected: the finished album 2 and the partial album 4.
        assertEquals(2, grid.getCount());
        View complete = DownloadKit.row(grid, 0);
        assertEquals("水浒演义 10回 " + ConstantMethod.getFormatSize(bytes(dir, "2")),
                text(complete, R.id.item_title) + " " + text(complete, R.id.item_artist) + " " + text(complete, R.id.item_download));
        // album 4: 1 of its 4 chapters done, shown as a progress ring
        View partly = DownloadKit.row(grid, 1);
        assertEquals(View.VISIBLE, partly.findViewById(R.id.progressBar).getVisibility());
        assertEquals("", text(partly, R.id.item_title));

        grid.performItemClick(complete, 0, 0);
        Intent album = shadowOf(downloads).getNextStartedActivity();
        assertEquals(ALbumDetialActivity.class.getName(), album.getComponent().getClassName());
        assertEquals(2, album.getIntExtra("albumId", 0));

        // the open screen follows the album to its end
        gate.open();
        // After the gate opens, album 4 completes. later() then runs the screen's reload, so the
        // same grid's row 1 now shows the finished album.
        AppHost.waitFor(() -> manager.getComplete(4) == 4);
        later();
        View done = DownloadKit.row(grid, 1);
        assertEquals("红楼演义 4回", text(done, R.id.item_title) + " " + text(done, R.id.item_artist));

        // in progress: the held chapter with its percentage, and the ones queued behind it
        DownloadKit held = DownloadKit.hold(502);
        DownloadKit.downloadRanges(5, 11, 0);
        held.waitHeld();
        downloads.findViewById(R.id.button_downloading).performClick();
        // Album 5 has 11 chapters and the hold is on 502. Its first chapter finishes, which leaves
        // 10 unfinished rows, with the held chapter first.
        assertEquals(10, grid.getCount());
        assertEquals("第2集 " + held.held.getProgress() + "%", text(DownloadKit.row(grid, 0), R.id.item_title) + " "
                + text(DownloadKit.row(grid, 0), R.id.item_download));
        // A progress above 0 shows that the held file was partly written, so the percentage
        // compared above is a real value.
        assertTrue(held.held.getProgress() > 0);

        downloads.findViewById(R.id.Button_edit).performClick();
        assertEquals(View.VISIBLE, downloads.findViewById(R.id.RelativeLayout_bottom).getVisibility());
        downloads.findViewById(R.id.button_selectall).performClick();
        for (int i = 0; i < 10; i++) {
            assertTrue(((CheckBox) DownloadKit.row(grid, i).findViewById(R.id.collection_delete)).isChecked());
        }
        // The part file's path is taken while the job still exists, before the delete removes it.
        File part = DownloadHelper.getTrackFile(downloads, held.held.getPlaylistEntry());
        downloads.findViewById(R.id.button_delete).performClick();
        // The held worker is released only after the delete. The wait then checks that its part
        // file is gone and that no unfinished jobs remain.
        held.open();
        later();
        assertEquals(0, grid.getCount());
        AppHost.waitFor(() -> !part.exists() && manager.getUnCompletedDownloads().isEmpty());

        // a restart lists the completed downloads again
        MoWangApplition.getInstance().onCreate();
        downloads = open();
        grid = downloads.findViewById(R.id.gridView_view);
        // The stored state holds 3 albums, 2, 4 and 5, with 10 + 4 + 1 = 15 completed jobs.
        assertEquals(3, grid.getCount());
        assertEquals(15, MoWangApplition.getInstance().getDownloadManager().getAllDownloads().size());

        downloads.findViewById(R.id.Button_edit).performClick();
        downloads.findViewById(R.id.button_selectall).performClick();
        downloads.findViewById(R.id.button_delete).performClick();
        later();
        assertEquals(0, grid.getCount());
        // Deleting every album empties the download directory, and a further onCreate finds no
        // stored jobs.
        assertEquals(0, dir.list().length);
        MoWangApplition.getInstance().onCreate();
        assertEquals(0, MoWangApplition.getInstance().getDownloadManager().getAllDownloads().size());
    }
}
