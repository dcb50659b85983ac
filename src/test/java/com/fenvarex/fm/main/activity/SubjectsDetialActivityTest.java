/*
 * Robolectric tests for the topic list, which opens from the second entry of the main screen's
 * left menu, and for the topic detail screen it leads to. Both tests start the main screen, click
 * that entry, settle, and wait for six topics before acting. The first test follows a topic into
 * its album list and then into one album. The second cuts the network during a pull-to-refresh and
 * checks that the list survives.
 */
package com.fenvarex.fm.main.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvarex.fm.AppHost;
import com.fenvarex.fm.R;
import com.fenvarex.fm.main.fragment.SubjectFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SubjectsDetialActivityTest {

    @Before
    public void setUp() {
        AppHost.start();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void topicListOpensATopicAndItsAlbums() {
        MainActivity main = MainActivityTest.startMain();
        ((ViewGroup) main.getResideMenu().findViewById(R.id.layout_left_menu)).getChildAt(1).performClick();
        // Settling after the menu click lets the fragment switch finish before the recycler view
        // is looked up.
        AppHost.settle();
        RecyclerView topics = main.findViewById(R.id.recycler_view);
        // A non-zero adapter count alone does not mean row 1 is laid out, so the wait also
        // requires its view holder to exist.
        AppHost.waitFor(() -> topics.getAdapter().getItemCount() == 6 && topics.findViewHolderForAdapterPosition(1) != null);
        View row = topics.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("经典评书", text(row, R.id.tv_album_item_title));
        // Only the shape of the play count, all digits, is checked, not its value.
        assertTrue(text(row, R.id.tv_album_item_number).matches("\\d+"));

        row.findViewById(R.id.iv_album_image).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(SubjectsDetialActivity.class.getName(), open.getComponent().getClassName());
        // The topic at adapter position 1 opens with subjectId 2.
        assertEquals(2, open.getIntExtra("subjectId", -1));

        SubjectsDetialActivity topic = Robolectric.buildActivity(SubjectsDetialActivity.class, open).setup().get();
        ListView albums = topic.findViewById(R.id.lv_album_detial);
        // The album list loads asynchronously, so the header and row assertions wait for all six
        // entries.
        AppHost.waitFor(() -> albums.getAdapter().getCount() == 6);
        assertEquals("经典评书", text(topic.getWindow().getDecorView(), R.id.tv_album_title));
        assertEquals("经典评书：精选专辑合集", text(topic.getWindow().getDecorView(), R.id.tv_album_desc));
        assertTrue(text(topic.getWindow().getDecorView(), R.id.tv_album_play_number).matches("\\d+"));
        View first = albums.getAdapter().getView(0, null, albums);
        assertEquals("水浒故事", text(first, R.id.tv_catero_item_title));
        assertEquals("赵一鸣", text(first, R.id.tv_catero_item_name));
        assertEquals("10", text(first, R.id.tv_catero_item_jishu));
        assertEquals("88109", text(first, R.id.tv_catero_item_play_number));

        // Clicking the first album row starts album detail with that album's id, 12.
        albums.performItemClick(first, 0, 0);
        Intent album = shadowOf(topic).getNextStartedActivity();
        assertEquals(ALbumDetialActivity.class.getName(), album.getComponent().getClassName());
        assertEquals(12, album.getIntExtra("albumId", -1));

        topic.findViewById(R.id.iv_back).performClick();
        assertTrue(topic.isFinishing());
    }

    @Test
    public void aRefreshWhileOfflineStopsTheSpinner() {
        MainActivity main = MainActivityTest.startMain();
        ((ViewGroup) main.getResideMenu().findViewById(R.id.layout_left_menu)).getChildAt(1).performClick();
        AppHost.settle();
        RecyclerView topics = main.findViewById(R.id.recycler_view);
        AppHost.waitFor(() -> topics.getAdapter().getItemCount() == 6);
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipe_container);
        // The old proxy port is saved first, because the finally block must restore it whether or
        // not the refresh throws. Otherwise later tests would keep the port 1 set here for the
        // offline case.
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1");
        try {
            swipe.setRefreshing(true);
            ((SubjectFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_fragment)).onRefresh();
            AppHost.settle();
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        // After the failed refresh the spinner has stopped and all six earlier topics are still
        // shown.
        assertFalse(swipe.isRefreshing());
        assertEquals(6, topics.getAdapter().getItemCount());
    }
}
