package com.fenvarex.fm.login.activity;

import android.content.Intent;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InterestActivityTest {

    @Test
    public void marksTheUsersInterestsSavesTheTickedOnesAndSkips() {
        AppHost.start();
        int id = AppHost.logIn("13900000401");
        AppHost.call(l -> ApiManager.getInstance().selectInstens(l, "" + id, "2,5,", "1"));

        // from the account popup of the main screen
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getResideMenu().ivUserHead.performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_xingqu).performClick();
        Intent toInterest = shadowOf(main).getNextStartedActivity();
        assertEquals(InterestActivity.class.getName(), toInterest.getComponent().getClassName());
        assertEquals("" + id, toInterest.getStringExtra("userId"));
        assertTrue(main.isFinishing());

        InterestActivity interest = Robolectric.buildActivity(InterestActivity.class, toInterest).setup().get();
        GridView grid = Accounts.interestGrid(interest);
        assertEquals("2,5,", Accounts.ticked(grid));
        Accounts.tick(grid, 7);
        Accounts.tick(grid, 2);
        assertEquals("5,7,", Accounts.ticked(grid));
        interest.findViewById(R.id.start).performClick();
        Intent toMain = AppHost.waitFor(() -> shadowOf(interest).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        assertEquals("5,7,", Accounts.interests(id));

        InterestActivity skip = Robolectric.buildActivity(InterestActivity.class, toInterest).setup().get();
        assertEquals("5,7,", Accounts.ticked(Accounts.interestGrid(skip)));
        skip.findViewById(R.id.ib_back).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(skip).getNextStartedActivity().getComponent().getClassName());
        assertTrue(skip.isFinishing());
        assertEquals("5,7,", Accounts.interests(id));
    }
}
