package com.fenvarex.fm.main.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.android.http.RequestManager;
import com.android.volley.VolleyError;
import com.fenvarex.fm.R;
import com.fenvarex.fm.manager.ApiManager;
import com.fenvarex.fm.utils.KLog;

/**
 * 意见反馈
 */
public class FeedBackActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back_new);

	}

	/**
	 * 意见反馈等 列表
	 * @param userId
	 */
	private void feekBackList(int userId) {
		// The response is only logged, under an "otherLogin" tag, and errors are ignored.
		RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {

			@Override
			public void onSuccess(String t, String url, int actionId) {
				KLog.d("otherLogin" + t + "   url" + url);

			}

			@Override
			public void onRequest() {

			}

			@Override
			public void onError(VolleyError errorMsg, String url, int actionId) {

			}
		};
		ApiManager.getInstance().feedBacksList(requestListener, userId);
	}

	/**
	 * 意见反馈
	 * @param userId
	 * @param content
	 * @param imei
	 */
	private void otherLogin(int userId, String content, String imei) {
		// Sends content and imei for userId through feedbacksNews. Both callbacks ignore the
		// result.
		RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {

			@Override
			public void onSuccess(String t, String url, int actionId) {
			}

			@Override
			public void onRequest() {

			}

			@Override
			public void onError(VolleyError errorMsg, String url, int actionId) {

			}
		};
		ApiManager.getInstance().feedbacksNews(requestListener, userId, content, imei);
	}

}
