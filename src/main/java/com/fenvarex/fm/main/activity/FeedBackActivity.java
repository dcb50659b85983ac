package com.fenvarex.fm.main.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.android.http.RequestManager;
import com.android.volley.VolleyError;
import com.fenvarex.fm.R;
import com.fenvarex.fm.entity.FeedBack;
import com.fenvarex.fm.entity.User;
import com.fenvarex.fm.main.adapter.ChatMsgViewAdapter;
import com.fenvarex.fm.manager.ApiManager;
import com.fenvarex.fm.oknet.OkResponse;
import com.fenvarex.fm.utils.DeviceId;
import com.fenvarex.fm.utils.KLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈
 */
public class FeedBackActivity extends AppCompatActivity {
	private List<FeedBack.FeedbacksEntity> feedbacks = new ArrayList<>();
	private ChatMsgViewAdapter adapter;
	private EditText etFeedback;
	private int userId;

	/**
	 * Opened from the settings only with a stored user: shows the user's feedback with the replies
	 * and sends the text of the field.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back_new);
		userId = User.getUserInfo(this).getSession().getUserId();
		adapter = new ChatMsgViewAdapter(this, feedbacks);
		((ListView) findViewById(R.id.lv_feedback)).setAdapter(adapter);
		etFeedback = (EditText) findViewById(R.id.et_feedback);
		findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = etFeedback.getText().toString().trim();
				if (content.length() > 0) {
					try {
						// ApiManager puts the content into the query as it is.
						sendFeedback(userId, URLEncoder.encode(content, "UTF-8"), DeviceId.getIMEI(getApplicationContext()));
					} catch (UnsupportedEncodingException e) {
						KLog.e("" + e);
					}
				}
			}
		});
		feekBackList(userId);
	}

	/**
	 * 意见反馈等 列表
	 * @param userId
	 */
	private void feekBackList(int userId) {
		// The reply replaces the shown list; errors are ignored.
		RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {

			@Override
			public void onSuccess(String t, String url, int actionId) {
				KLog.d("otherLogin" + t + "   url" + url);
				OkResponse<FeedBack> okResponse = new OkResponse<FeedBack>(FeedBackActivity.this, t, FeedBack.class);
				if (okResponse.isSuccessed()) {
					feedbacks.clear();
					feedbacks.addAll(okResponse.getEntity().getFeedbacks());
					adapter.notifyDataSetChanged();
				}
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
	private void sendFeedback(int userId, String content, String imei) {
		// Sends content and imei for userId through feedbacksNews. On a reply the field is emptied
		// and the list reloaded; an error is ignored.
		RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {

			@Override
			public void onSuccess(String t, String url, int actionId) {
				etFeedback.setText("");
				feekBackList(userId);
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
