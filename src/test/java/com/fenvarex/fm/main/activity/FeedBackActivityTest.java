/*
 * Tests the feedback screen from start to finish. A logged-in user reaches it from settings, sends
 * a message, and then sees the server's reply after reopening the screen. Both screens are built
 * from the one Intent that the settings row started, so the second open repeats the first.
 */
package com.fenvarex.fm.main.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvarex.fm.AppHost;
import com.fenvarex.fm.R;
import com.fenvarex.fm.seting.activity.SetingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.fenvarex.fm.AppHost.logIn;
import static com.fenvarex.fm.seting.activity.SetingActivityTest.openSettings;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    @Before
    public void setUp() {
        AppHost.start();
    }

    static View row(FeedBackActivity feedBack, int position) {
        ListView list = feedBack.findViewById(R.id.lv_feedback);
        // Asks the adapter for a fresh view, passing no recycled view, so a row exists even when
        // the ListView has never been measured or laid out.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void sendsTheTextAndShowsItWithTheReply() {
        int userId = logIn("13900000030");
        SetingActivity seting = openSettings();
        seting.findViewById(R.id.rl_fankui).performClick();
        Intent open = shadowOf(seting).getNextStartedActivity();
        FeedBackActivity feedBack = Robolectric.buildActivity(FeedBackActivity.class, open).setup().get();
        ListView list = feedBack.findViewById(R.id.lv_feedback);
        // Pending work settles first, so the count of 0 is the loaded history of a new user and
        // not a load still in flight.
        AppHost.settle();
        assertEquals(0, list.getAdapter().getCount());

        EditText field = feedBack.findViewById(R.id.et_feedback);
        field.setText("声音太小 & 卡顿");
        feedBack.findViewById(R.id.btn_send).performClick();
        // The wait ends once the sent message is listed. The field is cleared after the send, and
        // the row shows the text with the reply area hidden.
        AppHost.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("", field.getText().toString());
        assertEquals("声音太小 & 卡顿", ((TextView) row(feedBack, 0).findViewById(R.id.tv_chatcontent)).getText().toString());
        assertEquals(View.GONE, row(feedBack, 0).findViewById(R.id.rl_mowangfm).getVisibility());

        // A fresh AppHost.start() gives the handle that posts a reply for this user. The reply is
        // then checked on a new screen built from the saved open intent.
        AppHost.start().replyFeedback(userId, "已调大音量");
        FeedBackActivity again = Robolectric.buildActivity(FeedBackActivity.class, open).setup().get();
        ListView shown = again.findViewById(R.id.lv_feedback);
        AppHost.waitFor(() -> shown.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, row(again, 0).findViewById(R.id.rl_mowangfm).getVisibility());
        assertEquals("已调大音量", ((TextView) row(again, 0).findViewById(R.id.tv_chatcontent1)).getText().toString());
    }
}
