/*
 * Tests the interest screen, which shows the categories as a grid of checkboxes. Each test logs in
 * a new phone number through AppHost and may store interests on the server with selectInstens. It
 * then opens InterestActivity with the userId and sex extras and reads or taps the grid through
 * Accounts. The checks compare the ticked cells with the server's list after a save, a skip, a
 * failed submit, a failed interest query and a scroll. Network failure comes from pointing the
 * HTTP proxy at port 1, either for all requests or, through a ProxySelector, for one URL.
 */
package com.fenvarex.fm.login.activity;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.fenvarex.fm.AppHost;
import com.fenvarex.fm.R;
import com.fenvarex.fm.main.activity.MainActivity;
import com.fenvarex.fm.manager.ApiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
public class InterestActivityTest {

    @Test
    public void marksTheUsersInterestsSavesTheTickedOnesAndSkips() {
        AppHost.start();
        int id = AppHost.logIn("13900000401");
        // Categories 2 and 5 are stored first, so the grid must open with them ticked.
        AppHost.call(l -> ApiManager.getInstance().selectInstens(l, "" + id, "2,5,", "1"));

        // from the account popup of the main screen
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The head image in the reside menu opens the account popup, whose btn_xingqu leads to the
        // interest screen.
        main.getResideMenu().ivUserHead.performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_xingqu).performClick();
        Intent toInterest = shadowOf(main).getNextStartedActivity();
        assertEquals(InterestActivity.class.getName(), toInterest.getComponent().getClassName());
        assertEquals("" + id, toInterest.getStringExtra("userId"));
        // The main screen finishes when it hands over to the interest screen.
        assertTrue(main.isFinishing());

        InterestActivity interest = Robolectric.buildActivity(InterestActivity.class, toInterest).setup().get();
        GridView grid = Accounts.interestGrid(interest);
        assertEquals("2,5,", Accounts.ticked(grid));
        // Ticking 7 and then unticking 2 leaves 5 and 7, listed in grid order.
        Accounts.tick(grid, 7);
        Accounts.tick(grid, 2);
        assertEquals("5,7,", Accounts.ticked(grid));
        interest.findViewById(R.id.start).performClick();
        // Start submits the choice; once the next screen starts, the server must hold 5,7.
        Intent toMain = AppHost.waitFor(() -> shadowOf(interest).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        assertEquals("5,7,", Accounts.interests(id));

        // The same intent opened again shows the saved 5,7, and back leads to main without
        // changing the server's list.
        InterestActivity skip = Robolectric.buildActivity(InterestActivity.class, toInterest).setup().get();
        assertEquals("5,7,", Accounts.ticked(Accounts.interestGrid(skip)));
        skip.findViewById(R.id.ib_back).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(skip).getNextStartedActivity().getComponent().getClassName());
        assertTrue(skip.isFinishing());
        assertEquals("5,7,", Accounts.interests(id));
    }

    /**
     * The intent carries the user id as a string and sex 1.
     */
    private static Intent toInterest(int id) {
        return new Intent(RuntimeEnvironment.getApplication(), InterestActivity.class).putExtra("userId", "" + id).putExtra("sex", "1");
    }

    @Test
    public void aStartAfterAFailedSubmitSendsOnlyTheTickedInterests() {
        AppHost.start();
        int id = AppHost.logIn("13900000402");
        InterestActivity interest = Robolectric.buildActivity(InterestActivity.class, toInterest(id)).setup().get();
        GridView grid = Accounts.interestGrid(interest);
        Accounts.tick(grid, 3);
        // With port 1 every request fails, and the failed submit sends the user to LoginActivity.
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1");
        try {
            interest.findViewById(R.id.start).performClick();
            Intent toLogin = AppHost.waitFor(() -> shadowOf(interest).getNextStartedActivity());
            assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        } finally {
            // The server's port is restored even when an assertion throws, so later requests reach
            // the server again.
            System.setProperty("http.proxyPort", port);
        }
        // The grid keeps its state after the failed submit; unticking 3 and ticking 5 must leave
        // the server with just 5.
        Accounts.tick(grid, 3);
        Accounts.tick(grid, 5);
        interest.findViewById(R.id.start).performClick();
        AppHost.waitFor(() -> shadowOf(interest).getNextStartedActivity());
        assertEquals("5,", Accounts.interests(id));
    }

    @Test
    public void theCategoriesLoadWhenTheUsersInterestsCannotBeRead() {
        AppHost.start();
        int id = AppHost.logIn("13900000403");
        // only the query of this user's interests meets a dead network
        ProxySelector normal = ProxySelector.getDefault();
        // Other URIs go through the previous selector, so only this user's interest list meets the
        // dead port.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return uri.getPath().endsWith("/category/list/" + id)
                        ? Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)))
                        : normal.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
            }
        });
        try {
            InterestActivity interest = Robolectric.buildActivity(InterestActivity.class, toInterest(id)).setup().get();
            // The eight categories must still load, with none ticked.
            assertEquals("", Accounts.ticked(Accounts.interestGrid(interest)));
        } finally {
            ProxySelector.setDefault(normal);
        }
    }

    @Test
    public void aCellScrolledIntoViewShowsOnlyItsOwnChoice() {
        AppHost.start();
        int id = AppHost.logIn("13900000404");
        // Six of the eight categories are stored as interests.
        AppHost.call(l -> ApiManager.getInstance().selectInstens(l, "" + id, "1,2,3,4,5,6,", "1"));
        InterestActivity interest = Robolectric.buildActivity(InterestActivity.class, toInterest(id)).setup().get();
        GridView grid = Accounts.interestGrid(interest);
        assertEquals("1,2,3,4,5,6,", Accounts.ticked(grid));
        // a screen that shows one row at a time, scrolled to the last row
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        // A 100 px tall grid shows about one row; the loop scrolls 60 px at a time, at most 20
        // times, until position 6 is first visible.
        grid.layout(0, 0, 480, 100);
        for (int i = 0; i < 20 && grid.getFirstVisiblePosition() < 6; i++) {
            grid.scrollListBy(60);
        }
        assertEquals(6, grid.getFirstVisiblePosition());
        // The row now on screen holds categories the user did not choose, so no visible cell may
        // show a tick.
        assertEquals("", Accounts.ticked(grid));
    }
}
