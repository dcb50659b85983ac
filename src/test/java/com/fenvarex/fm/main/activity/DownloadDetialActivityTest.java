/*
 * Exercises the download page for one album: queuing and cancelling single chapters, download all
 * and its cancel for the current tab, collecting the album, and cases where data has not arrived.
 * The tab helper selects a pager page and waits for its fragment, whose root view is the chapter
 * GridView, to hold chapters. A DownloadKit gate holds a download while it runs, so a test can see
 * the partial file and then cancel it. Counts come from the application's DownloadManager, where
 * getTotal and getComplete are per album id. Several tests break network access for a time, by
 * changing http.proxyPort or the default ProxySelector, and restore it in a finally block so later
 * tests still reach the server.
 */
package com.fenvarex.fm.main.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.cynetec.jamendo.util.download.DownloadHelper;
import com.cynetec.jamendo.util.download.DownloadManager;
import com.fenvarex.fm.AppHost;
import com.fenvarex.fm.MoWangApplition;
import com.fenvarex.fm.R;
import com.fenvarex.fm.login.activity.LoginActivity;
import com.fenvarex.fm.manager.ApiManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadDetialActivityTest {

    @Before
    public void setUp() {
        AppHost.start();
    }

    /** The chapter grid of the tab at position, once its chapters have loaded. */
    static GridView tab(android.support.v4.app.FragmentActivity page, int position) {
        ViewPager pager = page.findViewById(R.id.pager);
        AppHost.waitFor(() -> pager.getAdapter() != null);
        pager.setCurrentItem(position);
        return AppHost.waitFor(() -> {
            for (android.support.v4.app.Fragment f : page.getSupportFragmentManager().getFragments()) {
                if (f.getView() != null && f.getArguments().getInt("pageIndex") == position + 1
                        && ((GridView) f.getView()).getCount() > 0) {
                    return (GridView) f.getView();
                }
            }
            return null;
        });
    }

    /**
     * Clicks the positive button of the newest AlertDialog, then idles the main looper so the work
     * posted by the click runs before the caller checks.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void tapsQueueAndCancelChaptersAndTheWholeTabAndCollecting() {
        DownloadManager manager = MoWangApplition.getInstance().getDownloadManager();
        int userId = AppHost.logIn("13900000040");
        DownloadDetialActivity page = DownloadKit.downloadPage(1);
        GridView grid = tab(page, 0);
        String screen = AppHost.screen(page);
        assertTrue(screen, screen.contains("三国演义\n张明远\n65\n") && screen.contains("1-30\b\b\b\n\b\b\b31-60\b\b\b\n\b\b\b61-65"));

        // a tap queues the chapter and shows the downloading icon; a second tap cancels it and removes its part
        DownloadKit gate = DownloadKit.hold(0);
        DownloadKit.tap(grid, 0);
        File part = DownloadHelper.getTrackFile(page, gate.waitHeld().getPlaylistEntry());
        assertTrue(part.exists());
        assertEquals(View.VISIBLE, DownloadKit.row(grid, 0).findViewById(R.id.download_item).getVisibility());
        // The second tap cancels while the download is held; once the gate opens, the record and
        // the partial file must both be gone.
        DownloadKit.tap(grid, 0);
        gate.open();
        AppHost.waitFor(() -> manager.getAllDownloads().isEmpty() && !part.exists());

        // one tap on another chapter downloads it, and its row shows "本地"; the cancelled one stays cancelled
        DownloadKit.tap(grid, 1);
        AppHost.waitFor(() -> DownloadKit.row(grid, 1).findViewById(R.id.bendi).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, DownloadKit.row(grid, 0).findViewById(R.id.bendi).getVisibility());
        assertEquals(1, manager.getAllDownloads().size());

        // "下载全部", confirmed, queues the tab once per chapter; "取消下载", confirmed, cancels what is unfinished
        gate = DownloadKit.hold(0);
        TextView all = page.findViewById(R.id.download);
        all.performClick();
        confirm();
        File running = DownloadHelper.getTrackFile(page, gate.waitHeld().getPlaylistEntry());
        assertEquals("取消下载", all.getText().toString());
        // The first tab has 30 chapters and chapter 1 is already downloaded, yet the total is 30,
        // so download all adds no second record for it.
        assertEquals(30, manager.getTotal(1));
        all.performClick();
        confirm();
        gate.open();
        assertEquals("下载全部", all.getText().toString());
        AppHost.waitFor(() -> manager.getUnCompletedDownloads().isEmpty() && !running.exists());
        // Cancelling all removes only unfinished entries: the finished chapter 1 stays complete,
        // and after one more chapter both total and complete are 2.
        assertEquals(1, manager.getComplete(1));
        DownloadKit.tap(grid, 2);
        AppHost.waitFor(() -> manager.getComplete(1) == 2);
        assertEquals(2, manager.getTotal(1));

        page.findViewById(R.id.iv_collect).performClick();
        AppHost.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(AppHost.call(l -> ApiManager.getInstance().collectionList(l, userId, 10, 1)).contains("\"albumId\":1,"));
        String port = System.getProperty("http.proxyPort");
        // With the proxy port set to 1, the collect request is expected to fail and show the
        // failure toast; the port is restored afterwards.
        System.setProperty("http.proxyPort", "1");
        try {
            page.findViewById(R.id.iv_collect).performClick();
            AppHost.waitFor(() -> "收藏失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    @Test
    public void loggedOutDownloadAllOpensTheLoginScreen() {
        // Logged out, download all starts LoginActivity instead of queuing anything.
        DownloadDetialActivity page = DownloadKit.downloadPage(1);
        tab(page, 0);
        page.findViewById(R.id.download).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(MoWangApplition.getInstance().getDownloadManager().getAllDownloads().isEmpty());
    }

    @Test
    public void aQueuedChapterTappedOffLosesItsIconWhileAnotherDownloads() {
        DownloadManager manager = MoWangApplition.getInstance().getDownloadManager();
        AppHost.logIn("13900001703");
        // Album 3: chapter 0 is held running, and chapter 1 waits behind it in the queue.
        GridView grid = tab(DownloadKit.downloadPage(3), 0);
        DownloadKit gate = DownloadKit.hold(0);
        DownloadKit.tap(grid, 0);
        gate.waitHeld();
        DownloadKit.tap(grid, 1);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, DownloadKit.row(grid, 1).findViewById(R.id.download_item).getVisibility());
        // Tapping the queued chapter off hides only its icon; the running chapter keeps its icon.
        DownloadKit.tap(grid, 1);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, DownloadKit.row(grid, 0).findViewById(R.id.download_item).getVisibility());
        assertEquals(View.GONE, DownloadKit.row(grid, 1).findViewById(R.id.download_item).getVisibility());
        gate.open();
        AppHost.waitFor(() -> manager.getUnCompletedDownloads().isEmpty());
    }

    @Test
    public void shareAndDownloadAllBeforeTheAlbumArrives() {
        AppHost.logIn("13900000041");
        String port = System.getProperty("http.proxyPort");
        // The page is built while requests cannot connect, so the album never arrives; share and
        // download all must then leave the button text unchanged and queue nothing.
        System.setProperty("http.proxyPort", "1");
        DownloadDetialActivity page;
        try {
            page = Robolectric.buildActivity(DownloadDetialActivity.class,
                    new Intent().putExtra("albumId", 1)).setup().get();
            AppHost.settle();
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        page.findViewById(R.id.iv_share).performClick();
        TextView all = page.findViewById(R.id.download);
        all.performClick();
        confirm();
        assertEquals("下载全部", all.getText().toString());
        assertTrue(MoWangApplition.getInstance().getDownloadManager().getAllDownloads().isEmpty());
    }

    @Test
    public void downloadAllAfterTheTabsAreRestoredAndCancelFromAnotherTab() {
        DownloadManager manager = MoWangApplition.getInstance().getDownloadManager();
        AppHost.logIn("13900000042");
        ActivityController<DownloadDetialActivity> controller = Robolectric.buildActivity(DownloadDetialActivity.class,
                new Intent().putExtra("albumId", 1)).setup();
        tab(controller.get(), 0);
        // recreate rebuilds the activity and its fragments from saved state, and download all must
        // still find the restored first tab and queue 30.
        DownloadDetialActivity page = controller.recreate().get();
        GridView grid = tab(page, 0);
        DownloadKit gate = DownloadKit.hold(0);
        TextView all = page.findViewById(R.id.download);
        all.performClick();
        confirm();
        gate.waitHeld();
        assertEquals(30, manager.getTotal(1));

        // cancelled from the second tab, the first tab's download stops and its chapters are no longer marked
        tab(page, 1);
        all.performClick();
        confirm();
        gate.open();
        assertEquals("下载全部", all.getText().toString());
        AppHost.waitFor(() -> manager.getUnCompletedDownloads().isEmpty());
        assertEquals(0, manager.getComplete(1));
        tab(page, 0);
        // After the cancel, one tap makes the total 1, so the cancelled entries no longer count.
        DownloadKit.tap(grid, 4);
        assertEquals(1, manager.getTotal(1));
        AppHost.waitFor(() -> manager.getComplete(1) == 1);
    }

    @Test
    public void downloadAllBeforeTheTabsChaptersArriveQueuesNothing() {
        AppHost.logIn("13900000043");
        // only the tabs' chapter requests (the ones that name the user) meet a dead network
        ProxySelector normal = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // String.valueOf turns a missing query into the text "null", so URIs without a
                // query go to the normal selector.
                return String.valueOf(uri.getQuery()).contains("userid")
                        ? Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)))
                        : normal.select(uri);
            }

            // Connection failures are ignored here; the failing chapter requests are the expected
            // outcome.
            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
            }
        });
        try {
            DownloadDetialActivity page = Robolectric.buildActivity(DownloadDetialActivity.class,
                    new Intent().putExtra("albumId", 1)).setup().get();
            ViewPager pager = page.findViewById(R.id.pager);
            AppHost.waitFor(() -> pager.getAdapter() != null);
            AppHost.settle();
            TextView all = page.findViewById(R.id.download);
            // With no chapters loaded in the tab, download all queues nothing and the button text
            // stays unchanged.
            all.performClick();
            confirm();
            assertEquals("下载全部", all.getText().toString());
            assertTrue(MoWangApplition.getInstance().getDownloadManager().getAllDownloads().isEmpty());
        } finally {
            // The default selector is restored even if an assertion fails, so later tests are not
            // routed to the dead address.
            ProxySelector.setDefault(normal);
        }
    }
}
