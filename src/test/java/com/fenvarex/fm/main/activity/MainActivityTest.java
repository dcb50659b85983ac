/*
 * Tests the main screen's side menu: opening it with the button or with a swipe from the left
 * edge, switching between the three sections, the header links to settings, search and login, and
 * the back key. pick() clicks a menu entry by its child index in layout_left_menu. It then checks
 * that the menu closed, the title text, and the type of fragment in main_fragment.
 */
package com.fenvarex.fm.main.activity;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.fenvarex.fm.AppHost;
import com.fenvarex.fm.R;
import com.fenvarex.fm.login.activity.LoginActivity;
import com.fenvarex.fm.main.fragment.CategorizeFragment;
import com.fenvarex.fm.main.fragment.FindFragment;
import com.fenvarex.fm.main.fragment.SubjectFragment;
import com.fenvarex.fm.main.widget.ResideMenu;
import com.fenvarex.fm.seting.activity.SetingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        AppHost.start();
    }

    /** What LoadingActivity starts. */
    public static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
    }

    private static void pick(MainActivity main, int item, int title, Class<?> section) {
        ResideMenu menu = main.getResideMenu();
        ((ViewGroup) menu.findViewById(R.id.layout_left_menu)).getChildAt(item).performClick();
        // Posted work settles before the menu's closed state and the new fragment are checked.
        AppHost.settle();
        assertFalse(menu.isOpened());
        assertEquals(main.getString(title), main.getTvTitle().getText());
        assertTrue(section.isInstance(main.getSupportFragmentManager().findFragmentById(R.id.main_fragment)));
    }

    private static void touch(MainActivity main, int action, float x) {
        // This builds a single-pointer event at y = 200; x is the only coordinate the swipe
        // changes.
        MotionEvent ev = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 200, 0);
        main.dispatchTouchEvent(ev);
        ev.recycle();
    }

    @Test
    public void menuSwitchesSectionsAndHeaderLeadsToLogin() {
        MainActivity main = startMain();
        ResideMenu menu = main.getResideMenu();
        assertEquals(main.getString(R.string.tv_find), main.getTvTitle().getText());

        main.findViewById(R.id.title_bar_left_menu).performClick();
        assertTrue(menu.isOpened());
        pick(main, 1, R.string.tv_Album, SubjectFragment.class);

        // A down at x = 5 followed by a move to x = 150 is a swipe from the left edge, and it
        // opens the menu without the button.
        touch(main, MotionEvent.ACTION_DOWN, 5);
        touch(main, MotionEvent.ACTION_MOVE, 150);
        assertTrue(menu.isOpened());
        pick(main, 2, R.string.tv_Categorize, CategorizeFragment.class);
        main.findViewById(R.id.title_bar_left_menu).performClick();
        pick(main, 0, R.string.tv_find, FindFragment.class);

        menu.ibSeting.performClick();
        // The settings and search buttons each start their activity, and main keeps running.
        assertEquals(SetingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.title_bar_right_menu).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        assertEquals(main.getString(R.string.login_text), menu.tvUserName.getText().toString());
        // With no user logged in, the name opens the login screen and finishes main.
        menu.tvUserName.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void theBackKeyLeavesTheMainScreen() {
        MainActivity main = startMain();
        // A full press is sent, down then up, and the screen is finishing after the up.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }
}
