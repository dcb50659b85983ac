/*
 * Walks the password-reset flow against the local server. The test registers an account, opens
 * ForgetPwdActivity from the login screen's button, requests an SMS code, and tries a short
 * password and then a wrong code. It then resets with the right code and logs in with the old and
 * the new password. The server's smsCode hands the test the code a phone would receive. Results
 * are read from toasts, from whether the screen is finishing, and from the saved user info.
 */
package com.fenvarex.fm.login.activity;

import android.widget.EditText;
import android.widget.TextView;

import com.fenvarex.fm.AppHost;
import com.fenvarex.fm.R;
import com.fenvarex.fm.entity.User;
import com.fenvarex.fm.main.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.FmServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ForgetPwdActivityTest {

    @Test
    public void resetsThePasswordWithTheSmsCode() {
        FmServer server = AppHost.start();
        // The account is made with oldpass1, so the later logins can tell the old password from
        // the new one.
        AppHost.register("13900000501", "oldpass1", "忘记了");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_forget_pwd).performClick();
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        TextView codeButton = forget.findViewById(R.id.CountdownTimer);

        // This phone number is refused with the input_phone toast.
        Accounts.fill(forget, "23900000501", "", "");
        codeButton.performClick();
        assertEquals(forget.getString(R.string.input_phone), ShadowToast.getTextOfLatestToast());
        Accounts.fill(forget, "13900000501", "", "");
        codeButton.performClick();
        // waitFor returns the code once the server has issued one for this phone; the
        // CountdownTimer button is then disabled.
        String code = AppHost.waitFor(() -> server.smsCode("13900000501"));
        assertFalse(codeButton.isEnabled());

        // The code here is correct, so only the password new12 can be what the input_pwd toast
        // rejects.
        assertEquals(forget.getString(R.string.input_pwd), Accounts.next(forget, "13900000501", code, "new12"));
        // This always picks a code that differs from the real one: 111111 if the real code is
        // 000000, otherwise 000000.
        Accounts.next(forget, "13900000501", "000000".equals(code) ? "111111" : "000000", "newpass1");
        AppHost.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code keeps the reset screen open.
        assertFalse(forget.isFinishing());
        Accounts.next(forget, "13900000501", code, "newpass1");
        AppHost.waitFor(forget::isFinishing);

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The old password must be refused, with no user saved.
        logIn(again, "oldpass1");
        AppHost.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(User.getUserInfo(again));
        // The new password must open MainActivity and save the user info.
        logIn(again, "newpass1");
        assertEquals(MainActivity.class.getName(),
                AppHost.waitFor(() -> shadowOf(again).getNextStartedActivity()).getComponent().getClassName());
        assertTrue(User.getUserInfo(again) != null);
    }


    private static void logIn(LoginActivity login, String pwd) {
        ((EditText) login.findViewById(R.id.mobile)).setText("13900000501");
        ((EditText) login.findViewById(R.id.password)).setText(pwd);
        login.findViewById(R.id.btn_fm_login).performClick();
    }
}
