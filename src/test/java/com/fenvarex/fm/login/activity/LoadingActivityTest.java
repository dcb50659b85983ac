/*
 * Tests the launch screen against the local server that setUp starts. The first test waits for the
 * check-in to open MainActivity, checks that the reply was cached, and lays out the Find section's
 * album list to find an album title on screen. Another sends all traffic to port 1 and expects the
 * network-error toast, with the Find screen still opening. The skip button is covered, as is a
 * Parcel round trip of the cached Loading reply after a user and an ad link are added.
 */
package com.fenvarex.fm.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.fenvarex.fm.AppHost;
import com.fenvarex.fm.R;
import com.fenvarex.fm.entity.Loading;
import com.fenvarex.fm.main.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

    @Before
    public void setUp() {
        AppHost.start();
    }

    @Test
    public void checksInThenFillsTheFindSection() {
        Activity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // The splash starts its next activity only after the check-in answers, so waitFor polls
        // for it.
        Intent next = AppHost.waitFor(() -> shadowOf(splash).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Loading.getLoading must now return the stored check-in reply.
        assertNotNull(Loading.getLoading(splash));

        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(main.getString(R.string.tv_find), ((TextView) main.findViewById(R.id.tv_title)).getText());
        RecyclerView albums = main.findViewById(R.id.recycler_view);
        // The test waits for more than one album item, lets later replies arrive, then measures
        // and lays out at 480 by 4000 so screen can read the item texts.
        AppHost.waitFor(() -> albums.getAdapter() != null && albums.getAdapter().getItemCount() > 1);
        AppHost.settle();
        albums.measure(0, 0);
        albums.layout(0, 0, 480, 4000);
        assertTrue(AppHost.screen(main).contains("聊斋夜话"));
    }

    @Test
    public void anUnreachableServerShowsTheNetworkErrorAndStillOpensFind() {
        String port = System.getProperty("http.proxyPort");
        // Port 1 refuses connections, so the check-in fails.
        System.setProperty("http.proxyPort", "1");
        try {
            Activity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
            Intent next = AppHost.waitFor(() -> shadowOf(splash).getNextStartedActivity());
            assertTrue(ShadowToast.showedToast(splash.getString(R.string.net_error_fm)));
            Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            assertEquals(main.getString(R.string.tv_find), ((TextView) main.findViewById(R.id.tv_title)).getText());
        } finally {
            // The server's port is restored even if an assertion fails.
            System.setProperty("http.proxyPort", port);
        }
    }

    @Test
    public void skipLeadsToTheMainScreen() {
        Activity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // Skip must move on to the main screen at once and finish the splash.
        splash.findViewById(R.id.btn_skip).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void theCachedReplyWithAUserAndAnAdLinkGoesThroughAParcel() {
        Activity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // The test waits for the check-in, so a cached Loading exists to read.
        AppHost.waitFor(() -> shadowOf(splash).getNextStartedActivity());
        Loading loading = Loading.getLoading(splash);
        Loading.UserEntity user = new Loading.UserEntity();
        user.setMowuserNikeName("夜听");
        loading.setUser(user);
        loading.getLoading().setAdvForwardUrl("http://www.audio.example/album/3");
        Parcel parcel = Parcel.obtain();
        // The object is written to a Parcel and read back from position 0; the user's nickname and
        // the ad link must survive the trip.
        parcel.writeParcelable(loading, 0);
        parcel.setDataPosition(0);
        Loading back = parcel.readParcelable(Loading.class.getClassLoader());
        parcel.recycle();
        assertEquals("夜听", back.getUser().getMowuserNikeName());
        assertEquals("http://www.audio.example/album/3", back.getLoading().getAdvForwardUrl());
    }
}
