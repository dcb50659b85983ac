/*
 * A Robolectric test of the audio entry of SetingActivity's clear popup. It downloads chapters for
 * albums 2 and 3 through DownloadKit and sums the sizes of the files in the download folder. It
 * then checks that the audio button's label ends with that size formatted by
 * ConstantMethod.getFormatSize. Clicking the button must close the popup and empty both the
 * manager's download list and the folder.
 */
package com.fenvarex.fm.seting.activity;

import android.content.Intent;
import android.widget.Button;
import android.widget.PopupWindow;

import com.cynetec.jamendo.util.download.DownloadHelper;
import com.cynetec.jamendo.util.download.DownloadManager;
import com.fenvarex.fm.AppHost;
import com.fenvarex.fm.MoWangApplition;
import com.fenvarex.fm.R;
import com.fenvarex.fm.main.activity.DownloadKit;
import com.fenvarex.fm.utils.ConstantMethod;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SetingActivityAudioCacheTest {

    @Before
    public void setUp() {
        AppHost.start();
    }

    @Test
    public void theAudioButtonShowsTheFolderSizeAndDeletesEveryDownload() {
        DownloadManager manager = MoWangApplition.getInstance().getDownloadManager();
        DownloadKit.downloadRanges(2, 10, 0);
        DownloadKit.downloadRanges(3, 7, 0);
        // The wait ends at 17, the 10 chapters of album 2 plus the 7 of album 3.
        AppHost.waitFor(() -> manager.getComplete(2) + manager.getComplete(3) == 17);
        File dir = new File(DownloadHelper.getDownloadPath(MoWangApplition.getInstance()));
        long bytes = 0;
        // The expected size sums only the files directly in the download folder, which is the
        // figure the label is compared with.
        for (File f : dir.listFiles()) {
            bytes += f.length();
        }

        SetingActivity seting = Robolectric.buildActivity(SetingActivity.class,
                new Intent(MoWangApplition.getInstance(), SetingActivity.class)).setup().get();
        seting.findViewById(R.id.rl_clear).performClick();
        PopupWindow popup = shadowOf(MoWangApplition.getInstance()).getLatestPopupWindow();
        // In the clear popup, btn_pick_photo is the audio entry and btn_take_photo the image
        // entry.
        Button audio = popup.getContentView().findViewById(R.id.btn_pick_photo);
        assertEquals("清除音频缓存" + ConstantMethod.getFormatSize(bytes), audio.getText().toString());
        audio.performClick();
        assertFalse(popup.isShowing());
        assertTrue(manager.getAllDownloads().isEmpty());
        assertEquals(0, dir.list().length);
    }
}
