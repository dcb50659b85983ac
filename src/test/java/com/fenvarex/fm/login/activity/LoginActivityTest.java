/*
 * Drives the login screen end to end against the FmServer that AppHost.start returns, through
 * Robolectric. Each test builds activities from the Intents that earlier screens started, so every
 * step follows the app's real navigation: main menu, then login, then main again, or interests for
 * a first social sign-in. Server-side effects are read back from the server object, such as login
 * logs, and from Accounts, such as saved interests. Results that come back from the network are
 * awaited with AppHost.waitFor, while local validation toasts are read at once.
 */
package com.fenvarex.fm.login.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Parcel;
import android.widget.EditText;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.fenvarex.fm.AppHost;
import com.fenvarex.fm.R;
import com.fenvarex.fm.entity.User;
import com.fenvarex.fm.main.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.FmServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Robolectric runner supplies a fresh application per test, while setUp starts the server that
 * every step talks to.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Kept so tests can seed accounts and read back login logs.
     */
    private FmServer server;

    @Before
    public void setUp() {
        server = AppHost.start();
    }

    @Test
    public void logsInWithPhoneOrEmailAndTheHeaderShowsTheUser() {
        // Seeds one account; setEmail gives the same account a second name to log in with, used at
        // the end of the test.
        AppHost.register("13900000101", "secret1", "晨读者");
        server.setEmail("13900000101", "reader@mail.example");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tapping the avatar in the side menu while logged out must start LoginActivity, and the
        // started Intent is reused below.
        main.getResideMenu().ivUserHead.performClick();
        Intent toLogin = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        // logIn returns the toast showing right after the click, so these two checks cover only
        // checks made before any request: a malformed account, then a five-character password.
        assertEquals(login.getString(R.string.input_examil_phone), logIn(login, "reader#mail", "secret1"));
        assertEquals(login.getString(R.string.input_pwd), logIn(login, "13900000101", "12345"));
        // A wrong password is refused by the server, so its toast arrives later and must be waited
        // for, and no user may be saved.
        logIn(login, "13900000101", "secret9");
        AppHost.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(User.getUserInfo(login));

        logIn(login, "13900000101", "secret1");
        // On success the login screen starts MainActivity and finishes itself, and the saved user
        // carries the phone used.
        Intent toMain = AppHost.waitFor(() -> shadowOf(login).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        assertTrue(login.isFinishing());
        User user = User.getUserInfo(login);
        assertEquals("13900000101", user.getUser().getMowuserCellphone());

        // A new main screen built from that Intent reads the saved user, so the header shows the
        // nickname given at registration and, once loaded, the avatar.
        MainActivity header = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        assertEquals("晨读者", header.getResideMenu().tvUserName.getText().toString());
        AppHost.waitFor(() -> Accounts.shows(header.getResideMenu().ivUserHead, user.getUser().getMowuserPersonImg()));

        // The Intent from the menu is reused to open a fresh login screen, proving the email set
        // at the start works as an account name.
        LoginActivity byMail = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        logIn(byMail, "reader@mail.example", "secret1");
        assertEquals(MainActivity.class.getName(), AppHost.waitFor(() -> shadowOf(byMail).getNextStartedActivity()).getComponent().getClassName());
    }

    @Test
    public void socialSignInBindsTheUserAndOpensInterestsFirstThenMain() {
        // Gives the QQ platform an identity, with open id, nickname and avatar URL, that the next
        // QQ sign-in returns.
        ShareSDK.setIdentity(QQ.NAME, "qq-open-201", "QQ听友", "http://www.audio.example/media/img/qq/201.png");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.qq_login).performClick();
        // A first social sign-in goes to InterestActivity, not main, passing the new user id as a
        // String extra.
        Intent toInterest = AppHost.waitFor(() -> shadowOf(login).getNextStartedActivity());
        assertEquals(InterestActivity.class.getName(), toInterest.getComponent().getClassName());
        User user = User.getUserInfo(login);
        int id = user.getSession().getUserId();
        assertEquals("" + id, toInterest.getStringExtra("userId"));
        assertEquals("QQ听友", user.getUser().getMowuserNikeName());
        assertEquals("qq-open-201", user.getUser().getMowuserQq());
        assertEquals("http://www.audio.example/media/img/qq/201.png", user.getUser().getMowuserPersonImg());
        // The server must log this sign-in as user id, 2, then open id, joined by colons.
        AppHost.waitFor(() -> server.loginLogs().contains(id + ":2:qq-open-201"));

        // the interests of a user who came through social sign-in are saved for that user
        InterestActivity interest = Robolectric.buildActivity(InterestActivity.class, toInterest).setup().get();
        // Ticking grid position 4 and pressing start stores the interests as "4,", with a trailing
        // comma, under the social user's id.
        Accounts.tick(Accounts.interestGrid(interest), 4);
        interest.findViewById(R.id.start).performClick();
        AppHost.waitFor(() -> shadowOf(interest).getNextStartedActivity());
        assertEquals("4,", Accounts.interests(id));

        // The same QQ identity signs in again and skips interests; it resolves to the same user
        // id, and the log now holds two matching entries.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        again.findViewById(R.id.qq_login).performClick();
        Intent toMain = AppHost.waitFor(() -> shadowOf(again).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        assertEquals(id, User.getUserInfo(again).getSession().getUserId());
        AppHost.waitFor(() -> server.loginLogs().stream().filter((id + ":2:qq-open-201")::equals).count() == 2);

        // a platform that gives no identity cancels
        ShareSDK.setIdentity(QQ.NAME, null, null, null);
        // Both platforms are cleared, but only Weibo is tapped below; the toast must match
        // exactly, including its two trailing spaces.
        ShareSDK.setIdentity(SinaWeibo.NAME, null, null, null);
        LoginActivity other = Robolectric.buildActivity(LoginActivity.class).setup().get();
        other.findViewById(R.id.weibao_login).performClick();
        AppHost.settle();
        assertEquals("取消登录  ", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Fills both fields, taps login and returns whatever toast is latest at that moment, so a
     * toast that arrives later is not seen here.
     */
    private static CharSequence logIn(LoginActivity login, String account, String pwd) {
        ((EditText) login.findViewById(R.id.mobile)).setText(account);
        ((EditText) login.findViewById(R.id.password)).setText(pwd);
        login.findViewById(R.id.btn_fm_login).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void theSavedUserGoesThroughAParcel() {
        // AppHost.logIn returns the new user's id; the nickname checked below is the one it gave
        // that user.
        int userId = AppHost.logIn("13900001401");
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(User.getUserInfo(RuntimeEnvironment.getApplication()), 0);
        // The parcel must be rewound before reading, or readParcelable would start after the
        // written data.
        parcel.setDataPosition(0);
        User back = parcel.readParcelable(User.class.getClassLoader());
        parcel.recycle();
        assertEquals(userId, back.getSession().getUserId());
        assertEquals("tester", back.getUser().getMowuserNikeName());
    }

    @Test
    public void theLoadingDialogClosesWhenTheSignInEnds() {
        ShareSDK.setIdentity(Wechat.NAME, "wx-open-202", "微信听友", "http://www.audio.example/media/img/wx/202.png");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.weixin_login).performClick();
        // The loading dialog is already showing right after the tap, before the sign-in finishes.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        AppHost.waitFor(() -> shadowOf(login).getNextStartedActivity());
        // After the sign-in completes and the next screen starts, the same dialog must be closed.
        assertFalse(loading.isShowing());

        ShareSDK.setIdentity(SinaWeibo.NAME, null, null, null);
        LoginActivity other = Robolectric.buildActivity(LoginActivity.class).setup().get();
        other.findViewById(R.id.weibao_login).performClick();
        // The cancel path must also close its dialog once the cancel toast appears.
        Dialog cancelled = ShadowDialog.getLatestDialog();
        AppHost.waitFor(() -> "取消登录  ".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(cancelled.isShowing());
    }
}
