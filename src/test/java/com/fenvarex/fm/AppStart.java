package com.fenvarex.fm;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.fenvarex.fm.login.activity.LoadingActivity;
import com.fenvarex.fm.main.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (README): the replacement server runs, the launcher checks in, and the main screen's
 * Find section fills from the server; prints what each screen shows. Run with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        System.out.println("server on port " + AppHost.start().port());
        Activity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        System.out.println("== " + splash.getClass().getSimpleName() + "\n" + AppHost.screen(splash));
        Intent next = AppHost.waitFor(() -> shadowOf(splash).getNextStartedActivity());
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        RecyclerView albums = main.findViewById(R.id.recycler_view);
        AppHost.waitFor(() -> albums.getAdapter() != null && albums.getAdapter().getItemCount() > 1);
        AppHost.settle();
        albums.measure(0, 0);
        albums.layout(0, 0, 480, 4000);
        System.out.println("== " + main.getClass().getSimpleName() + "\n" + AppHost.screen(main));
    }
}
