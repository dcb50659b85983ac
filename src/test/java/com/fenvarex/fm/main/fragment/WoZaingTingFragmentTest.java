/*
 * Robolectric tests of the Listening section of MainActivity: its recently played, collection and
 * local download grids, plus the grid_tuijian grid. Each test signs a user in through AppHost,
 * then seeds the data it needs. Plays and collections are added over ApiManager, and chapters go
 * through the application's DownloadManager. Only then does it open the section with openListening
 * and read the grids back through count, cell and texts. Seeding always comes before the screen
 * opens, so the grids load with that data.
 */
package com.fenvarex.fm.main.fragment;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.fenvarex.fm.AppHost;
import com.fenvarex.fm.MoWangApplition;
import com.fenvarex.fm.R;
import com.fenvarex.fm.login.activity.LoginActivity;
import com.fenvarex.fm.main.activity.ALbumDetialActivity;
import com.fenvarex.fm.main.activity.MainActivity;
import com.fenvarex.fm.main.activity.PlayerActivity;
import com.fenvarex.fm.manager.ApiManager;
import com.cynetec.jamendo.api.Album;
import com.cynetec.jamendo.api.PlaylistEntry;
import com.cynetec.jamendo.api.Track;
import com.cynetec.jamendo.media.PlayerEngine;
import com.cynetec.jamendo.util.download.DownloadManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static com.fenvarex.fm.AppHost.call;
import static com.fenvarex.fm.AppHost.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WoZaingTingFragmentTest {

    @Before
    public void setUp() {
        AppHost.start();
    }

    /** Plays chapter albumId*100+k to the given second, as the player reports it. */
    public static void played(int userId, int chapterId, int seconds) {
        // InToPlay takes the user, chapter and seconds as strings, so each int is turned into
        // decimal text by concatenation before the call.
        call(l -> ApiManager.getInstance().InToPlay(l, "" + userId, "" + chapterId, "" + seconds));
    }

    /** Downloads one chapter of the server's album through the app's DownloadManager. */
    public static void download(int albumId, int chapterId) {
        // Builds the smallest PlaylistEntry the manager is given: an album with id, name and cover
        // URL, and a track with id, stream URL and size.
        Album album = new Album();
        album.setAlbumId(albumId);
        album.setAlbumName("album" + albumId);
        album.setAlbumCover("http://www.audio.example/media/img/album/" + albumId + "@2x.png");
        Track track = new Track();
        track.setId(chapterId);
        track.setStream("http://www.audio.example/media/chapter/" + chapterId + ".wav");
        // Each chapter counts as 2048 bytes, which the download cell sums: two chapters of album 4
        // give 2 × 2048 = 4096 bytes, shown as 4.00KB.
        track.setSize(2048);
        PlaylistEntry entry = new PlaylistEntry();
        entry.setAlbum(album);
        entry.setTrack(track);
        DownloadManager manager = MoWangApplition.getInstance().getDownloadManager();
        manager.download(entry);
        // Returns only once the manager reports the chapter as downloaded, so a caller can open
        // the screen right after and find it in the download grid.
        AppHost.waitFor(() -> manager.hasDownloadChapter(chapterId));
    }

    /** The main screen as the splash opens it, switched to the Listening tab by its side-menu item. */
    public static ActivityController<MainActivity> openListening() {
        // setup() takes the activity through create, start and resume, with the same explicit
        // Intent the splash would send.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        ((ViewGroup) controller.get().findViewById(R.id.layout_left_menu)).getChildAt(3).performClick();
        // The click on child 3 of the left menu posts work to the main looper; idling runs it so
        // the Listening tab is showing when the controller is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * A grid with no adapter yet gives -1, so waits can tell a grid that has not loaded from one
     * that loaded empty (0).
     */
    public static int count(MainActivity main, int grid) {
        GridView view = main.findViewById(grid);
        return view.getAdapter() == null ? -1 : view.getAdapter().getCount();
    }

    /**
     * Asks the adapter for the view at a position with no view to reuse, so it gets a newly bound
     * cell rather than one attached to the grid.
     */
    static View cell(MainActivity main, int grid, int position) {
        GridView view = main.findViewById(grid);
        return view.getAdapter().getView(position, null, view);
    }

    /**
     * Gathers text depth-first, one line per TextView, and skips any child that is not VISIBLE
     * along with everything under it. The view passed in is always read, whatever its own
     * visibility.
     */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        // The instanceof test in the loop guard ends the loop at once for a plain View, so the
        // cast inside only runs on a ViewGroup.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            out.append(child.getVisibility() == View.VISIBLE ? texts(child) : "");
        }
        return out.toString();
    }

    @Test
    public void loggedOutOpensTheLoginOnceAndAnEmptyUserSeesTheEmptyTexts() {
        MainActivity main = openListening().get();
        // A second getNextStartedActivity gives null, which proves exactly one start (the login)
        // was queued.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(main.isFinishing());

        logIn("13900000010");
        MainActivity again = openListening().get();
        // grid_tuijian reaching 4 items is the sign that the section finished loading before the
        // screen text is read.
        AppHost.waitFor(() -> count(again, R.id.grid_tuijian) == 4);
        AppHost.settle();
        String screen = AppHost.screen(again);
        // The expected text crosses the row headers and their empty messages in screen order, so
        // it also checks that each empty message sits under its own header.
        assertTrue(screen, screen.contains("还没有收听记录\n本地下载\n还没有下载记录\n我的收藏\n还没有收藏记录"));
    }

    /**
     * Two plays, two collections and two chapters of one album give two recent cells, two
     * collection cells and one download cell. The second pass repeats every check after a stop and
     * restart, so reloading must not show any row twice.
     */
    @Test
    public void showsEachRowOnceAndAgainAfterComingBack() {
        int userId = logIn("13900000011");
        played(userId, 301, 15);
        played(userId, 502, 40);
        call(l -> ApiManager.getInstance().collection(l, userId, 7));
        call(l -> ApiManager.getInstance().collection(l, userId, 8));
        download(4, 401);
        download(4, 402);
        ActivityController<MainActivity> controller = openListening();
        MainActivity main = controller.get();
        for (int pass = 0; pass < 2; pass++) {
            AppHost.waitFor(() -> count(main, R.id.grid_listen_recently) == 2 && count(main, R.id.grid_my_collection) == 2
                    && count(main, R.id.grid_tuijian) == 4);
            AppHost.settle();
            assertEquals(2, count(main, R.id.grid_listen_recently));
            assertEquals(2, count(main, R.id.grid_my_collection));
            // Both chapters belong to album 4, so downloads are grouped into a single cell.
            assertEquals(1, count(main, R.id.native_place));
            assertEquals(4, count(main, R.id.grid_tuijian));
            // The latest play comes first: chapter 502, played to 40 seconds, shows its time as
            // 00:40.
            assertEquals("第2集\n00:40\n聊斋演义\n", texts(cell(main, R.id.grid_listen_recently, 0)));
            assertEquals("江湖演义\n郑雨辰\n", texts(cell(main, R.id.grid_my_collection, 0)));
            View album = cell(main, R.id.native_place, 0);
            // Two chapters of 2048 bytes give the count 2 and 4096 bytes, formatted as 4.00KB.
            assertEquals("album4\n2回\n4.00KB\n", texts(album));
            assertEquals(View.GONE, album.findViewById(R.id.progressBar).getVisibility());
            assertEquals(View.GONE, main.findViewById(R.id.all_textView).getVisibility());
            // Walks the activity down to stopped and back to resumed before the second pass.
            controller.pause().stop().restart().start().resume();
        }
    }

    @Test
    public void manageDeletesFromEachRow() {
        int userId = logIn("13900000012");
        played(userId, 301, 15);
        played(userId, 502, 40);
        call(l -> ApiManager.getInstance().collection(l, userId, 7));
        call(l -> ApiManager.getInstance().collection(l, userId, 8));
        download(4, 401);
        MainActivity main = openListening().get();
        AppHost.waitFor(() -> count(main, R.id.grid_listen_recently) == 2 && count(main, R.id.grid_my_collection) == 2);

        // btn toggles manage mode, and its label switches while editing and back afterwards.
        main.btn.performClick();
        assertEquals("完成", main.btn.getText().toString());
        cell(main, R.id.grid_listen_recently, 0).findViewById(R.id.collection_delete).performClick();
        AppHost.waitFor(() -> count(main, R.id.grid_listen_recently) == 1);
        // The server's play history is fetched again to prove the delete reached the server, not
        // only the grid.
        assertFalse(call(l -> ApiManager.getInstance().playhistory(l, userId, 7, 1)).contains("\"chapterId\":502"));
        cell(main, R.id.grid_my_collection, 0).findViewById(R.id.collection_delete).performClick();
        AppHost.waitFor(() -> count(main, R.id.grid_my_collection) == 1);
        // The trailing comma makes the match exact, so albumId 8 is found but not an id such as
        // 80.
        assertFalse(call(l -> ApiManager.getInstance().collectionList(l, userId, 7, 1)).contains("\"albumId\":8,"));
        CheckBox tick = cell(main, R.id.native_place, 0).findViewById(R.id.collection_delete);
        assertEquals(View.VISIBLE, tick.getVisibility());
        tick.setChecked(true);
        // Ticking a download removes the chapter from the manager at once, before the cell leaves
        // the grid.
        assertFalse(MoWangApplition.getInstance().getDownloadManager().hasDownloadChapter(401));
        // The cell only leaves the grid after delayed main-looper work runs, and three seconds of
        // looper time lets it run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, count(main, R.id.native_place));
        assertTrue(AppHost.screen(main).contains("本地下载\n还没有下载记录"));

        main.btn.performClick();
        assertEquals("管理", main.btn.getText().toString());
        // Outside manage mode, newly bound cells hide the delete control again.
        assertEquals(View.GONE, cell(main, R.id.grid_listen_recently, 0).findViewById(R.id.collection_delete).getVisibility());
    }

    @Test
    public void rowsResumeTheChapterAndOpenTheAlbum() {
        int userId = logIn("13900000013");
        played(userId, 502, 12);
        call(l -> ApiManager.getInstance().collection(l, userId, 7));
        download(4, 401);
        MainActivity main = openListening().get();
        AppHost.waitFor(() -> count(main, R.id.grid_listen_recently) == 1 && count(main, R.id.grid_my_collection) == 1);

        // ItemImage on a collection cell opens ALbumDetialActivity with that album's id in the
        // albumId extra.
        cell(main, R.id.grid_my_collection, 0).findViewById(R.id.ItemImage).performClick();
        Intent album = shadowOf(main).getNextStartedActivity();
        assertEquals(ALbumDetialActivity.class.getName(), album.getComponent().getClassName());
        assertEquals(7, album.getIntExtra("albumId", 0));
        cell(main, R.id.native_place, 0).findViewById(R.id.imageView_album).performClick();
        assertEquals(4, shadowOf(main).getNextStartedActivity().getIntExtra("albumId", 0));

        cell(main, R.id.grid_listen_recently, 0).findViewById(R.id.ItemImage).performClick();
        // The player Intent is taken through AppHost.waitFor, which here hands back the value it
        // waited for.
        Intent play = AppHost.waitFor(() -> shadowOf(main).getNextStartedActivity());
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        // The player is built from that very Intent, so it plays the chapter the row asked for.
        Robolectric.buildActivity(PlayerActivity.class, play).setup();
        PlayerEngine engine = MoWangApplition.getInstance().getPlayerEngineInterface();
        AppHost.waitFor(engine::isPlaying);
        Track track = engine.getPlaylist().getSelectedTrack().getTrack();
        assertEquals(502, track.getId());
        // The progress matches the 12 seconds given to played, so the row resumes where the
        // history left off.
        assertEquals(12, track.getProgress());
    }

    /** Taps the delete of two rows; the first reply is in before the second tap but is handled after it. */
    public static void deleteTwo(View first, View second) throws InterruptedException {
        first.findViewById(R.id.collection_delete).performClick();
        // The sleep blocks the test thread, so the main looper cannot run. The first reply may
        // arrive, but its callback stays queued until after the second tap.
        Thread.sleep(1000);
        second.findViewById(R.id.collection_delete).performClick();
    }

    /**
     * Both rows of each grid are tapped before any reply is handled, and every row must still be
     * gone, both in the grid and on the server.
     */
    @Test
    public void twoDeletesBeforeTheFirstReplyRemoveBothRows() throws Exception {
        int userId = logIn("13900001701");
        played(userId, 301, 15);
        played(userId, 502, 40);
        call(l -> ApiManager.getInstance().collection(l, userId, 7));
        call(l -> ApiManager.getInstance().collection(l, userId, 8));
        MainActivity main = openListening().get();
        AppHost.waitFor(() -> count(main, R.id.grid_listen_recently) == 2 && count(main, R.id.grid_my_collection) == 2);

        main.btn.performClick();
        deleteTwo(cell(main, R.id.grid_listen_recently, 0), cell(main, R.id.grid_listen_recently, 1));
        deleteTwo(cell(main, R.id.grid_my_collection, 0), cell(main, R.id.grid_my_collection, 1));
        AppHost.waitFor(() -> count(main, R.id.grid_listen_recently) == 0 && count(main, R.id.grid_my_collection) == 0);
        // No chapterId anywhere in the reply means the user's play history is empty.
        assertFalse(call(l -> ApiManager.getInstance().playhistory(l, userId, 7, 1)).contains("chapterId"));
        assertFalse(call(l -> ApiManager.getInstance().collectionList(l, userId, 7, 1)).contains("albumId"));
    }

    /**
     * Ticking a download and then switching at once to the first menu entry must still delete the
     * chapter and show the Find title.
     */
    @Test
    public void leavingRightAfterATickedDownloadOpensTheNextSection() {
        logIn("13900000014");
        download(4, 401);
        MainActivity main = openListening().get();
        AppHost.waitFor(() -> count(main, R.id.native_place) == 1);
        main.btn.performClick();
        ((CheckBox) cell(main, R.id.native_place, 0).findViewById(R.id.collection_delete)).setChecked(true);
        ((ViewGroup) main.findViewById(R.id.layout_left_menu)).getChildAt(0).performClick();
        // Three seconds of looper time let the work posted by the tick run after the section has
        // already changed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(main.getString(R.string.tv_find), main.getTvTitle().getText());
        assertFalse(MoWangApplition.getInstance().getDownloadManager().hasDownloadChapter(401));
    }
}
