/*
 * Tests the player screen under Robolectric's shadow media player and main looper. It covers
 * starting a chapter from album 1, play and pause, next and previous taps and holds, the seek
 * buttons, moving on at a chapter's end, stream errors, resuming after an application restart,
 * progress kept in the database and on the server, and the sleep timer. playChapter is the shared
 * entry: it opens album 1, taps a chapter and waits for the engine to play. Time moves through
 * idle(), which advances the main looper's clock, so each shown time follows from the milliseconds
 * idled. The engine field is read again after onCreate, because the test then checks the engine
 * the application holds after that call.
 */
package com.fenvarex.fm.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.http.RequestManager;
import com.android.volley.VolleyError;
import com.cynetec.jamendo.api.PlaylistEntry;
import com.cynetec.jamendo.db.DatabaseImpl;
import com.cynetec.jamendo.media.PlayerEngine;
import com.cynetec.jamendo.service.PlayerService;
import com.fenvarex.fm.AppHost;
import com.fenvarex.fm.MoWangApplition;
import com.fenvarex.fm.R;
import com.fenvarex.fm.manager.ApiManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    private PlayerEngine engine;

    @Before
    public void setUp() {
        AppHost.start();
        // The engine is kept per test for assertions, and it is replaced after a restart at 811.
        engine = MoWangApplition.getInstance().getPlayerEngineInterface();
    }

    /** Album 1's page, a tap on its chapter at the position, and the player the tap opens, playing. */
    public static PlayerActivity playChapter(int position) {
        ALbumDetialActivity page = ALbumDetialActivityTest.open(
                new Intent(RuntimeEnvironment.getApplication(), ALbumDetialActivity.class).putExtra("albumId", 1));
        GridView grid = page.findViewById(R.id.gv_album);
        grid.performItemClick(null, position, position);
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        // The wait for playback means every caller starts with the chapter already playing.
        AppHost.waitFor(() -> MoWangApplition.getInstance().getPlayerEngineInterface().isPlaying());
        return player;
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static int playIcon(Activity player) {
        // The icon is compared by its source resource id: play_stop while playing and play while
        // paused.
        return shadowOf(((ImageButton) player.findViewById(R.id.PlayImageButton)).getDrawable()).getCreatedFromResId();
    }

    /** A press on an OnSeekToListenerImp button, released after holdMs of the looper's clock. */
    private static void touch(View button, long holdMs) {
        // The up event reuses the down time and takes the clock after idling, so the press lasts
        // holdMs. The final idle runs whatever the release posts.
        long down = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        idle(holdMs);
        button.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        ShadowLooper.idleMainLooper();
    }

    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    @Test
    public void aTappedChapterPlaysWithItsAlbumAsThePlaylist() {
        PlayerActivity player = playChapter(2);
        assertEquals("第3集", text(player, R.id.textView_name));
        assertEquals("三国演义", text(player, R.id.SongTextView));
        // The total time of 01:21 is the chapter's 81 s.
        assertEquals("01:21", text(player, R.id.TotalTimeTextView));
        assertEquals(R.drawable.play_stop, playIcon(player));
        idle(5500);
        // 5500 ms idled shows 00:05, because the display counts whole seconds.
        assertEquals("00:05", text(player, R.id.CurrentTimeTextView));
        // The playlist is the page of 30 chapters, once, with the tapped one selected.
        assertEquals(30, engine.getPlaylist().getAllTracks().length);
        assertEquals(2, engine.getPlaylist().getSelectedIndex());
    }

    @Test
    public void controlsMoveThePlaybackAndTheScreenFollows() {
        PlayerActivity player = playChapter(2);
        View play = player.findViewById(R.id.PlayImageButton);
        play.performClick();
        assertFalse(engine.isPlaying());
        assertEquals(R.drawable.play, playIcon(player));
        play.performClick();
        AppHost.waitFor(() -> engine.isPlaying());
        assertEquals(R.drawable.play_stop, playIcon(player));

        View next = player.findViewById(R.id.NextImageButton), prev = player.findViewById(R.id.PrevImageButton);
        // A 100 ms tap changes the chapter, while the 1600 ms hold below only seeks.
        touch(next, 100);
        AppHost.waitFor(() -> "第4集".equals(text(player, R.id.textView_name)) && engine.isPlaying());
        touch(prev, 100);
        AppHost.waitFor(() -> "第3集".equals(text(player, R.id.textView_name)) && engine.isPlaying());
        // Held for 1.6 s: a 5 s step every 250 ms from 500 ms on, and no chapter change.
        SeekBar bar = player.findViewById(R.id.bar0);
        touch(next, 1600);
        assertEquals("第3集", text(player, R.id.textView_name));
        // From 500 ms to 1600 ms, steps fall at 500, 750, 1000, 1250 and 1500, which is 5 × 5 s =
        // 25, so the bar is at least 25.
        assertTrue(String.valueOf(bar.getProgress()), bar.getProgress() >= 25);

        // Seek to 40 s; +10 shows 00:50, and two −10 presses bring it back to 00:30.
        bar.setProgress(40);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        player.findViewById(R.id.next_10).performClick();
        assertEquals("00:50", text(player, R.id.CurrentTimeTextView));
        player.findViewById(R.id.before_10).performClick();
        player.findViewById(R.id.before_10).performClick();
        assertEquals("00:30", text(player, R.id.CurrentTimeTextView));

        // Chapter 3 lasts 81 s: at its end the next chapter plays.
        idle(52000);
        // Starting at 30 s, 52 s more reaches 82 s, which is past the 81 s end, so chapter 4 is
        // expected to be playing.
        AppHost.waitFor(() -> "第4集".equals(text(player, R.id.textView_name)) && engine.isPlaying());

        PlaylistEntry fifth = engine.getPlaylist().getAllTracks()[4];
        // An IOException is registered for the fifth entry's stream, so the next tap fails to open
        // it. The result is the stream_error toast and a stopped engine.
        ShadowMediaPlayer.addException(DataSource.toDataSource(fifth.getTrack().getStream()), new IOException("unreachable"));
        touch(next, 100);
        assertEquals(player.getString(R.string.stream_error), ShadowToast.getTextOfLatestToast());
        assertFalse(engine.isPlaying());
    }

    @Test
    public void theDiscResumesWhatPlaysAndAFreshStartResumesTheSavedChapter() {
        // Chapter 3 plays and is then paused. The topic page's disc leads to album 1, and the main
        // screen's disc reopens the player on chapter 3, where play is pressed.
        playChapter(2).findViewById(R.id.PlayImageButton).performClick();
        SubjectsDetialActivity topic = Robolectric.buildActivity(SubjectsDetialActivity.class,
                new Intent().putExtra("subjectId", 1)).setup().get();
        topic.findViewById(R.id.iv_play_ico).performClick();
        assertEquals(1, shadowOf(topic).getNextStartedActivity().getIntExtra("albumId", 0));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_play_ico).performClick();
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        AppHost.waitFor(() -> "第3集".equals(text(player, R.id.textView_name)));
        player.findViewById(R.id.PlayImageButton).performClick();
        AppHost.waitFor(() -> engine.isPlaying());
        idle(12300);
        player.findViewById(R.id.PlayImageButton).performClick();
        // 12300 ms of play shows 00:12 at the pause.
        assertEquals("00:12", text(player, R.id.CurrentTimeTextView));

        // The process starts again (the application's onCreate): an empty engine, and the playlist
        // and progress saved in the database.
        MoWangApplition.getInstance().onCreate();
        engine = MoWangApplition.getInstance().getPlayerEngineInterface();
        main.findViewById(R.id.iv_play_ico).performClick();
        PlayerActivity resumed = Robolectric.buildActivity(PlayerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        AppHost.waitFor(() -> "第3集".equals(text(resumed, R.id.textView_name)));
        // Robolectric records started services without running them, so the test builds
        // PlayerService itself from the recorded "play" intent.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("play", service.getAction());
        Robolectric.buildService(PlayerService.class, service).create().startCommand(0, 1);
        AppHost.waitFor(() -> engine.isPlaying());
        idle(1500);
        // Playback resumes from the saved 12 s, and 1500 ms more shows 00:13.
        assertEquals("00:13", text(resumed, R.id.CurrentTimeTextView));
    }

    @Test
    public void withNothingEverPlayedThePlayerSaysSoAndCloses() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_play_ico).performClick();
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // With no saved chapter, the player finishes itself and shows the no_tracks toast.
        AppHost.waitFor(() -> player.isFinishing());
        assertEquals(player.getString(R.string.no_tracks), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listeningProgressIsKeptLocallyAndOnTheServer() {
        // A fresh phone number per run means a new user each time: 139 followed by an eight-digit
        // part from 10000000 to 99999998 when nanoTime is not negative.
        String phone = "139" + (10000000 + System.nanoTime() % 89999999);
        int userId = AppHost.logIn(phone);

        PlayerActivity player = playChapter(2);
        idle(12300);
        player.findViewById(R.id.PlayImageButton).performClick();
        // Pausing at 12.3 s stores progress 12 for chapter 103 in the local database.
        assertEquals(12, new DatabaseImpl(player).queryChapterPlayHistorys(103).getProgress());
        WoZaiTingCommentActivity recent = Robolectric.buildActivity(WoZaiTingCommentActivity.class,
                new Intent().putExtra("wozaitingcomment", "tvlistenrecently")).setup().get();
        recent.findViewById(R.id.iv_play_ico).performClick();
        Intent again = shadowOf(recent).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(1, again.getIntExtra("albumId", 0));
        AtomicReference<String> history = new AtomicReference<>();
        // Each try asks the server for the play history and waits for its reply. The outer wait
        // repeats until the list holds chapter 103 at progress 12, which allows for the upload
        // arriving later.
        AppHost.waitFor(() -> {
            ApiManager.getInstance().playhistory(reply(history), userId, 10, 1);
            String list = AppHost.waitFor(() -> history.getAndSet(null));
            return list.contains("\"chapterId\":103,") && list.contains("\"playingProgress\":12,");
        });
    }

    @Test
    public void thePlayerOpensItsAlbum() {
        PlayerActivity player = playChapter(0);
        player.findViewById(R.id.album_datial).performClick();
        Intent album = shadowOf(player).getNextStartedActivity();
        assertEquals(ALbumDetialActivity.class.getName(), album.getComponent().getClassName());
        assertEquals(1, album.getIntExtra("albumId", 0));
    }

    private static RequestManager.RequestListener reply(AtomicReference<String> into) {
        return new RequestManager.RequestListener() {
            @Override
            public void onRequest() {
            }

            @Override
            public void onSuccess(String response, String url, int actionId) {
                into.set(response);
            }

            @Override
            public void onError(VolleyError error, String url, int actionId) {
                // An error is stored as text, so the inner wait ends and the outer wait can try
                // again.
                into.set(String.valueOf(error));
            }
        };
    }

    private static void timer(PlayerActivity player, int option) {
        player.findViewById(R.id.imageButton_timming).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(option).performClick();
        // Picking any option must close the timer popup.
        assertFalse(popup.isShowing());
    }

    @Test
    public void noTimerCancelsTheRunningMinuteTimer() {
        PlayerActivity player = playChapter(2);
        timer(player, R.id.btn_30);
        // The 30-minute option sets TagTime to 1, and choosing no timer sets it back to 0.
        assertEquals(1, MoWangApplition.getInstance().TagTime);
        timer(player, R.id.btn_bushezhidingshi);
        assertEquals(0, MoWangApplition.getInstance().TagTime);
        player.findViewById(R.id.PlayImageButton).performClick();
        // Idling 31 minutes runs past the 30-minute mark, and the player stays open because the
        // timer was cancelled.
        idle(31 * 60 * 1000);
        assertFalse(player.isFinishing());
    }

    @Test
    public void anEpisodeTimerCountsNewChaptersNotReturnsToThePlayer() {
        playChapter(2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_play_ico).performClick();
        ActivityController<PlayerActivity> screen = Robolectric.buildActivity(PlayerActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        PlayerActivity player = screen.get();
        AppHost.waitFor(() -> "第3集".equals(text(player, R.id.textView_name)));
        timer(player, R.id.btn_pick_photo);
        // The option under btn_pick_photo sets an episode timer, which is stored as 20 in TagTime.
        assertEquals(20, MoWangApplition.getInstance().TagTime);
        // Two pause and resume cycles return to the player, and neither is counted as a chapter.
        screen.pause().resume();
        screen.pause().resume();
        View next = player.findViewById(R.id.NextImageButton);
        touch(next, 100);
        AppHost.waitFor(() -> "第4集".equals(text(player, R.id.textView_name)) && engine.isPlaying());
        touch(next, 100);
        AppHost.waitFor(() -> "第5集".equals(text(player, R.id.textView_name)) && engine.isPlaying());
        assertFalse(player.isFinishing());
        // The third new chapter after two allowed ones stops playing and closes the screens.
        touch(next, 100);
        AppHost.waitFor(() -> player.isFinishing());
        assertFalse(engine.isPlaying());
        // Once the timer has fired, TagTime is back to 0.
        assertEquals(0, MoWangApplition.getInstance().TagTime);
    }
}
