/*
 * Robolectric tests for the recommended-albums grid and the banner on the main screen. served
 * fetches pages straight from the server and parses them with Gson, so expected titles and ids
 * come from the same data the grid shows rather than from constants. scrollToEnd and title move
 * the grid and idle the looper so view holders exist before they are read. Grid positions are
 * shifted by one: a 40-album page gives 41 items, and album i sits at position i + 1.
 */
package com.fenvarex.fm.main.fragment;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenvarex.fm.AppHost;
import com.fenvarex.fm.R;
import com.fenvarex.fm.entity.CommendedalbumsData;
import com.fenvarex.fm.main.activity.ALbumDetialActivity;
import com.fenvarex.fm.main.activity.CategorizeDetileActivity;
import com.fenvarex.fm.main.activity.MainActivity;
import com.fenvarex.fm.main.activity.MainActivityTest;
import com.fenvarex.fm.main.widget.flashview.FlashView;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FindFragmentTest {

    @Before
    public void setUp() {
        AppHost.start();
    }

    private static List<CommendedalbumsData.AlbumsEntity> served(int page) throws Exception {
        // Asks for one page of 40 albums for a fixed user.
        URL url = new URL("http://www.audio.example/api/commendedalbums?pageSize=40&pageNumber=" + page + "&userId=12345");
        // try-with-resources closes the stream even if Gson fails, and UTF-8 decoding keeps the
        // album titles intact.
        try (InputStreamReader in = new InputStreamReader(url.openStream(), "UTF-8")) {
            return new Gson().fromJson(in, CommendedalbumsData.class).getAlbums();
        }
    }

    /** Shows the last cell and drags the grid as a finger does, ending at rest. */
    private static void scrollToEnd(RecyclerView grid) {
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        // The short idle lets the layout pass run; without it findViewHolderForAdapterPosition can
        // return null for a row just scrolled to.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The drag simulates a finger gesture ending at rest, which is what starts loading the
        // next page in these tests.
        AppHost.drag(grid);
    }

    private static String title(RecyclerView grid, int position) {
        grid.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View cell = grid.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) cell.findViewById(R.id.tv_find_item_title)).getText().toString();
    }

    @Test
    public void gridShowsEveryServedAlbumAndPagesToTheEnd() throws Exception {
        MainActivity main = MainActivityTest.startMain();
        RecyclerView grid = main.findViewById(R.id.recycler_view);
        AppHost.waitFor(() -> grid.getAdapter().getItemCount() > 1);
        List<CommendedalbumsData.AlbumsEntity> page1 = served(1), page2 = served(2);
        assertEquals(page1.size() + 1, grid.getAdapter().getItemCount());
        // The 40th album of page 1, index 39, sits at position 40.
        assertEquals(page1.get(39).getAlbumName(), title(grid, 40));

        grid.findViewHolderForAdapterPosition(40).itemView.findViewById(R.id.iv_find_image).performClick();
        Intent album = shadowOf(main).getNextStartedActivity();
        assertEquals(ALbumDetialActivity.class.getName(), album.getComponent().getClassName());
        assertEquals(page1.get(39).getAlbumId(), album.getIntExtra("albumId", -1));

        scrollToEnd(grid);
        // 81 = 1 + 2 × 40: the second page is appended after the first, so its index 0 lands at 41
        // and index 39 at 80.
        AppHost.waitFor(() -> grid.getAdapter().getItemCount() == 81);
        assertEquals(page2.get(39).getAlbumName(), title(grid, 80));
        assertEquals(page2.get(0).getAlbumName(), title(grid, 41));
        scrollToEnd(grid);
        // The third load adds only 20 items; one more scroll adds nothing, shows the "all data"
        // toast, and the count stays at 101.
        AppHost.waitFor(() -> grid.getAdapter().getItemCount() == 101);
        scrollToEnd(grid);
        assertEquals("已经是全部数据了", ShadowToast.getTextOfLatestToast());
        assertEquals(101, grid.getAdapter().getItemCount());

        FindFragment find = (FindFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
        // A refresh drops the extra pages and reloads page 1: 41 items, with its first album back
        // at position 1.
        find.onRefresh();
        AppHost.waitFor(() -> grid.getAdapter().getItemCount() == 41);
        assertEquals(page1.get(0).getAlbumName(), title(grid, 1));
    }

    @Test
    public void bannerOpensItsTargetByLinkType() throws Exception {
        MainActivity main = MainActivityTest.startMain();
        FlashView banner = main.findViewById(R.id.flash_view);
        // The banner's pages come from FlashView's private field images through reflection, so
        // renaming that field breaks this test.
        Field field = FlashView.class.getDeclaredField("images");
        field.setAccessible(true);
        List<View> pages = (List<View>) field.get(banner);
        // Three banner pages, one for each link type: album, category and web address.
        AppHost.waitFor(() -> pages.size() == 3);

        pages.get(0).performClick();
        Intent album = shadowOf(main).getNextStartedActivity();
        assertEquals(ALbumDetialActivity.class.getName(), album.getComponent().getClassName());
        assertEquals(1, album.getIntExtra("albumId", -1));
        pages.get(1).performClick();
        Intent category = shadowOf(main).getNextStartedActivity();
        assertEquals(CategorizeDetileActivity.class.getName(), category.getComponent().getClassName());
        assertEquals(1, category.getIntExtra("categoryId", -1));
        pages.get(2).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        // The third page opens its address with a plain ACTION_VIEW intent rather than an app
        // screen.
        assertEquals("http://www.fm-radio.example/", web.getDataString());
    }

    @Test
    public void aRefreshWhileOfflineStopsTheSpinner() {
        MainActivity main = MainActivityTest.startMain();
        RecyclerView grid = main.findViewById(R.id.recycler_view);
        AppHost.waitFor(() -> grid.getAdapter().getItemCount() > 1);
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipe_container);
        FindFragment find = (FindFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
        // The proxy port is saved so the finally block can restore it even if the wait fails.
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1");
        try {
            swipe.setRefreshing(true);
            find.onRefresh();
            AppHost.waitFor(() -> "失去网络连接，请检查网络设置！".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        // After the offline refresh the spinner has stopped and the first page of 41 items is
        // kept.
        assertFalse(swipe.isRefreshing());
        assertEquals(41, grid.getAdapter().getItemCount());
    }
}
