/*
 * Robolectric tests for the full-list screen opened from the tiles of the "listening" page: recent
 * plays, collections and downloads. A test first logs a user in and seeds data through helpers
 * shared with WoZaingTingFragmentTest and direct ApiManager calls. It then opens the page, and
 * open turns a tile click into a running list screen already in manage mode. cell renders one grid
 * cell so delete and image buttons can be clicked. Deletions are checked twice: in the grid count,
 * and in what the server returns afterwards.
 */
package com.fenvarex.fm.main.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.fenvarex.fm.AppHost;
import com.fenvarex.fm.R;
import com.fenvarex.fm.manager.ApiManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.fenvarex.fm.AppHost.call;
import static com.fenvarex.fm.AppHost.logIn;
import static com.fenvarex.fm.main.fragment.WoZaingTingFragmentTest.count;
import static com.fenvarex.fm.main.fragment.WoZaingTingFragmentTest.deleteTwo;
import static com.fenvarex.fm.main.fragment.WoZaingTingFragmentTest.download;
import static com.fenvarex.fm.main.fragment.WoZaingTingFragmentTest.openListening;
import static com.fenvarex.fm.main.fragment.WoZaingTingFragmentTest.played;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WoZaiTingCommentActivityTest {

    @Before
    public void setUp() {
        AppHost.start();
    }

    /**
     * Asserts that the tile launches this activity, builds it from the captured intent, and waits
     * for eight cells, so callers must seed eight items first. It then presses the right title
     * button to enter manage mode, which the delete buttons below rely on.
     */
    static WoZaiTingCommentActivity open(MainActivity main, int tile) {
        main.findViewById(tile).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WoZaiTingCommentActivity.class.getName(), intent.getComponent().getClassName());
        WoZaiTingCommentActivity list = Robolectric.buildActivity(WoZaiTingCommentActivity.class, intent).setup().get();
        GridView grid = list.findViewById(R.id.grid_wozaiting_comment);
        AppHost.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 8);
        ((Button) list.findViewById(R.id.title_bar_right_menu)).performClick();
        return list;
    }

    static View cell(WoZaiTingCommentActivity list, int position) {
        GridView grid = list.findViewById(R.id.grid_wozaiting_comment);
        // Passing a null convertView renders a new view each time, so a cell read after a delete
        // shows the adapter's current data.
        return grid.getAdapter().getView(position, null, grid);
    }

    @Test
    public void allTilesOpenTheFullListsAndMyDownloads() {
        int userId = logIn("13900000020");
        // Plays chapters 101–108 and collects albums 11–18 in that order, so the newest play is
        // chapter 108 and the newest collection is album 18.
        for (int k = 1; k <= 8; k++) {
            played(userId, 100 + k, k);
            // A final copy is needed because the lambda cannot capture the changing loop variable
            // k.
            final int albumId = 10 + k;
            call(l -> ApiManager.getInstance().collection(l, userId, albumId));
        }
        // Seven downloads, albums 21–27, are matched by the seven items expected under
        // native_place.
        for (int a = 21; a <= 27; a++) {
            download(a, a * 100 + 1);
        }
        MainActivity main = openListening().get();
        AppHost.waitFor(() -> count(main, R.id.grid_listen_recently) == 6 && count(main, R.id.grid_my_collection) == 6);
        assertEquals(7, count(main, R.id.native_place));
        for (int tile : new int[]{R.id.all_textView, R.id.all_collection, R.id.all_download}) {
            assertEquals(View.VISIBLE, main.findViewById(tile).getVisibility());
        }

        WoZaiTingCommentActivity history = open(main, R.id.all_textView);
        assertEquals("最近收听", ((TextView) history.findViewById(R.id.tv_title)).getText().toString());
        // Recent plays are listed newest first, so cell 0 is episode 8, chapter 108.
        assertEquals("第8集", ((TextView) cell(history, 0).findViewById(R.id.tvCity)).getText().toString());
        cell(history, 0).findViewById(R.id.collection_delete).performClick();
        AppHost.waitFor(() -> ((GridView) history.findViewById(R.id.grid_wozaiting_comment)).getAdapter().getCount() == 7);
        // The server's play history must no longer contain chapter 108, so the delete reached the
        // server and not just the grid.
        assertFalse(call(l -> ApiManager.getInstance().playhistory(l, userId, 50, 1)).contains("\"chapterId\":108"));
        cell(history, 0).findViewById(R.id.ItemImage).performClick();
        // waitFor hands back the intent once one has been started, because the player opens only
        // after some delay.
        Intent play = AppHost.waitFor(() -> shadowOf(history).getNextStartedActivity());
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());

        WoZaiTingCommentActivity collection = open(main, R.id.all_collection);
        assertEquals("我的收藏", ((TextView) collection.findViewById(R.id.tv_title)).getText().toString());
        cell(collection, 0).findViewById(R.id.collection_delete).performClick();
        AppHost.waitFor(() -> ((GridView) collection.findViewById(R.id.grid_wozaiting_comment)).getAdapter().getCount() == 7);
        // The trailing comma limits the match to album 18 and not ids such as 180; the newest
        // collection, album 18, was the one deleted.
        assertFalse(call(l -> ApiManager.getInstance().collectionList(l, userId, 50, 1)).contains("\"albumId\":18,"));
        cell(collection, 0).findViewById(R.id.ItemImage).performClick();
        // With album 18 gone, the top collection cell is album 17.
        assertEquals(17, shadowOf(collection).getNextStartedActivity().getIntExtra("albumId", 0));
        collection.findViewById(R.id.title_bar_left_menu).performClick();
        assertEquals(true, collection.isFinishing());

        main.findViewById(R.id.all_download).performClick();
        Intent downloads = shadowOf(main).getNextStartedActivity();
        assertEquals(FmDownloadActivity.class.getName(), downloads.getComponent().getClassName());
        // The download tile opens the download screen rather than this list, with spinner position
        // 1.
        assertEquals(1, downloads.getIntExtra("lastSpinnerPosition", 0));
    }

    @Test
    public void twoDeletesBeforeTheFirstReplyRemoveTheTappedRows() throws Exception {
        int userId = logIn("13900001702");
        for (int k = 1; k <= 8; k++) {
            played(userId, 100 + k, k);
            final int albumId = 10 + k;
            call(l -> ApiManager.getInstance().collection(l, userId, albumId));
        }
        MainActivity main = openListening().get();
        AppHost.waitFor(() -> count(main, R.id.grid_listen_recently) == 6 && count(main, R.id.grid_my_collection) == 6);

        WoZaiTingCommentActivity history = open(main, R.id.all_textView);
        // Both cells are tapped before the first delete reply arrives; the remaining six start at
        // episode 6, so the two tapped rows were removed rather than the rows that moved into
        // their places.
        deleteTwo(cell(history, 0), cell(history, 1));
        AppHost.waitFor(() -> ((GridView) history.findViewById(R.id.grid_wozaiting_comment)).getAdapter().getCount() == 6);
        assertEquals("第6集", ((TextView) cell(history, 0).findViewById(R.id.tvCity)).getText().toString());

        WoZaiTingCommentActivity collection = open(main, R.id.all_collection);
        deleteTwo(cell(collection, 0), cell(collection, 1));
        AppHost.waitFor(() -> ((GridView) collection.findViewById(R.id.grid_wozaiting_comment)).getAdapter().getCount() == 6);
        cell(collection, 0).findViewById(R.id.ItemImage).performClick();
        // Albums 18 and 17 were deleted, so album 16 now heads the list.
        assertEquals(16, shadowOf(collection).getNextStartedActivity().getIntExtra("albumId", 0));
    }

    @Test
    public void withNoStoredUserTheListOpensEmptyAndManages() {
        // No user is logged in; the intent carries only the list type and skips the main screen.
        Intent intent = new Intent().putExtra(WoZaiTingCommentActivity.WoZaiTingComment, WoZaiTingCommentActivity.TVMYCOLLECTION);
        WoZaiTingCommentActivity list = Robolectric.buildActivity(WoZaiTingCommentActivity.class, intent).setup().get();
        Button manage = list.findViewById(R.id.title_bar_right_menu);
        manage.performClick();
        // Even with no user, the manage button switches its label and the grid stays at zero
        // cells.
        assertEquals("完成", manage.getText().toString());
        assertEquals(0, ((GridView) list.findViewById(R.id.grid_wozaiting_comment)).getAdapter().getCount());
    }
}
