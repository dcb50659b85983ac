/*
 * Walks registration through the SMS code button, the register form and BasicInfoActivity, where
 * the account is created. The server is asked for the code it issued to a number, so the tests
 * type the real code. The main looper is advanced by hand to check the countdown on the code
 * button. Local input checks answer with toasts at once; the server's refusal arrives only after
 * BasicInfoActivity submits.
 */
package com.fenvarex.fm.login.activity;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvarex.fm.AppHost;
import com.fenvarex.fm.R;
import com.fenvarex.fm.entity.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.FmServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private FmServer server;

    @Before
    public void setUp() {
        server = AppHost.start();
    }

    @Test
    public void registersWithTheSmsCodeAndOpensInterests() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.ib_register).performClick();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        TextView codeButton = register.findViewById(R.id.CountdownTimer);

        // A ten-digit number is refused with the input_phone toast, and the server never issues a
        // code for it.
        Accounts.fill(register, "1390000030", "", "");
        codeButton.performClick();
        assertEquals(register.getString(R.string.input_phone), ShadowToast.getTextOfLatestToast());
        assertNull(server.smsCode("1390000030"));
        Accounts.fill(register, "13900000301", "", "");
        codeButton.performClick();
        // With an eleven-digit number the request goes out; waiting on the server's stored code
        // proves it was sent.
        String code = AppHost.waitFor(() -> server.smsCode("13900000301"));
        assertFalse(codeButton.isEnabled());
        // After five simulated seconds the button is still disabled and its text shows the running
        // countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(codeButton.getText().toString().startsWith("倒计时5"));

        // Accounts.next returns the toast, which shows the order of checks: phone first, even with
        // a valid code, then an empty code, then a short password.
        assertEquals(register.getString(R.string.input_phone), Accounts.next(register, "1390000030", code, "secret3"));
        assertEquals(register.getString(R.string.input_verino), Accounts.next(register, "13900000301", "", "secret3"));
        assertEquals(register.getString(R.string.input_pwd), Accounts.next(register, "13900000301", code, "12345"));

        // a wrong code is refused by the server: no user, no next screen
        Accounts.next(register, "13900000301", "000000".equals(code) ? "111111" : "000000", "secret3");
        // The register screen moves on to BasicInfoActivity without checking the code with the
        // server; the refusal comes only when complete submits.
        BasicInfoActivity wrong = Robolectric.buildActivity(BasicInfoActivity.class,
                shadowOf(register).getNextStartedActivity()).setup().get();
        ((EditText) wrong.findViewById(R.id.nick_name)).setText("夜听");
        wrong.findViewById(R.id.complete).performClick();
        // Four validation toasts were shown earlier, at the code button and in the three
        // Accounts.next calls, so a fifth one is the server's refusal.
        AppHost.waitFor(() -> ShadowToast.shownToastCount() == 5);
        assertNull(User.getUserInfo(wrong));
        assertNull(shadowOf(wrong).getNextStartedActivity());
        // Leaves the refused info screen so the register screen can be submitted again.
        wrong.findViewById(R.id.ib_back).performClick();

        Accounts.next(register, "13900000301", code, "secret3");
        BasicInfoActivity info = Robolectric.buildActivity(BasicInfoActivity.class,
                shadowOf(register).getNextStartedActivity()).setup().get();
        // An empty nickname is refused locally before anything is sent.
        info.findViewById(R.id.complete).performClick();
        assertEquals(info.getString(R.string.nickNamn_isnull), ShadowToast.getTextOfLatestToast());
        // Choosing woman must save sex 0 and pass it to InterestActivity as the String "0".
        info.findViewById(R.id.rl_sex_woman).performClick();
        ((EditText) info.findViewById(R.id.nick_name)).setText("夜听");
        info.findViewById(R.id.complete).performClick();
        Intent toInterest = AppHost.waitFor(() -> shadowOf(info).getNextStartedActivity());
        assertEquals(InterestActivity.class.getName(), toInterest.getComponent().getClassName());
        User user = User.getUserInfo(info);
        assertEquals("夜听", user.getUser().getMowuserNikeName());
        assertEquals(0, user.getUser().getMowuserSex());
        assertEquals("" + user.getSession().getUserId(), toInterest.getStringExtra("userId"));
        assertEquals("0", toInterest.getStringExtra("sex"));

        // Together with the earlier five seconds this is 65 seconds, past the countdown, so the
        // button reads send_again and can be pressed again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(register.getString(R.string.send_again), codeButton.getText().toString());
        assertTrue(codeButton.isEnabled());
    }

    @Test
    public void aNicknameWithAnAmpersandIsKeptWhole() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        Accounts.fill(register, "13900001402", "", "");
        register.findViewById(R.id.CountdownTimer).performClick();
        String code = AppHost.waitFor(() -> server.smsCode("13900001402"));
        Accounts.next(register, "13900001402", code, "secret3");
        BasicInfoActivity info = Robolectric.buildActivity(BasicInfoActivity.class,
                shadowOf(register).getNextStartedActivity()).setup().get();
        ((EditText) info.findViewById(R.id.nick_name)).setText("汤姆&杰瑞");
        info.findViewById(R.id.complete).performClick();
        AppHost.waitFor(() -> shadowOf(info).getNextStartedActivity());
        assertEquals("汤姆&杰瑞", User.getUserInfo(info).getUser().getMowuserNikeName());
    }

    @Test
    public void aRefusedRegistrationShowsTheServersReason() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // No code was ever requested for this number, so any code is refused at submit, and the
        // server's own message is shown as the toast.
        Accounts.next(register, "13900000302", "000000", "secret3");
        BasicInfoActivity info = Robolectric.buildActivity(BasicInfoActivity.class,
                shadowOf(register).getNextStartedActivity()).setup().get();
        ((EditText) info.findViewById(R.id.nick_name)).setText("夜听");
        info.findViewById(R.id.complete).performClick();
        AppHost.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(User.getUserInfo(info));
    }
}
