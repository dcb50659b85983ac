package com.fenvarex.fm.main.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.android.http.RequestManager;
import com.android.volley.VolleyError;
import com.fenvarex.fm.AppHost;
import com.fenvarex.fm.R;
import com.fenvarex.fm.entity.User;
import com.fenvarex.fm.login.activity.LoginActivity;
import com.fenvarex.fm.main.fragment.CategorizeFragment;
import com.fenvarex.fm.main.fragment.FindFragment;
import com.fenvarex.fm.main.fragment.SubjectFragment;
import com.fenvarex.fm.main.fragment.WoZaingTingFragment;
import com.fenvarex.fm.main.widget.ResideMenu;
import com.fenvarex.fm.manager.ApiManager;
import com.fenvarex.fm.seting.activity.SetingActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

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
        AppHost.settle();
        assertFalse(menu.isOpened());
        assertEquals(main.getString(title), main.getTvTitle().getText());
        assertTrue(section.isInstance(main.getSupportFragmentManager().findFragmentById(R.id.main_fragment)));
    }

    private static void touch(MainActivity main, int action, float x) {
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

        touch(main, MotionEvent.ACTION_DOWN, 5);
        touch(main, MotionEvent.ACTION_MOVE, 150);
        assertTrue(menu.isOpened());
        pick(main, 2, R.string.tv_Categorize, CategorizeFragment.class);
        main.findViewById(R.id.title_bar_left_menu).performClick();
        pick(main, 0, R.string.tv_find, FindFragment.class);

        menu.ibSeting.performClick();
        assertEquals(SetingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.title_bar_right_menu).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        assertEquals(main.getString(R.string.login_text), menu.tvUserName.getText().toString());
        menu.tvUserName.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void headerShowsTheLoggedInUser() {
        final String[] reply = new String[1];
        ApiManager.getInstance().acountbinding(new RequestManager.RequestListener() {
            public void onRequest() {
            }

            public void onSuccess(String response, String url, int actionId) {
                reply[0] = response;
            }

            public void onError(VolleyError error, String url, int actionId) {
                reply[0] = "";
            }
        }, 0, "imei", "menu-user", "听友小周", "http://www.audio.example/media/img/head/menu.png", 2);
        User.saveUserInfo(RuntimeEnvironment.getApplication(), AppHost.waitFor(() -> reply[0]));

        MainActivity main = startMain();
        ResideMenu menu = main.getResideMenu();
        assertEquals("听友小周", menu.tvUserName.getText().toString());
        String img = User.getUserInfo(main).getUser().getMowuserPersonImg();
        AppHost.waitFor(() -> {
            List<Bitmap> cached = MemoryCacheUtils.findCachedBitmapsForImageUri(img, ImageLoader.getInstance().getMemoryCache());
            return !cached.isEmpty() && ((BitmapDrawable) menu.ivUserHead.getDrawable()).getBitmap() == cached.get(0);
        });

        main.findViewById(R.id.title_bar_left_menu).performClick();
        pick(main, 3, R.string.tv_wozaiting, WoZaingTingFragment.class);
        assertFalse(main.isFinishing());
    }
}
