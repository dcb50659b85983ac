/*
 * Opens the album detail page in two ways, from a tap on the find list after the splash screen and
 * from a bare Intent with an albumId, then reads back what it shows. The shared open helper waits
 * until the pager has an adapter and its first chapter grid has items, so later checks see loaded
 * data. Chapters are split into tabs of thirty; each tab's fragment carries a one-based pageIndex
 * argument and loads its own slice.
 */
package com.fenvarex.fm.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvarex.fm.AppHost;
import com.fenvarex.fm.R;
import com.fenvarex.fm.entity.AlbumDetial;
import com.fenvarex.fm.login.activity.LoadingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.viewpagerindicator.TabPageIndicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ALbumDetialActivityTest {

    @Before
    public void setUp() {
        AppHost.start();
    }

    /** Opens the album page as the app starts it with its albumId and waits for its chapters. */
    static ALbumDetialActivity open(Intent intent) {
        ALbumDetialActivity page = Robolectric.buildActivity(ALbumDetialActivity.class, intent).setup().get();
        ViewPager pager = page.findViewById(R.id.pager);
        AppHost.waitFor(() -> pager.getAdapter() != null
                && ((GridView) pager.findViewById(R.id.gv_album)).getAdapter().getCount() > 0);
        return page;
    }

    @Test
    public void findOpensTheAlbumPageWhichShowsTheAlbumAndOpensItsDownloads() {
        // The splash screen starts MainActivity by itself, and that Intent is used to build main.
        Activity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        Activity main = Robolectric.buildActivity(MainActivity.class, AppHost.waitFor(() -> shadowOf(splash).getNextStartedActivity())).setup().get();
        RecyclerView albums = main.findViewById(R.id.recycler_view);
        AppHost.waitFor(() -> albums.getAdapter() != null && albums.getAdapter().getItemCount() > 1);
        // Without measure and layout the RecyclerView creates no view holders, and
        // findViewHolderForAdapterPosition would return null.
        albums.measure(0, 0);
        albums.layout(0, 0, 480, 4000);
        albums.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_find_image).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ALbumDetialActivity.class.getName(), intent.getComponent().getClassName());

        ALbumDetialActivity page = open(intent);
        ImageView cover = page.findViewById(R.id.iv_album_hearder);
        // Waits until both the cover and the background image have been set, so the screen text
        // below is complete.
        AppHost.waitFor(() -> cover.getDrawable() != null && page.findViewById(R.id.iv_back_image).getBackground() != null);
        int albumId = intent.getIntExtra("albumId", 0);
        // The first recommended album (most played) of the catalogue: 聊斋夜话, 3..12 chapters in one tab.
        String screen = AppHost.screen(page);
        assertTrue(screen, screen.startsWith("聊斋夜话\n"));
        String chapters = ((TextView) page.findViewById(R.id.tv_sets)).getText().toString();
        // With at most thirty chapters there is a single tab titled 1 to the chapter count from
        // tv_sets.
        assertTrue(screen, screen.contains("\b\b\b1-" + chapters + "\b\b\b\n") && screen.contains("\n第1集\n"));
        assertTrue(screen, screen.contains("共" + chapters + "集。"));
        assertTrue(Integer.parseInt(((TextView) page.findViewById(R.id.tv_catero_play_number)).getText().toString()) > 1000);

        // The download icon passes the same albumId on to DownloadDetialActivity.
        page.findViewById(R.id.iv_download).performClick();
        Intent download = shadowOf(page).getNextStartedActivity();
        assertEquals(DownloadDetialActivity.class.getName(), download.getComponent().getClassName());
        assertEquals(albumId, download.getIntExtra("albumId", 0));
        page.findViewById(R.id.iv_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void chaptersComeInTabsOfThirtyEndingAtTheTotal() {
        // Album 1 has 65 chapters, so tabs of thirty give 1-30, 31-60 and a last tab ending at the
        // total, 61-65.
        ALbumDetialActivity page = open(new Intent(RuntimeEnvironment.getApplication(), ALbumDetialActivity.class)
                .putExtra("albumId", 1));
        ViewGroup tabs = (ViewGroup) ((TabPageIndicator) page.findViewById(R.id.indicator)).getChildAt(0);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // Titles are trimmed because the tab text carries padding around the range.
            titles.append(((TextView) tabs.getChildAt(i)).getText().toString().trim()).append(' ');
        }
        assertEquals("1-30 31-60 61-65 ", titles.toString());

        tabs.getChildAt(2).performClick();
        GridView third = AppHost.waitFor(() -> {
            for (Fragment f : page.getSupportFragmentManager().getFragments()) {
                // pageIndex is one-based, so the third tab, at child index 2, is the fragment with
                // pageIndex 3.
                if (f.getArguments().getInt("pageIndex") == 3 && f.getView() != null) {
                    return (GridView) f.getView().findViewById(R.id.gv_album);
                }
            }
            return null;
        });
        AppHost.waitFor(() -> third.getAdapter().getCount() > 0);
        // 65 minus 60 leaves 5 chapters in the last tab, starting at chapter 61.
        assertEquals(5, third.getAdapter().getCount());
        assertEquals("第61集", ((AlbumDetial.AlbumEntity.ChaptersEntity) third.getAdapter().getItem(0)).getChapterName());
    }
}
