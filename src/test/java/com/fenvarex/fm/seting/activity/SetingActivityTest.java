/*
 * Robolectric tests of SetingActivity. One opens it from the side menu of MainActivity and walks
 * the clear, about, rl_zhubo, rl_fankui and back entries. The other sets and cancels the sleep
 * timer, then destroys the screen. It checks that the destroyed screen is no longer among the
 * download manager's observers. popupButton asserts the latest popup is showing before it returns
 * a button, so every lookup also checks that the click before it opened a popup.
 */
package com.fenvarex.fm.seting.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
import android.widget.PopupWindow;

import com.cynetec.jamendo.util.download.DownloadManagerImpl;
import com.fenvarex.fm.AppHost;
import com.fenvarex.fm.MoWangApplition;
import com.fenvarex.fm.R;
import com.fenvarex.fm.login.activity.LoginActivity;
import com.fenvarex.fm.main.activity.MainActivity;
import com.fenvarex.fm.utils.DataCleanManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SetingActivityTest {

    @Before
    public void setUp() {
        AppHost.start();
    }

    /** The settings screen as the side menu's settings button opens it, after the Find section loaded. */
    public static SetingActivity openSettings() {
        // MainActivity is set up and settled first so its side menu's settings button exists; the
        // Intent that button starts is what builds the returned screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        AppHost.settle();
        main.getResideMenu().ibSeting.performClick();
        return Robolectric.buildActivity(SetingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    static Button popupButton(int id) {
        // The popup is taken from the application shadow as the most recent one shown, not looked
        // up through the activity.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView().findViewById(id);
    }

    @Test
    public void clearsTheImageCacheShowsTheVersionAndOpensTheLinks() {
        SetingActivity seting = openSettings();
        String size = DataCleanManager.getTotalCacheSize(seting);
        // The image cache must hold something first, or clearing it to 0B would prove nothing.
        assertNotEquals("0B", size);
        seting.findViewById(R.id.rl_clear).performClick();
        Button images = popupButton(R.id.btn_take_photo);
        assertEquals("清除图片缓存" + size, images.getText().toString());
        images.performClick();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertEquals("0B", DataCleanManager.getTotalCacheSize(seting));

        seting.findViewById(R.id.rl_about).performClick();
        Button version = popupButton(R.id.btn_take_photo);
        assertEquals("当前版本1.0", version.getText().toString());
        version.performClick();
        // Tapping the version resets the application's TagTime to 0.
        assertEquals(0, MoWangApplition.getInstance().TagTime);
        // The about popup's second button opens the site with ACTION_VIEW and the site's URI.
        popupButton(R.id.btn_pick_photo).performClick();
        Intent site = shadowOf(seting).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals(Uri.parse("http://www.fm-radio.example/"), site.getData());

        seting.findViewById(R.id.rl_zhubo).performClick();
        assertEquals(Uri.parse("http://www.fm-radio.example/"), shadowOf(seting).getNextStartedActivity().getData());
        seting.findViewById(R.id.rl_fankui).performClick();
        // With no logIn in this test, rl_fankui starts LoginActivity instead.
        assertEquals(LoginActivity.class.getName(), shadowOf(seting).getNextStartedActivity().getComponent().getClassName());
        seting.findViewById(R.id.title_bar_left_menu).performClick();
        assertTrue(seting.isFinishing());
    }

    @Test
    public void noTimerCancelsTheRunningTimerAndAClosedScreenLeavesTheDownloads() throws Exception {
        ActivityController<SetingActivity> controller = Robolectric.buildActivity(SetingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SetingActivity.class)).setup();
        SetingActivity seting = controller.get();
        seting.findViewById(R.id.rl_dingshi).performClick();
        popupButton(R.id.btn_30).performClick();
        // The 30-minute choice sets TagTime to 1, and the no-timer choice below sets it back to 0
        // and closes the popup.
        assertEquals(1, MoWangApplition.getInstance().TagTime);
        seting.findViewById(R.id.rl_dingshi).performClick();
        popupButton(R.id.btn_bushezhidingshi).performClick();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertEquals(0, MoWangApplition.getInstance().TagTime);
        // 31 minutes of looper time pass the 30-minute mark, and the screen must not be finishing
        // afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
        assertFalse(seting.isFinishing());

        controller.pause().stop().destroy();
        // mObservers is private to DownloadManagerImpl, so reflection reads it. After destroy the
        // activity must be absent, or the manager would keep a destroyed screen.
        Field observers = DownloadManagerImpl.class.getDeclaredField("mObservers");
        observers.setAccessible(true);
        assertFalse(((List<?>) observers.get(MoWangApplition.getInstance().getDownloadManager())).contains(seting));
    }
}
