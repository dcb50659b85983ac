/*
 * Robolectric tests that drive the search screen end to end, each reaching it through the main
 * screen's title-bar button so it gets the same intent a user would. visit replays that intent
 * into a fresh activity. results moves the main looper past the two-second search delay, then
 * waits on the list's result count. row and text flatten list rows into strings that are easy to
 * compare. The second test depends on order: history saved during one visit is read by the next,
 * so each controller is destroyed before the following visit begins.
 */
package com.fenvarex.fm.main.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvarex.fm.AppHost;
import com.fenvarex.fm.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Before
    public void setUp() {
        AppHost.start();
    }

    /** A visit: the search button of the main screen opens the screen. */
    private static ActivityController<SearchActivity> visit() {
        MainActivity main = MainActivityTest.startMain();
        main.findViewById(R.id.title_bar_right_menu).performClick();
        // The started intent is captured rather than launched, then passed to buildActivity, so
        // the search screen receives exactly the extras the main screen put in it.
        Intent open = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(SearchActivity.class, open).setup();
    }

    /** The searches run 2 s after the request; waits for the shown result count. */
    private static void results(SearchActivity search, int count) {
        // Two simulated seconds on the main looper release the delayed search; without this idle
        // the count would never change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ListView list = search.findViewById(R.id.xListView);
        // The list wraps its adapter in a HeaderViewListAdapter, so the count is read from the
        // wrapped adapter to leave out header and footer rows.
        AppHost.waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == count);
    }

    private static String row(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        StringBuilder out = new StringBuilder();
        // Each of the four fields is followed by '|', so a row reads
        // "title|artist|episodes|plays|" and one assertEquals checks them all.
        for (int id : new int[]{R.id.item_title, R.id.item_artist, R.id.item_hui, R.id.item_download}) {
            out.append(((TextView) row.findViewById(id)).getText()).append('|');
        }
        return out.toString();
    }

    @Test
    public void keywordShowsMatchingAlbumsPageByPage() {
        SearchActivity search = visit().get();
        ListView list = search.findViewById(R.id.xListView);
        ((EditText) search.findViewById(R.id.autotv_searchresult)).setText("三国");
        search.findViewById(R.id.imageButton_search).performClick();
        results(search, 8);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Outer positions are shifted by one header row, so position 1 is the first album; with
        // ten results, position 10 is the tenth.
        assertEquals("三国杂记|王秋月|共 3 回|8.4万|", row(list, 1));

        // The last outer row is the footer, and its first child is the load-more control; it is
        // kept so it can be clicked again later.
        View more = ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
        more.performClick();
        results(search, 10);
        assertEquals("三国演义|张明远|共 65 回|1000|", row(list, 10));
        // A second load-more after all ten albums are shown must leave the count at 10, proving no
        // further page is appended.
        more.performClick();
        results(search, 10);

        list.performItemClick(null, 10, 10);
        Intent album = shadowOf(search).getNextStartedActivity();
        assertEquals(ALbumDetialActivity.class.getName(), album.getComponent().getClassName());
        assertEquals(1, album.getIntExtra("albumId", -1));
    }

    @Test
    public void hotKeywordsHistoryAndEmptyOrUnmatchedKeywords() {
        ActivityController<SearchActivity> first = visit();
        SearchActivity search = first.get();
        // With the box still empty, the search button only shows a prompt toast and starts no
        // search.
        search.findViewById(R.id.imageButton_search).performClick();
        assertEquals("请输入搜索词", ShadowToast.getTextOfLatestToast());

        ViewGroup hot = search.findViewById(R.id.flowlayout_items);
        // The hot-keyword layout fills asynchronously, so the test waits for all six chips before
        // tapping the one at index 1.
        AppHost.waitFor(() -> hot.getChildCount() == 6);
        assertEquals("西游", ((TextView) hot.getChildAt(1)).getText().toString());
        hot.getChildAt(1).performClick();
        results(search, 8);

        EditText box = search.findViewById(R.id.autotv_searchresult);
        box.setText("无此专辑");
        // The keyboard's search action submits the same way the button does; this keyword matches
        // nothing, so a toast appears and the keyword panel stays visible.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AppHost.waitFor(() -> "没有相匹配的专辑信息！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, search.findViewById(R.id.linearLayout_items).getVisibility());
        // Destroying this visit before the next one lets the fresh screen read the history written
        // so far.
        first.pause().stop().destroy();

        ActivityController<SearchActivity> second = visit();
        ListView history = second.get().findViewById(R.id.listView_items);
        // Four rows: position 0 is not asserted, then the keywords newest first, then the
        // clear-history row.
        assertEquals(4, history.getAdapter().getCount());
        assertEquals("无此专辑|西游|清除搜索历史", text(history, 1) + "|" + text(history, 2) + "|" + text(history, 3));
        // Tapping a history row copies its keyword into the box and runs the search, as the
        // following assertions check.
        history.performItemClick(null, 2, 2);
        assertEquals("西游", ((EditText) second.get().findViewById(R.id.autotv_searchresult)).getText().toString());
        results(second.get(), 8);
        second.pause().stop().destroy();

        ActivityController<SearchActivity> third = visit();
        history = third.get().findViewById(R.id.listView_items);
        // Searching "西游" again moved it to the top of the history.
        assertEquals("西游", text(history, 1));
        // Position 3 is the clear row; afterwards two rows remain, and a later visit shows the
        // same two, so the clearing was stored.
        history.performItemClick(null, 3, 3);
        assertEquals(2, history.getAdapter().getCount());
        third.pause().stop().destroy();
        history = visit().get().findViewById(R.id.listView_items);
        assertEquals("清除搜索历史", text(history, 1));
        assertEquals(2, history.getAdapter().getCount());
    }

    private static String text(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.search_text)).getText().toString();
    }
}
