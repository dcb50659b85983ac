/*
 * Collects a phone number, an SMS code and a password for registration, then passes all three to
 * BasicInfoActivity. No account is created on this screen. The code button sends the SMS through
 * sendSms and starts a 60-second CountDownTimer. The timer keeps the button disabled and shows the
 * seconds left, and its onFinish re-enables the button. A failed SMS request cancels the timer and
 * runs onFinish, so the button can be pressed again at once.
 */
package com.fenvarex.fm.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.http.RequestManager;
import com.android.volley.VolleyError;
import com.fenvarex.fm.R;
import com.fenvarex.fm.base.activity.BaseActivity;
import com.fenvarex.fm.manager.ApiManager;
import com.fenvarex.fm.oknet.OkResponse;
import com.fenvarex.fm.utils.EditTextInputUtil;
import com.fenvarex.fm.utils.KLog;

/**
 * 小雾FM注册界面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton ibBack;
    private TextView ibLogin;

    private Button next;
    private ProgressBar loginProgress;

    private AutoCompleteTextView mobile;
    private EditText verification;  //手机验证码
    private TextView timeCode;
    private EditText password;

    /**
     * Shared by the code button, the SMS error callback and onDestroy.
     */
    private CountDownTimer countDownTimer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        init();
    }

    private void init() {
        ibBack = (ImageButton) findViewById(R.id.ib_back);
        ibLogin = (TextView) findViewById(R.id.ib_login);

        next = (Button) findViewById(R.id.next);
        loginProgress = (ProgressBar) findViewById(R.id.login_progress);
        mobile = (AutoCompleteTextView) findViewById(R.id.mobile);
        verification = (EditText) findViewById(R.id.verification);
        timeCode = (TextView) findViewById(R.id.CountdownTimer);
        password = (EditText) findViewById(R.id.password);
        next.setOnClickListener(this);
        ibBack.setOnClickListener(this);
        ibLogin.setOnClickListener(this);
        timeCode.setOnClickListener(this);

        // 定义一个倒计时60秒 每隔1秒执行一次onTick，60秒后执行onFinish()
        countDownTimer = new CountDownTimer(60000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the remainder, so 59500 ms left shows as 59.
                timeCode.setEnabled(false);
                timeCode.setText("倒计时"+millisUntilFinished/1000);
            }

            @Override
            public void onFinish() {
                // Also called directly from sendSms's error path to reset the button.
                timeCode.setText(R.string.send_again);
                timeCode.setEnabled(true);
            }
        };
    }

    /**
     * The fields are checked in order, and the first failure shows a toast and stops. Only a
     * mobile number is accepted here, not an email. The code only has to be non-empty, and the
     * password needs at least 6 characters.
     */
    private void attemptSkip() {

        String phone = mobile.getText().toString();
        String vserifo = verification.getText().toString();
        String pwd = password.getText().toString();

        if (!EditTextInputUtil.checkMobileNumber(phone)) {
            Toast.makeText(this, R.string.input_phone, Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(vserifo)) {
            Toast.makeText(this, R.string.input_verino, Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(pwd) || pwd.length() < 6) {
            Toast.makeText(this, R.string.input_pwd, Toast.LENGTH_SHORT).show();
            return;
        }

        // The values travel under the keys "phone", "vserifo" and "pwd". This screen is not
        // finished, so Back from BasicInfoActivity returns here.
        Intent intent = new Intent();
        intent.putExtra("phone", phone);
        intent.putExtra("vserifo", vserifo);
        intent.putExtra("pwd", pwd);
        intent.setClass(this, BasicInfoActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the pending ticks so they no longer change views after the activity is
        // destroyed.
        countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                // Back closes this screen, while the login link starts a new LoginActivity on top.
                this.finish();
                break;
            case R.id.ib_login: // 立即登录
                startActivity(new Intent(this, LoginActivity.class));
                break;
            case R.id.CountdownTimer: // 发送验证码
                String phone = mobile.getText().toString();
                // The number is checked before any SMS is requested or the countdown starts.
                if (!EditTextInputUtil.checkMobileNumber(phone)) {
                    Toast.makeText(this, R.string.input_phone, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The countdown starts without waiting for the SMS reply. A failed request shows
                // its message and ends the countdown, so the user can send again at once.
                sendSms(phone);
                // Disables the button at once rather than waiting for the timer's first onTick.
                timeCode.setEnabled(false);
                countDownTimer.start();
                break;
            case R.id.next:
                attemptSkip();
                break;
            default:
                break;
        }
    }

    private void sendSms(String phone) {
        RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {
            @Override
            public void onRequest() {

            }

            @Override
            public void onSuccess(String response, String url, int actionId) {
                KLog.d("sendSms " + response+"   url   "+url);
                // A successful reply only has its data logged.
                OkResponse okResponse = new OkResponse<>(RegisterActivity.this, response);
                if (okResponse.isSuccessed()) {
                    KLog.d("sendSms "+okResponse.getDataJsonObj());
                }
            }

            @Override
            public void onError(VolleyError error, String url, int actionId) {
                KLog.e(error + "url " + url);
                // OkResponse shows the network error, or the server's own message on a 400 reply.
                OkResponse okResponse = new OkResponse<>(RegisterActivity.this, error);
                if (!TextUtils.isEmpty(okResponse.getErrorMsg())) {
                    Toast.makeText(RegisterActivity.this, okResponse.getErrorMsg(), Toast.LENGTH_SHORT).show();
                }
                // cancel() stops the ticks without calling onFinish, so onFinish is called here to
                // bring back the resend text and re-enable the button.
                countDownTimer.cancel();
                countDownTimer.onFinish();
            }
        };
        ApiManager.getInstance().sendSms(requestListener, phone);

    }
}
