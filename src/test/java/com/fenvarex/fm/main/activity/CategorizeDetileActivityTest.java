/*
 * Covers the category detail page: paged album loading as the list is scrolled to its end, search
 * by keyword, and the buttons that switch between the album list, the search results and closing
 * the page. scrollToEnd imitates a user reaching the last row so that the page's scroll handling
 * decides whether to load more. Pages hold thirty albums, and category 1 has 36, so a second page
 * brings 6 and a third request finds nothing. The last test holds the server's lock so two
 * end-of-list stops happen before the first page answer arrives.
 */
package com.fenvarex.fm.main.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvarex.fm.AppHost;
import com.fenvarex.fm.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CategorizeDetileActivityTest {

    @Before
    public void setUp() {
        AppHost.start();
    }

    /** Shows the last row and drags the list as a finger does, ending at rest. */
    private static void scrollToEnd(ListView list) {
        // Selecting the last row alone may not make the list report a scroll, so the list is idled
        // briefly and then dragged by AppHost.drag.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        AppHost.drag(list);
    }

    private static void enter(CategorizeDetileActivity activity, String text) {
        EditText search = activity.findViewById(R.id.autotv_searchresult);
        // Focus is requested first so the Enter key sent to the activity reaches the search box.
        search.requestFocus();
        search.setText(text);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void categoryListPagesSearchesAndOpensAlbums() {
        MainActivity main = MainActivityTest.startMain();
        ((ViewGroup) main.getResideMenu().findViewById(R.id.layout_left_menu)).getChildAt(2).performClick();
        AppHost.settle();
        GridView grid = main.findViewById(R.id.gv_category);
        // Eight categories are expected; the first, "评书", has id 1 and is passed as categoryId.
        AppHost.waitFor(() -> grid.getAdapter().getCount() == 8);
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals("评书", ((TextView) cell.findViewById(R.id.tv_item_text)).getText().toString());
        grid.performItemClick(cell, 0, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(1, open.getIntExtra("categoryId", -1));

        CategorizeDetileActivity category = Robolectric.buildActivity(CategorizeDetileActivity.class, open).setup().get();
        assertEquals("评书", ((TextView) category.findViewById(R.id.tv_title)).getText().toString());
        ListView albums = category.findViewById(R.id.lv_categorize);
        // The first page holds 30 albums; one scroll to the end brings the other 6, for 36.
        AppHost.waitFor(() -> albums.getAdapter().getCount() == 30);
        scrollToEnd(albums);
        AppHost.waitFor(() -> albums.getAdapter().getCount() == 36);
        // A second scroll past the last album shows the end-of-data toast and adds nothing.
        scrollToEnd(albums);
        assertEquals("已经是全部数据", ShadowToast.getTextOfLatestToast());
        assertEquals(36, albums.getAdapter().getCount());
        // In this catalogue position 35 is album 36, so the album id is the position plus one.
        albums.performItemClick(null, 35, 35);
        assertEquals(36, shadowOf(category).getNextStartedActivity().getIntExtra("albumId", -1));

        // An empty search is refused with the input_search toast.
        enter(category, "");
        assertEquals(category.getString(R.string.input_search), ShadowToast.getTextOfLatestToast());
        enter(category, "三国");
        ListView found = category.findViewById(R.id.lv_search);
        // The search list is shown and the album list hidden while results are displayed.
        AppHost.waitFor(() -> found.getVisibility() == View.VISIBLE && found.getAdapter().getCount() == 4);
        assertEquals(View.GONE, albums.getVisibility());
        for (int i = 0; i < 4; i++) {
            View row = found.getAdapter().getView(i, null, found);
            assertTrue(((TextView) row.findViewById(R.id.tv_catero_item_title)).getText().toString().startsWith("三国"));
        }
        found.performItemClick(null, 3, 3);
        int albumId = shadowOf(category).getNextStartedActivity().getIntExtra("albumId", -1);
        // Four albums match "三国"; the tapped one must be one of their ids.
        assertTrue(albumId == 1 || albumId == 11 || albumId == 21 || albumId == 31);

        // Button_back returns to the album list; btn_cancel then closes the search bar and
        // restores the title bar.
        category.findViewById(R.id.Button_back).performClick();
        assertEquals(View.VISIBLE, albums.getVisibility());
        assertEquals(View.GONE, found.getVisibility());
        category.findViewById(R.id.btn_cancel).performClick();
        assertEquals(View.GONE, category.findViewById(R.id.ll_top_search).getVisibility());
        assertEquals(View.VISIBLE, category.findViewById(R.id.layout_top).getVisibility());
        category.findViewById(R.id.title_bar_left_back).performClick();
        assertTrue(category.isFinishing());
    }

    @Test
    public void searchTextWithAnAmpersandIsSentWhole() {
        Intent open = new Intent().putExtra("categoryId", 1).putExtra("categoryName", "评书");
        CategorizeDetileActivity category = Robolectric.buildActivity(CategorizeDetileActivity.class, open).setup().get();
        ListView found = category.findViewById(R.id.lv_search);
        // If the ampersand split the query, the server would search only "三国" and return four
        // albums instead of none.
        enter(category, "三国&西游");
        AppHost.waitFor(() -> found.getVisibility() == View.VISIBLE);
        // no album's name or artist holds "三国&西游", though four hold "三国"
        assertEquals(0, found.getAdapter().getCount());
    }

    @Test
    public void twoStopsAtTheEndBeforeThePageArrivesLoadItOnce() {
        Intent open = new Intent().putExtra("categoryId", 1).putExtra("categoryName", "评书");
        CategorizeDetileActivity category = Robolectric.buildActivity(CategorizeDetileActivity.class, open).setup().get();
        ListView albums = category.findViewById(R.id.lv_categorize);
        AppHost.waitFor(() -> albums.getAdapter().getCount() == 30);
        // the server answers no request until both stops have happened
        synchronized (AppHost.start()) {
            scrollToEnd(albums);
            scrollToEnd(albums);
        }
        AppHost.waitFor(() -> albums.getAdapter().getCount() >= 36);
        // settle lets any second request finish, so the count of exactly 36 shows the page was
        // added once, not 42.
        AppHost.settle();
        assertEquals(36, albums.getAdapter().getCount());
    }
}
