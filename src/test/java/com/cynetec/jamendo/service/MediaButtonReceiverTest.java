/*
 * Checks that media-button broadcasts steer the shared player engine. setUp starts the local test
 * server and takes the engine from the application. key wraps a KeyEvent in an ACTION_MEDIA_BUTTON
 * intent and lets replies settle, and chapter reads the name of the selected track. The single
 * test starts chapter 2 through the player screen, then presses keys one after another and asserts
 * the playing state and chapter name after each.
 */
package com.cynetec.jamendo.service;

import android.content.Intent;
import android.view.KeyEvent;

import com.cynetec.jamendo.media.PlayerEngine;
import com.fenvarex.fm.AppHost;
import com.fenvarex.fm.MoWangApplition;
import com.fenvarex.fm.main.activity.PlayerActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MediaButtonReceiverTest {

    private PlayerEngine engine;

    @Before
    public void setUp() {
        AppHost.start();
        engine = MoWangApplition.getInstance().getPlayerEngineInterface();
    }

    /** A media key as the system broadcasts it to the receiver the manifest declares. */
    private void key(int action, int code) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, code)));
        // settle idles the main looper for about 600 ms, so the receiver's handling and any track
        // load it starts can finish before the caller asserts.
        AppHost.settle();
    }

    private String chapter() {
        return engine.getPlaylist().getSelectedTrack().getTrack().getName();
    }

    @Test
    public void keyUpsDriveTheEngine() {
        PlayerActivityTest.playChapter(2);
        // The ACTION_DOWN must leave playback as playChapter left it, which is playing.
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertTrue(engine.isPlaying());
        // The same play/pause code sent as ACTION_UP turns playback off.
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertFalse(engine.isPlaying());
        // Next while paused selects chapter 3 at once, so this assertion does not need to poll.
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals("第3集", chapter());
        // The headset hook toggles like play/pause, here resuming.
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
        assertTrue(engine.isPlaying());
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT);
        // While playing, next and previous load a new track, so waitFor polls for up to 15 s until
        // both the name and the playing state match.
        AppHost.waitFor(() -> "第4集".equals(chapter()) && engine.isPlaying());
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        AppHost.waitFor(() -> "第3集".equals(chapter()) && engine.isPlaying());
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
        assertFalse(engine.isPlaying());
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertTrue(engine.isPlaying());
        // Stop ends playback.
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_STOP);
        assertFalse(engine.isPlaying());
    }
}
