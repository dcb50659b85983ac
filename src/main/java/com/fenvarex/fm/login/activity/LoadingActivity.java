/*
 * Splash screen that starts the ad SDK, preloads interstitial ads and reports the launch to the
 * server through sendLoading, including the saved user id when there is one. A successful reply
 * stores its session user id on the application object, saves the reply through
 * Loading.saveLoading and opens MainActivity. An error shows the message and also opens
 * MainActivity. A reply that parses but is not marked successful only shows a toast and leaves the
 * splash on screen. The skip button opens MainActivity at once.
 */
package com.fenvarex.fm.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.android.http.RequestManager;
import com.android.volley.VolleyError;
import com.fenvarex.fm.MoWangApplition;
import com.fenvarex.fm.R;
import com.fenvarex.fm.base.activity.BaseActivity;
import com.fenvarex.fm.entity.Loading;
import com.fenvarex.fm.entity.User;
import com.fenvarex.fm.main.activity.MainActivity;
import com.fenvarex.fm.manager.ApiManager;
import com.fenvarex.fm.oknet.OkResponse;
import com.fenvarex.fm.utils.KLog;

import net.youmi.android.AdManager;
import net.youmi.android.spot.SpotManager;

/**
 * 闪屏页面
 */
public class LoadingActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_loading);


        //应用启动条广告,无需自己添加ImageView,但是要先配置 ,输入应用ID,密码
        AdManager.getInstance(context).init("YOUR_APP_ID", "YOUR_APP_SECRET", false);

        //加载插屏广告
        SpotManager.getInstance(context).loadSpotAds();
        SpotManager.getInstance(context).setSpotOrientation(0);
        SpotManager.getInstance(context).setAnimationType(SpotManager.ANIM_SIMPLE);
        // A logged-in user's id goes with the request; null sends none.
        User user = User.getUserInfo(this);
        sendLoading(user == null ? null : "" + user.getSession().getUserId());


        findViewById(R.id.btn_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping does not cancel the sendLoading request that is already running.
                startActivity(new Intent(context, MainActivity.class));
                finish();
            }
        });
    }


    /**
     * 渠道统计数据接口
     *
     * @param userid 如果用户登录过,有用户ID要传给后天
     */
    private void sendLoading(String userid) {
        final RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {
            @Override
            public void onRequest() {
            }

            @Override
            public void onSuccess(String response, String url, int actionId) {
                KLog.d("Loading" + response + "   url" + url);
                OkResponse<Loading> okResponse = new OkResponse<>(context, response, Loading.class);
                if (okResponse.isSuccessed()) {
                    Loading entity = okResponse.getEntity();
                    MoWangApplition application = MoWangApplition.getInstance();
                    // The id is kept on the shared application instance, so code outside this
                    // screen can read it after the splash closes.
                    application.loadId = entity.getSession().getUserId();
                    // saveLoading is called twice, first with null and then with the raw reply
                    // string, in this order.
                    Loading.saveLoading(LoadingActivity.this, null);
                    Loading.saveLoading(LoadingActivity.this, response);
                    startActivity(new Intent(context, MainActivity.class));
                    finish();
                } else {
                    // On this path nothing navigates away, so the user has to leave with the skip
                    // button.
                    Toast.makeText(LoadingActivity.this, R.string.json_to_string_fail, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(VolleyError error, String url, int actionId) {
                OkResponse okResponse = new OkResponse<>(context, error);
                String errorMsg = okResponse.getErrorMsg();
                // The message is shown without an emptiness check.
                Toast.makeText(LoadingActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                KLog.e(errorMsg + "   " + error + "url " + url);
                // A failed request still leads to MainActivity, so startup does not stop at the
                // splash screen.
                startActivity(new Intent(LoadingActivity.this, MainActivity.class));
                finish();
            }
        };
        ApiManager.getInstance().sendLoading(requestListener, userid);
    }
}
