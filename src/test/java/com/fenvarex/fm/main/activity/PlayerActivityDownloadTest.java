/*
 * Tests the player's download button. Tapping position 2 of album 1 opens the player, and one
 * press queues that chapter and shows a toast. The job then completes with the whole file, and a
 * second press adds no second job.
 */
package com.fenvarex.fm.main.activity;

import android.content.Intent;
import android.widget.GridView;

import com.cynetec.jamendo.util.download.DownloadHelper;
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
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityDownloadTest {

    @Before
    public void setUp() {
        AppHost.start();
    }

    @Test
    public void theDownloadButtonQueuesThePlayingChapter() {
        DownloadManager manager = MoWangApplition.getInstance().getDownloadManager();
        ALbumDetialActivity album = Robolectric.buildActivity(ALbumDetialActivity.class,
                new Intent(MoWangApplition.getInstance(), ALbumDetialActivity.class).putExtra("albumId", 1)).setup().get();
        GridView grid = DownloadDetialActivityTest.tab(album, 0);
        // The tap is at position 2 of album 1's first tab, which the assertions below identify as
        // track 103.
        grid.performItemClick(null, 2, 2);
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, shadowOf(album).getNextStartedActivity()).setup().get();
        AppHost.waitFor(() -> MoWangApplition.getInstance().getPlayerEngineInterface().isPlaying());

        player.findViewById(R.id.imageButton_download).performClick();
        assertEquals("已经添加到下载列表", ShadowToast.getTextOfLatestToast());
        // The supplier returns null until album 1 has one complete job, and then returns that job,
        // which becomes the wait's result.
        DownloadJob job = AppHost.waitFor(() -> manager.getComplete(1) == 1 ? manager.getCompletedDownloadsAlbum(1).get(0) : null);
        assertEquals(103, job.getPlaylistEntry().getTrack().getId());
        // the whole file arrived: the WAV header and 8000 bytes a second of the chapter's 81 s
        assertEquals(44 + 81 * 8000, DownloadHelper.getTrackFile(player, job.getPlaylistEntry()).length());
        player.findViewById(R.id.imageButton_download).performClick();
        // There is still one job after the second press, so the same chapter was not queued twice.
        assertEquals(1, manager.getAllDownloads().size());
    }
}
