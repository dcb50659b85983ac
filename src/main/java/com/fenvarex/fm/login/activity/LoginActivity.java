/*
 * Signs the user in by one of three routes: an account typed as phone or email with a password, a
 * third-party account through ShareSDK platforms, or a QQ session through the Tencent SDK. The
 * password route checks the fields in loginbyPhone, posts them through ApiManager.Login, saves the
 * reply with User.saveUserInfo and moves on to MainActivity. The ShareSDK route opens a loading
 * dialog held in loadingDialog. paListener then reads the platform's stored user data, and
 * otherLogin binds that account on the server, picks MainActivity or InterestActivity and records
 * the sign-in with loginlog. The Tencent route writes the nickname and avatar into views through
 * mHandler, and the picture is fetched on a worker thread.
 */
package com.fenvarex.fm.login.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.android.http.RequestManager;
import com.android.volley.VolleyError;
import com.fenvarex.fm.R;
import com.fenvarex.fm.base.activity.BaseActivity;
import com.fenvarex.fm.entity.User;
import com.fenvarex.fm.main.activity.MainActivity;
import com.fenvarex.fm.manager.ApiManager;
import com.fenvarex.fm.oknet.OkResponse;
import com.fenvarex.fm.utils.BitMapUtil;
import com.fenvarex.fm.utils.DeviceId;
import com.fenvarex.fm.utils.EditTextInputUtil;
import com.fenvarex.fm.utils.KLog;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小雾FM登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    // 返回，注册，手机号或邮箱，密码，登录按钮，忘记密码，第三方登陆（3个）
    private ImageButton ibBack;
    private TextView ibRegister;
    private AutoCompleteTextView mobile;
    private EditText password;
    private Button btnFmLogin;
    private TextView btnForgetPwd;

    private ImageView qqLogin; // QQ登录按钮
    private ImageView weibaoLogin; // 微博登录按钮
    private ImageView weixinLogin; // 微信登录按钮

    private Button mNewLoginButton, loginOut;
    /**
     * Created in onCreate from mAppid. It is used by onClickLogin, the logout button and, through
     * onActivityResult, to deliver QQ results to BaseUiListener.
     */
    private Tencent mTencent;

    private TextView backInfo, userNickname;
    private ImageView mUserLogo;
    /** The loading dialog of the running third-party sign-in, closed when the sign-in ends. */
    private Dialog loadingDialog;

    /**
     * Application id passed to Tencent.createInstance in onCreate.
     */
    public String mAppid = "YOUR_QQ_APP_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // ShareSDK is initialised here, before any click handler below calls ShareSDK.getPlatform.
        ShareSDK.initSDK(this);
        ibBack = (ImageButton) findViewById(R.id.ib_back);
        ibRegister = (TextView) findViewById(R.id.ib_register);
        mobile = (AutoCompleteTextView) findViewById(R.id.mobile);
        password = (EditText) findViewById(R.id.password);
        btnFmLogin = (Button) findViewById(R.id.btn_fm_login);
        btnForgetPwd = (TextView) findViewById(R.id.btn_forget_pwd);

        ibBack.setOnClickListener(this);
        ibRegister.setOnClickListener(this);
        btnFmLogin.setOnClickListener(this);
        btnForgetPwd.setOnClickListener(this);

        /* 登录按钮 */
        mUserLogo = (ImageView) findViewById(R.id.user_logo);// 用户头像
        mNewLoginButton = (Button) findViewById(R.id.new_login_btn);
        mNewLoginButton.setOnClickListener(this);
        loginOut = (Button) findViewById(R.id.login_out);
        loginOut.setOnClickListener(this);

        // BackInfo:登录后的用户资料
        backInfo = (TextView) findViewById(R.id.user_callback);
        // 用户昵称
        userNickname = (TextView) findViewById(R.id.user_nickname);
        // 实例化Tencent 类
        mTencent = Tencent.createInstance(mAppid, this.getApplicationContext());

        /* 第三方登陆QQ */
        qqLogin = (ImageView) findViewById(R.id.qq_login);
        // removeAccount(true) drops any stored authorization, so showUser asks again every time.
        // The number given to paListener is the login type sent later to the server: 1 for Wechat,
        // 2 for QQ, 3 for SinaWeibo. The dialog is stored so that paListener or otherLogin can
        // close it when the sign-in ends.
        qqLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Platform QQLogin = ShareSDK.getPlatform(QQ.NAME);
                QQLogin.removeAccount(true);
                QQLogin.SSOSetting(false); // true: QQ客户端登录 false:网页客户端登录
                QQLogin.setPlatformActionListener(new paListener(2));
                QQLogin.showUser(null);
                loadingDialog = showWeChatTitleDialog(LoginActivity.this);
            }
        });

        /* 第三方登陆微信 */
        weixinLogin = (ImageView) findViewById(R.id.weixin_login);
        // Same steps as the QQ button, with the Wechat platform and login type 1.
        weixinLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
                weixin.removeAccount(true);
                weixin.SSOSetting(false); // true: 客户端登录 false:网页客户端登录
                weixin.setPlatformActionListener(new paListener(1));
                weixin.showUser(null);
                loadingDialog = showWeChatTitleDialog(LoginActivity.this);
            }
        });

        /* 第三方登陆微博 */
        weibaoLogin = (ImageView) findViewById(R.id.weibao_login);
        // Same steps as the QQ button, with the SinaWeibo platform and login type 3.
        weibaoLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                weibo.removeAccount(true);
                weibo.SSOSetting(false); // true: 客户端登录 false:网页客户端登录
                weibo.setPlatformActionListener(new paListener(3));
                weibo.showUser(null);
                loadingDialog = showWeChatTitleDialog(LoginActivity.this);

            }
        });
    }


    /**
     * 第三方登录时弹出加载动画; returns the shown dialog so the caller can dismiss it.
     */
    public static Dialog showWeChatTitleDialog(Context mContext) {
        // Used by all three third-party buttons. The layout's iv_loading view gets
        // R.anim.player_anim, which is cast to AnimationDrawable and must therefore be an
        // animation-list, or the cast throws ClassCastException.
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.loading_dialog, null);

        ImageView bottomDialogDetailIv = (ImageView) view.findViewById(R.id.iv_loading);

        final Dialog bottomDialog = new Dialog(mContext);
        bottomDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        bottomDialog.setContentView(view);

        //android原生的AnimationDrawable AnimationDrawable并不支持gif的播放
        final AnimationDrawable animation = (AnimationDrawable) ContextCompat.getDrawable(mContext, R.anim.player_anim);
        // setOneShot(false) makes the frames loop until the dialog is dismissed.
        animation.setOneShot(false);
        bottomDialogDetailIv.setImageDrawable(animation);
        animation.start();
        bottomDialog.show();
        return bottomDialog;
    }

    /**
     * 客户端实现登录
     */
    public void onClickLogin() {
        // 判断是否登录过
        if (!mTencent.isSessionValid()) {
            // Without a valid session this starts a login for scope "all" and reports to a
            // BaseUiListener. With a valid session the same call logs out, so the button toggles
            // between the two.
            mTencent.login(this, "all", new BaseUiListener());
        } else {
            mTencent.logout(this);
        }
    }

    /**
     * Only results carrying one of the two request codes below go to Tencent.onActivityResultData,
     * which reports to a fresh BaseUiListener. Every result still reaches the superclass.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 11101
                || requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data,
                    new BaseUiListener());
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onClick(View view) {
        // The back button starts MainActivity instead of finishing this screen, and the logout
        // button ends the Tencent session only.
        switch (view.getId()) {
            case R.id.ib_back:
                startActivity(new Intent(this, MainActivity.class));
                break;
            case R.id.ib_register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.btn_fm_login:  // 小雾FM登录
                loginbyPhone();
                break;
            case R.id.btn_forget_pwd:
                startActivity(new Intent(this, ForgetPwdActivity.class));
                break;

            case R.id.new_login_btn:  // QQ登录按钮
                onClickLogin();
                break;
            case R.id.login_out:
                mTencent.logout(this);
                Toast.makeText(LoginActivity.this, "tuichu"
                        , Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    /**
     * The account text passes if it is a valid mobile number or, failing that, an email address.
     * The password must have at least 6 characters, so "12345" is rejected and "123456" is sent to
     * login.
     */
    private void loginbyPhone() {
        String phone = mobile.getText().toString();
        String pwd = password.getText().toString();

        if (!EditTextInputUtil.checkMobileNumber(phone)) {
            boolean isEmail = EditTextInputUtil.isEmail(phone);
            if (!isEmail) {
                Toast.makeText(this, R.string.input_examil_phone, Toast.LENGTH_SHORT).show();
                return;
            }
        }

        if (TextUtils.isEmpty(pwd) || pwd.length() < 6) {
            Toast.makeText(this, R.string.input_pwd, Toast.LENGTH_SHORT).show();
            return;
        }

        login(phone, pwd);
    }

    /**
     * The reply is parsed into OkResponse<User>. Only a successful one is saved, and the raw
     * response string is what gets stored. finish() then drops this screen so Back does not return
     * to it.
     */
    private void login(String phone, String pwd) {
        RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {
            @Override
            public void onRequest() {

            }

            @Override
            public void onSuccess(String response, String url, int actionId) {
                KLog.d("login" + response + "   url" + url);
                OkResponse<User> okResponse = new OkResponse<>(LoginActivity.this, response, User.class);
                if (okResponse.isSuccessed()) {// 登入成功
                    //保存用户信息
                    User.saveUserInfo(LoginActivity.this.context, response);

                    //这里使用clearTop属性的目的是如果之前启动过MainActivity，则直接显示，不会重复启动该Activity
                    Intent intent = new Intent();
                    //	FLAG_ACTIVITY_CLEAR_TOP
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setClass(LoginActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(LoginActivity.this, R.string.json_to_string_fail, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(VolleyError error, String url, int actionId) {
                // OkResponse turns the VolleyError into the message shown in the toast.
                OkResponse okResponse = new OkResponse<>(LoginActivity.this.context, error);
                String errorMsg = okResponse.getErrorMsg();
                Toast.makeText(LoginActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                KLog.e(errorMsg + "   " + error + "url " + url);
            }
        };
        ApiManager.getInstance().Login(requestListener, phone, pwd);

    }


    /**
     * Handles the Tencent login result. onComplete casts the response to JSONObject, shows its raw
     * text in backInfo and posts the nickname to mHandler. It then starts a worker thread to fetch
     * the figureurl_qq_2 picture.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            // 登录成功后的用户资料
            backInfo.setText(response.toString());
            JSONObject json = (JSONObject) response;
            // If "nickname" is missing, the exception is only printed and null is still sent,
            // which leaves the nickname view empty.
            String nickname = null ;
            try {
                nickname = json.getString("nickname");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // getData() creates the Bundle that carries the nickname, and what = 0 tells mHandler
            // to treat it as a name rather than a picture.
            Message msg = new Message();
            Bundle bundle = msg.getData();
            // 将用户资料放入到bundle
            bundle.putString("nickname", nickname);

            msg.what = 0;
            // 发送消息到handler中进行相关的处理
            mHandler.sendMessage(msg);

            // Without a "figureurl_qq_2" key no thread is started and the avatar keeps its old
            // image.
            try {
                // 获取图片链接
                String path = json.getString("figureurl_qq_2");
                MyImgThread imgThread = new MyImgThread(path);
                Thread thread = new Thread(imgThread);
                thread.start();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(UiError e) {
            Toast.makeText(LoginActivity.this, e.toString(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel() {
            Toast.makeText(LoginActivity.this, "cancel", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * The Handler is made while the activity is built, so it is bound to the main looper, and
     * handleMessage can touch views even for messages sent from MyImgThread. what 0 carries a
     * nickname in the data Bundle; what 1 carries a Bitmap in obj.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                userNickname.setText(msg.getData().getString("nickname"));
            } else if (msg.what == 1) {
                Bitmap bitmap = (Bitmap) msg.obj;
                mUserLogo.setImageBitmap(bitmap);
            }

        }
    };

    /**
     * Runs on its own Thread so the network fetch stays off the main thread. The result is handed
     * back through mHandler as a what-1 message.
     */
    class MyImgThread implements Runnable {

        private String imgPath;
        private Bitmap bitmap;

        // 构造方法
        public MyImgThread(String imgpath) {
            this.imgPath = imgpath;
        }

        @Override
        public void run() {
            bitmap = BitMapUtil.getImgBitmap(imgPath);
            Message msg = new Message();
            msg.obj = bitmap;
            msg.what = 1;
            mHandler.sendMessage(msg);
        }

    }

    /**
     * 第三方平台授权回调
     */
    class paListener implements PlatformActionListener {
        /**
         * Set from the click handler that made this listener (1 Wechat, 2 QQ, 3 SinaWeibo) and
         * passed on to otherLogin.
         */
        private int loginType;

        paListener(int type) {
            loginType = type;
        }

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
            String userName, userIcon, userGender;
            String openId;
            openId = platform.getDb().getUserId();
            userIcon = platform.getDb().getUserIcon();
            userGender = platform.getDb().getUserGender();
            userName = platform.getDb().getUserName();
            otherLogin(0, DeviceId.getIMEI(getApplicationContext()), openId, userName, userIcon, loginType);

            KLog.d("loginxiaowu","用户资料 "
                    + openId+"      "+userIcon+"         "+userGender+"            "+ userName);


        }

        @Override
        public void onError(Platform platform, int action, Throwable throwable) {
            // Closes the dialog opened by the button before telling the user the sign-in failed.
            loadingDialog.dismiss();
            Toast.makeText(context, "登录异常", Toast.LENGTH_SHORT).show();
        }


        @Override
        public void onCancel(Platform platform, int action) {
            // A cancelled authorization also closes the dialog, so it never outlives the attempt.
            loadingDialog.dismiss();
            Toast.makeText(context, "取消登录  ", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Binds the third-party account through ApiManager.acountbinding. Both callbacks dismiss
     * loadingDialog before doing anything else, so the dialog closes on success, failure and error
     * alike.
     */
    private void otherLogin(int userId, String imeil, final String openId, String nickname, String picUrl, final int type) {

        RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {
            @Override
            public void onRequest() {

            }

            @Override
            public void onSuccess(String response, String url, int actionId) {
                KLog.d("loginlog" + response + "   url" + url);
                loadingDialog.dismiss();
                OkResponse<User> okResponse = new OkResponse<>(LoginActivity.this, response, User.class);
                if (okResponse.isSuccessed()) {// 登入成功
                    User.saveUserInfo(LoginActivity.this.context, response);

                    // The user is read back from what saveUserInfo just stored, which supplies the
                    // sex and the session user id.
                    User user = User.getUserInfo(LoginActivity.this.context);
                    int userSex = user.getUser().getMowuserSex();//性别
                    int userId = user.getSession().getUserId();//用户Id

                    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this.context);
                    // The id of the last account seen on this device is kept under "userId" in the
                    // default SharedPreferences, and it reads as 0 when nothing is stored yet.
                    int oldId = settings.getInt("userId", 0);//获取之前的Id

                    // A returning account goes straight to MainActivity. A new one is stored and
                    // sent to InterestActivity. For example, on a first sign-in oldId is 0 and the
                    // server id is 57, so the app stores 57 and opens InterestActivity; signing in
                    // again with 57 opens MainActivity.
                    if (userId == oldId) {
                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setClass(LoginActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this.context);
                        // commit() writes synchronously, so the new id is on disk before the next
                        // screen starts.
                        preferences.edit().putInt("userId", userId).commit();//保存此ID

                        // 未选择感兴趣的
                        int i = okResponse.getEntity().getSession().getUserId();
                        Intent intent = new Intent();
                        // Both extras are put as strings, built as "" + value.
                        intent.putExtra("userId", "" + i);
                        intent.putExtra("sex", "" + userSex);
                        intent.setClass(LoginActivity.this, InterestActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    // The sign-in record is sent after finish() on either branch, with the session
                    // user id, the login type and the open id.
                    loginlog(user.getSession().getUserId(), type, openId);
                } else {
                    Toast.makeText(LoginActivity.this, R.string.json_to_string_fail, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(VolleyError error, String url, int actionId) {
                loadingDialog.dismiss();
                OkResponse okResponse = new OkResponse<>(LoginActivity.this.context, error);
                String errorMsg = okResponse.getErrorMsg();
                Toast.makeText(LoginActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                KLog.e(errorMsg + "   " + error + "url " + url);
            }
        };
        ApiManager.getInstance().acountbinding(requestListener, userId, imeil, openId, nickname, picUrl, type);

    }

    /**
     * Records a sign-in on the server. A success is only logged, while an error is shown as a
     * toast built by OkResponse.
     */
    private void loginlog(int userId, int loginType, String openId) {

        RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {
            @Override
            public void onRequest() {

            }

            @Override
            public void onSuccess(String response, String url, int actionId) {
                KLog.d("loginlog" + response + "   url" + url);
            }

            @Override
            public void onError(VolleyError error, String url, int actionId) {
                OkResponse okResponse = new OkResponse<>(LoginActivity.this.context, error);
                String errorMsg = okResponse.getErrorMsg();
                Toast.makeText(LoginActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                KLog.e(errorMsg + "   " + error + "url " + url);
            }
        };
        ApiManager.getInstance().loginlog(requestListener, userId, loginType, openId);

    }


}
