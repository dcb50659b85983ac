/*
 * Resets a forgotten password on one screen in two steps: request an SMS code for the phone
 * number, then send the phone, new password and code. The countdown label also works as the send
 * button. A tap with a valid number calls sendSms and starts a 60-second CountDownTimer that keeps
 * the label disabled. A failed SMS request cancels the timer and runs onFinish by hand to enable
 * the label again. Pressing next checks the number and requires a password of at least six
 * characters before it calls findPwd, whose success closes the screen.
 */
package com.fenvarex.fm.login.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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

//忘记密码页面
public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton ibBack;
    private AutoCompleteTextView mobile;
    private EditText verification;
    private TextView timeCode;
    private EditText password;
    private Button next;

    /**
     * Created once in onCreate and reused for every code request; each start() begins a new
     * 60-second run.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        ibBack = (ImageButton) findViewById(R.id.ib_back);
        mobile = (AutoCompleteTextView) findViewById(R.id.mobile);
        verification = (EditText) findViewById(R.id.verification);
        timeCode = (TextView) findViewById(R.id.CountdownTimer);
        password = (EditText) findViewById(R.id.password);
        next = (Button) findViewById(R.id.next);
        ibBack.setOnClickListener(this);
        timeCode.setOnClickListener(this);
        next.setOnClickListener(this);

        // The run lasts 60000 ms with a tick every 1000 ms.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timeCode.setEnabled(false);//设置不可点击
                // Integer division drops the fraction, so 59400 ms left shows as 59.
                timeCode.setText("倒计时" + millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                // Besides the timer's normal end, sendSms's onError also calls this, to bring the
                // button back after a failed send.
                timeCode.setText(R.string.send_again);
                timeCode.setEnabled(true);
            }
        };
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks, so the callbacks no longer write to the label after the
        // activity is destroyed.
        countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.CountdownTimer://获取验证码
                String mphone = mobile.getText().toString();
                // The format check is done by EditTextInputUtil; when it fails, no request is sent
                // and only a toast appears.
                if (EditTextInputUtil.checkMobileNumber(mphone)) {
                        sendSms(mphone);
                        // The label is disabled right away, before the first tick, so a quick
                        // second tap cannot send another SMS request.
                        timeCode.setEnabled(false);//设置不可点击
                        // The timer starts before the SMS reply; a failed request shows its
                        // message and ends the countdown.
                        countDownTimer.start();

                } else {
                    Toast.makeText(this, R.string.input_phone, Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.next://去修改密码
                String phone = mobile.getText().toString();
                // The code is not checked on the device; an empty code is still sent, and the
                // server decides.
                String mverification = verification.getText().toString();
                String mpassword = password.getText().toString();
                if (EditTextInputUtil.checkMobileNumber(phone)) {
                    // The password needs at least six characters, so "12345" is rejected and
                    // "123456" passes.
                    if (!TextUtils.isEmpty(mpassword) && mpassword.length() >= 6) {
                            findPwd(phone, mpassword, mverification);

                    } else {
                        Toast.makeText(this, R.string.input_pwd, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, R.string.input_phone, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }


    /**
     * 重置密码短信接口
     *
     * @param phone 手机号码
     */
    private void sendSms(String phone) {
        RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {
            @Override
            public void onRequest() {

            }

            @Override
            public void onSuccess(String response, String url, int actionId) {
                KLog.d("sendSms " + response + "   url   " + url);
                // No entity type is given, so a successful send is only logged.
                OkResponse okResponse = new OkResponse<>(ForgetPwdActivity.this, response);
                if (okResponse.isSuccessed()) {
                    KLog.d("sendSms " + okResponse.getDataJsonObj());
                }
            }

            @Override
            public void onError(VolleyError errorMsg, String url, int actionId) {
                KLog.e(errorMsg + "url " + url);
                // OkResponse shows the network error, or the server's own message on a 400 reply.
                OkResponse okResponse = new OkResponse<>(ForgetPwdActivity.this, errorMsg);
                if (!TextUtils.isEmpty(okResponse.getErrorMsg())) {
                    Toast.makeText(ForgetPwdActivity.this, okResponse.getErrorMsg(), Toast.LENGTH_SHORT).show();
                }
                // cancel alone would leave the label disabled and showing the last count; the
                // direct onFinish call that follows restores the send-again text and enables it.
                countDownTimer.cancel();
                countDownTimer.onFinish();
            }
        };
        ApiManager.getInstance().sendSms(requestListener, phone);

    }

    /**
     * 重置密码接口
     *
     * @param phone          手机号码
     * @param pwd            密码
     * @param validationCode 验证码
     */
    private void findPwd(String phone, String pwd, String validationCode) {
        RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {
            @Override
            public void onRequest() {

            }

            @Override
            public void onSuccess(String response, String url, int actionId) {
                KLog.d("findPwd " + response + "   url   " + url);
                OkResponse okResponse = new OkResponse<>(ForgetPwdActivity.this, response);
                if (okResponse.isSuccessed()) {
                    KLog.d("findPwd " + okResponse.getDataJsonObj());
                    // On success the screen just closes and returns to the previous screen; no
                    // login happens here.
                    finish();
                }
            }

            @Override
            public void onError(VolleyError errorMsg, String url, int actionId) {
                KLog.e(errorMsg + "url " + url);
                // Uses the context inherited from BaseActivity instead of ForgetPwdActivity.this.
                OkResponse okResponse = new OkResponse<>(context, errorMsg);
                String erroString = okResponse.getErrorMsg();
                // Unlike sendSms, the toast is shown without checking whether the message is
                // empty.
                Toast.makeText(context, erroString, Toast.LENGTH_SHORT).show();
                KLog.e(erroString + "   " + errorMsg + "url " + url);
            }
        };
        // Only the phone number and password are checked on the device; the code is passed on as
        // typed.
        ApiManager.getInstance().findPwd(requestListener, phone, pwd, validationCode);
    }
}
