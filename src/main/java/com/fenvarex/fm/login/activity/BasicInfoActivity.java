/*
 * Collects a nickname and a sex choice, then sends them with the phone, password and verification
 * code that arrive as intent extras from the previous screen, all as one registration request.
 * onCreate reads the extras, and init wires the views with the male row preselected. onClick
 * switches between the two sex rows and keeps the sex field matched to the highlighted row.
 * Pressing complete runs judgeInput, which calls register only when the nickname and all three
 * extras are non-empty. A successful reply is saved as the user's info, and InterestActivity
 * starts with the new user id and sex as strings.
 */
package com.fenvarex.fm.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.http.RequestManager;
import com.android.volley.VolleyError;
import com.fenvarex.fm.R;
import com.fenvarex.fm.base.activity.BaseActivity;
import com.fenvarex.fm.entity.Register;
import com.fenvarex.fm.entity.User;
import com.fenvarex.fm.manager.ApiManager;
import com.fenvarex.fm.oknet.OkResponse;
import com.fenvarex.fm.utils.KLog;

/**
 * 用户注册成功,保存基本信息
 */
public class BasicInfoActivity extends BaseActivity implements View.OnClickListener {
    //注册所需要的参数
    private String phone;
    /**
     * Verification code from the previous screen; it becomes the last argument of the register
     * call.
     */
    private String vserifo;

    private ImageButton ibBack;
    private EditText nickName;
    private RelativeLayout rlSexMan;//男
    private TextView sexMan;
    private ImageView ivMan;
    private RelativeLayout rlSexWoman;//女
    private TextView sexWoman;
    private ImageView ivWoman;
    private Button complete;

    /**
     * 1 means male and 0 means female, as onClick sets it; it is sent to the server and to
     * InterestActivity as decimal text, e.g. 0 becomes "0".
     */
    private int sex = 1;//默认男
    private String pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basic_info);
        // The extras are not checked here; a missing one leaves its field null, and judgeInput
        // then skips the request without any message.
        Intent intent = getIntent();
        phone = intent.getStringExtra("phone");
        vserifo = intent.getStringExtra("vserifo");
        pwd = intent.getStringExtra("pwd");
        init();
    }


    private void init() {
        ibBack = (ImageButton) findViewById(R.id.ib_back);
        nickName = (EditText) findViewById(R.id.nick_name);
        rlSexMan = (RelativeLayout) findViewById(R.id.rl_sex_man);
        sexMan = (TextView) findViewById(R.id.sex_man);
        ivMan = (ImageView) findViewById(R.id.iv_man);

        rlSexWoman = (RelativeLayout) findViewById(R.id.rl_sex_woman);
        sexWoman = (TextView) findViewById(R.id.sex_woman);
        ivWoman = (ImageView) findViewById(R.id.iv_woman);

        complete = (Button) findViewById(R.id.complete);
        ibBack.setOnClickListener(this);
        rlSexMan.setOnClickListener(this);
        rlSexWoman.setOnClickListener(this);
        complete.setOnClickListener(this);
        //默认选中男性
        sexMan.setTextColor(getResources().getColor(R.color.textcolor));
        ivMan.setVisibility(View.VISIBLE);
        // These defaults must match the rl_sex_man branch of onClick; otherwise the first view of
        // the screen looks different from the view after tapping the male row.
        ivMan.setBackgroundResource(R.drawable.back);
        sexWoman.setTextColor(getResources().getColor(R.color.hint_color));
        ivWoman.setVisibility(View.INVISIBLE);
        sex = 1;

    }

    /**
     * 判断输入的内容是不是正确,昵称和性别必 选
     */
    private void judgeInput() {
        // The text is not trimmed, so a nickname made only of spaces passes the isEmpty check.
        String nick = nickName.getText().toString();
        if (TextUtils.isEmpty(nick)) {
            Toast.makeText(this, R.string.nickNamn_isnull, Toast.LENGTH_SHORT).show();
        } else {
            // When any extra is empty, the tap does nothing at all, not even a toast.
            if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(vserifo)) {
                register(phone, pwd, "" + sex, nick, vserifo);
            }
        }
    }

    /**
     * 用户注册
     *
     * @param phone            手机号码
     * @param pwd              密码
     * @param sex              性别
     * @param nickName         昵称
     * @param verificationCode 验证码
     */
    private void register(String phone, String pwd, final String sex, String nickName, String verificationCode) {
        // onRequest is left empty, so nothing on screen changes while the request is in flight.
        final RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {
            @Override
            public void onRequest() {

            }

            @Override
            public void onSuccess(String response, String url, int actionId) {
                KLog.d("register " + response + "url  " + url);
                // The reply is parsed into a Register entity, but saveUserInfo below stores the
                // raw response string.
                OkResponse<Register> okResponse = new OkResponse<>(BasicInfoActivity.this, response, Register.class);
                if (okResponse.isSuccessed()) {
                    User.saveUserInfo(context, response);
                    // The new user's id comes from the session in the parsed entity.
                    int userId = okResponse.getEntity().getSession().getUserId();

                    Intent intent = new Intent();
                    //InterestActivity 以字符串读取 userId
                    intent.putExtra("userId", "" + userId);
                    // sex is the final parameter captured by this listener, already in text form,
                    // e.g. "1".
                    intent.putExtra("sex", sex);
                    intent.setClass(BasicInfoActivity.this,InterestActivity.class);
                    // finish is not called, so this screen stays on the back stack under
                    // InterestActivity.
                    startActivity(intent);
                }
            }

            @Override
            public void onError(VolleyError errorMsg, String url, int actionId) {
                // The server's reply names the failure (e.g. the number is already registered);
                // without a reply OkResponse shows the network error itself.
                OkResponse okResponse = new OkResponse<>(BasicInfoActivity.this, errorMsg);
                // A toast appears only when OkResponse produced a message.
                if (!TextUtils.isEmpty(okResponse.getErrorMsg())) {
                    Toast.makeText(BasicInfoActivity.this, okResponse.getErrorMsg(), Toast.LENGTH_SHORT).show();
                }
                KLog.e(errorMsg + "url " + url);
            }
        };
        // The call returns at once, and the result arrives later through requestListener.
        ApiManager.getInstance().register(requestListener, phone, pwd, sex, nickName, verificationCode);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.rl_sex_man:
                // This branch highlights the male text, shows its tick and dims the female row.
                sexMan.setTextColor(getResources().getColor(R.color.textcolor));
                ivMan.setVisibility(View.VISIBLE);
                ivMan.setBackgroundResource(R.drawable.back);

                sexWoman.setTextColor(getResources().getColor(R.color.hint_color));
                ivWoman.setVisibility(View.INVISIBLE);

                sex = 1;
                break;
            case R.id.rl_sex_woman:
                sexMan.setTextColor(getResources().getColor(R.color.hint_color));
                // Unlike the female branch, which uses INVISIBLE, this branch hides the male tick
                // with GONE, so the tick also gives up its layout space.
                ivMan.setVisibility(View.GONE);

                sexWoman.setTextColor(getResources().getColor(R.color.textcolor));
                ivWoman.setVisibility(View.VISIBLE);
                ivWoman.setBackgroundResource(R.drawable.back);
                // The field follows the visuals, so judgeInput sends whichever row was tapped
                // last.
                sex = 0;
                break;
            case R.id.complete:
                // Validation and sending happen in judgeInput; this tap starts nothing else.
                judgeInput();
                break;
            default:
                break;
        }
    }
}
