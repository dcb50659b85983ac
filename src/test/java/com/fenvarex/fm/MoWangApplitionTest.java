/*
 * Tests the sleep timer through its popup, opened from the player screen in one test and from
 * settings in the other. popup clicks a timer button, takes the latest popup window and checks
 * which marker in MARKS is visible, which reveals the option currently set. idle advances the main
 * looper's clock by whole seconds, so timers fire without real waiting. Each test picks an option
 * in one popup, reopens it to confirm the marker moved, then advances time and asserts that the
 * engine stops and the screens finish.
 */
package com.fenvarex.fm;

import android.view.View;
import android.widget.PopupWindow;

import com.cynetec.jamendo.media.PlayerEngine;
import com.fenvarex.fm.main.activity.PlayerActivity;
import com.fenvarex.fm.main.activity.PlayerActivityTest;
import com.fenvarex.fm.seting.activity.SetingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sleep timer, set from the player and from settings. */
@RunWith(RobolectricTestRunner.class)
public class MoWangApplitionTest {

    /**
     * There is one marker view per timer option, and popup expects only the marker passed in to be
     * VISIBLE.
     */
    private static final int[] MARKS = {R.id.btn_301, R.id.btn_60min1, R.id.btn_take_photo1, R.id.btn_pick_photo1,
            R.id.btn_three1, R.id.btn_bushezhidingshi1};

    private PlayerEngine engine;

    @Before
    public void setUp() {
        AppHost.start();
        engine = MoWangApplition.getInstance().getPlayerEngineInterface();
    }

    /** Opens the timer popup with the button and returns it, checking that only the marker given is shown. */
    private static View popup(View button, int marked) {
        button.performClick();
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        View content = window.getContentView();
        for (int mark : MARKS) {
            assertEquals(mark == marked, content.findViewById(mark).getVisibility() == View.VISIBLE);
        }
        return content;
    }

    private static void idle(long seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    @Test
    public void afterOneMoreChapterThePlayerStopsAndCloses() {
        PlayerActivity player = PlayerActivityTest.playChapter(2);
        View timing = player.findViewById(R.id.imageButton_timming);
        // Before any choice the no-timer marker shows; btn_take_photo, marked by btn_take_photo1,
        // is the option this test exercises.
        popup(timing, R.id.btn_bushezhidingshi1).findViewById(R.id.btn_take_photo).performClick();
        popup(timing, R.id.btn_take_photo1);

        // Chapter 3 (81 s) ends, chapter 4 (23 s) plays to its end, chapter 5 does not.
        idle(82);
        // 82 s of looper time carries chapter 3 past its 81 s (its length comes from the WAV
        // header); waitFor then lets chapter 4 load and start.
        AppHost.waitFor(() -> "第4集".equals(PlayerActivityTest.text(player, R.id.textView_name)) && engine.isPlaying());
        // The timer still counts chapter 4, so the player must stay open.
        assertFalse(player.isFinishing());
        // 24 s passes the 23 s of chapter 4, after which playback must stop and the player finish.
        idle(24);
        AppHost.waitFor(() -> player.isFinishing());
        assertFalse(engine.isPlaying());
        // The application's TagTime must be 0 once the timer has fired.
        assertEquals(0, MoWangApplition.getInstance().TagTime);
    }

    @Test
    public void thirtyMinutesFromSettingsStopPlayingAndCloseTheScreens() {
        PlayerActivity player = PlayerActivityTest.playChapter(0);
        // This click pauses chapter 0, so the timer set below runs while nothing plays.
        player.findViewById(R.id.PlayImageButton).performClick();
        SetingActivity settings = Robolectric.buildActivity(SetingActivity.class).setup().get();
        View timing = settings.findViewById(R.id.rl_dingshi);
        popup(timing, R.id.btn_bushezhidingshi1).findViewById(R.id.btn_30).performClick();
        popup(timing, R.id.btn_301);

        // 29 min 30 s is 1770 s, which is 30 s short of the 30-minute mark, so settings must still
        // be open.
        idle(29 * 60 + 30);
        assertFalse(settings.isFinishing());
        // Playback resumes before the deadline; the next 31 s reach 1801 s, past 1800.
        player.findViewById(R.id.PlayImageButton).performClick();
        AppHost.waitFor(() -> engine.isPlaying());
        idle(31);
        // When the timer fires it stops the engine and finishes both the settings screen and the
        // player.
        assertFalse(engine.isPlaying());
        assertTrue(settings.isFinishing());
        assertTrue(player.isFinishing());
    }
}
