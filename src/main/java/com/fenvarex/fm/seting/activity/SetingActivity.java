/*
 * Shows the settings screen and routes taps on its rows: clearing cached audio downloads or the
 * general cache, choosing a playback stop timer, opening feedback, showing app info, and opening a
 * web page. Several rows reuse the SelectPicPopupWindow layout, hiding the views they don't need
 * and relabelling the rest; each popup is built with the shared itemsOnClick listener, and some
 * buttons get their own listeners instead. The timer popup reads MoWangApplition's TagTime to mark
 * the active choice, and taps pass a new choice through startTimeTag or startTime. The activity
 * registers as a download observer in onCreate and deregisters in onDestroy, while its observer
 * callbacks do nothing.
 */
package com.fenvarex.fm.seting.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarex.fm.MoWangApplition;
import com.fenvarex.fm.R;
import com.fenvarex.fm.base.activity.BaseActivity;
import com.fenvarex.fm.base.widget.SelectPicPopupWindow;
import com.fenvarex.fm.entity.User;
import com.fenvarex.fm.login.activity.LoginActivity;
import com.fenvarex.fm.main.activity.FeedBackActivity;
import com.fenvarex.fm.seting.widget.SwitchButton;
import com.fenvarex.fm.utils.ConstantMethod;
import com.fenvarex.fm.utils.DataCleanManager;
import com.fenvarex.fm.utils.KLog;
import com.fenvarex.fm.utils.Versionutil;
import com.cynetec.jamendo.util.download.DownloadHelper;
import com.cynetec.jamendo.util.download.DownloadJob;
import com.cynetec.jamendo.util.download.DownloadManager;
import com.cynetec.jamendo.util.download.DownloadObserver;

import java.io.File;
import java.util.ArrayList;

public class SetingActivity extends BaseActivity implements OnClickListener,
DownloadObserver {
	/**
	 * Holds the popup most recently opened; each popup-opening row replaces it, and the clear
	 * buttons set it to null after dismissing.
	 */
	private SelectPicPopupWindow menuWindow; //弹出框  
	private ImageView ivWifi;
	private SwitchButton checkboxWifi;
	private ImageView ivClear;
	private ImageView ivDingshi;
	private ImageView ivFankui;
	private ImageView ivAbout;
	private ImageView ivZhubo;
	private RelativeLayout rlWifi;
	private Button titleBarLeftMenu;
	/**
	 * Completed downloads read when the audio-clear button is tapped; only that handler uses it.
	 */
	private ArrayList<DownloadJob> jobs;
	private Button titleBarRightMenu;
	private TextView tvTitle;
	private RelativeLayout rlClear;
	private RelativeLayout rlDingshi;
	private RelativeLayout rlFankui;
	private RelativeLayout rlAbout;
	private RelativeLayout rlZhubo;
	private Button title_bar_right_btn;
	/**
	 * Application-wide download manager, taken in onCreate and used by the clear handler,
	 * deleteJob and onDestroy.
	 */
	private DownloadManager mDownloadManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seting);
		mDownloadManager = MoWangApplition.getInstance().getDownloadManager();
		mDownloadManager.deregisterDownloadObserver(this);
		mDownloadManager.registerDownloadObserver(this);
		titleBarLeftMenu = (Button) findViewById(R.id.title_bar_left_menu);
		// Neither right-hand title-bar button is used on this screen; only the left one, which
		// closes it, gets a listener.
		title_bar_right_btn = (Button) findViewById(R.id.title_bar_right_btn);
		title_bar_right_btn.setVisibility(View.GONE);
		titleBarLeftMenu.setOnClickListener(this);
		tvTitle=(TextView) findViewById(R.id.tv_title);
		tvTitle.setText(R.string.seting_text);
		titleBarRightMenu = (Button) findViewById(R.id.title_bar_right_menu);
		titleBarRightMenu.setVisibility(View.GONE);
		//无线网络的相关控件		
		rlWifi = (RelativeLayout) findViewById(R.id.rl_wifi);
		ivWifi = (ImageView) findViewById(R.id.iv_wifi);
		
		//清除缓存的相关控件		
		rlClear = (RelativeLayout) findViewById(R.id.rl_clear);
		// The row layout, not its icon, carries the listener, and onClick matches on these row
		// ids.
		rlClear.setOnClickListener(this);
		ivClear = (ImageView) findViewById(R.id.iv_clear);
		//定时播放的相关控件			
		rlDingshi = (RelativeLayout) findViewById(R.id.rl_dingshi);
		rlDingshi.setOnClickListener(this);
		ivDingshi = (ImageView) findViewById(R.id.iv_dingshi);
		
		//意见反馈的相关控件		
		rlFankui = (RelativeLayout) findViewById(R.id.rl_fankui);
		rlFankui.setOnClickListener(this);
		ivFankui = (ImageView) findViewById(R.id.iv_fankui);
		
		//关于魔王的相关控件		
		rlAbout = (RelativeLayout) findViewById(R.id.rl_about);
		rlAbout.setOnClickListener(this);
		ivAbout = (ImageView) findViewById(R.id.iv_about);
		
		
		//成为主播的相关控件	
		rlZhubo = (RelativeLayout) findViewById(R.id.rl_zhubo);
		rlZhubo.setOnClickListener(this);
		ivZhubo = (ImageView) findViewById(R.id.iv_zhubo);
	}
	

	/**
	 * 获取下载目录的缓存大小
	 */
	private String updateCatchSize() {
		// Sums the sizes of everything under the download folder and formats the total as text,
		// which the audio-clear button appends to its label.
		String filePath = DownloadHelper.getDownloadPath(this);
		File file = new File(filePath);
		long size = ConstantMethod.getFolderSize(file);
		return ConstantMethod.getFormatSize(size);

	}

	@Override
	public void onClick(View v) {
		// Each case matches one view id that was given this activity as its listener in onCreate.
		switch (v.getId()) {
		case R.id.title_bar_left_menu:
			finish();
			break;
		case R.id.rl_clear://清除缓存的
			// itemsOnClick treats btn_take_photo and btn_pick_photo as timer choices, so in this
			// popup both get their own listeners below.
			menuWindow = new SelectPicPopupWindow(getApplicationContext(), itemsOnClick);  
			try {
				// Any exception from the size lookups or the popup setup is caught below, and then
				// the popup is not shown.
				String totalCacheSize = DataCleanManager.getTotalCacheSize(getApplicationContext());
				menuWindow.btn_pick_photo.setText("清除音频缓存"+updateCatchSize());   
				menuWindow.btn_pick_photo1.setVisibility(View.GONE);
				menuWindow.btn_pick_photo.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The completed downloads are read at tap time. For each of them, all
						// completed downloads of its album are fetched again and deleted, so an
						// album is processed once per job it holds.
						jobs = mDownloadManager.getCompletedDownloadsAlbum( -1);
						for (int i = jobs.size()-1; i >= 0; i--) {
							DownloadJob downloadJob = jobs.get(i);
							final	int albumId = downloadJob.getPlaylistEntry().getAlbum().getAlbumId();
							final ArrayList<DownloadJob> tempjobs = mDownloadManager.getCompletedDownloadsAlbum( albumId);
							for (int j = tempjobs.size()-1; j >=0; j--) {
								deleteJob(tempjobs.get(j));
								KLog.d("button_delete", tempjobs.get(j).getPlaylistEntry().getAlbum().getAlbumName());
							}

						}
						// The reference is cleared after dismissing; the next row tap builds a
						// fresh popup.
						menuWindow.dismiss();  
						menuWindow=null;	
					}
				});

				// The label shows the total read when the popup opened, not at tap time.
				menuWindow.btn_take_photo.setText("清除图片缓存"+totalCacheSize);   
				menuWindow.btn_take_photo1.setVisibility(View.GONE);
				menuWindow.btn_take_photo.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						DataCleanManager.clearAllCache(getApplicationContext());
						menuWindow.dismiss();  
						menuWindow=null;	
					}
				});      
				// Hides the title line and the rl_ rows that the timer popup keeps, so only the
				// two relabelled clear buttons show.
				menuWindow.title_info_line.setVisibility(View.GONE); 
				menuWindow.rl_30.setVisibility(View.GONE); 
				menuWindow.rl_60min.setVisibility(View.GONE); 
				menuWindow.rl_three.setVisibility(View.GONE); 
				menuWindow.rl_bushezhidingshi.setVisibility(View.GONE); 
				menuWindow.showAtLocation(findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); 
			} catch (Exception e) {
				e.printStackTrace();
			}

			break; 
			
			
		case R.id.rl_dingshi:
			// The old reference is dropped without dismissing, and a new popup replaces it on the
			// next line.
			menuWindow=null;
			
				menuWindow = new SelectPicPopupWindow(getApplicationContext(), itemsOnClick);  
				// The switch below reads 1 and 2 as the 30- and 60-minute choices and 10, 20 and
				// 30 as one, two and three episodes, matching the values itemsOnClick passes.
				int tagTime = MoWangApplition.getInstance().TagTime; 
				KLog.d("timestart", "tagTime"+tagTime);
				menuWindow.btn_bushezhidingshi.setText("不设置定时");  
				// This replaces the popup's listener: the tap cancels any running timer (TagTime 0
				// means no timer) and closes the popup.
				menuWindow.btn_bushezhidingshi.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						MoWangApplition.getInstance().startTimeTag(0);
						menuWindow.dismiss();
						Toast.makeText(SetingActivity.this, "不设置定时", Toast.LENGTH_SHORT).show();
					}
				}); 
				// btn_take_photo and btn_pick_photo are reused here as the one- and two-episode
				// choices.
				menuWindow.textView.setVisibility(View.VISIBLE); 
				menuWindow.btn_30.setText("30分钟");	
				menuWindow.btn_60min.setText("60分钟");	
				menuWindow.btn_three.setText("3集");	
				menuWindow.btn_take_photo.setText("1集");	
				menuWindow.btn_pick_photo.setText("2集");  
				// Every marker is hidden first, so the switch below shows exactly one; for
				// example, tagTime 20 shows btn_pick_photo1 beside the two-episode button.
				menuWindow.btn_three1.setVisibility(View.GONE); //关闭 
				menuWindow.btn_60min1.setVisibility(View.GONE); //关闭   
				menuWindow.btn_pick_photo1.setVisibility(View.GONE); //关闭  
				menuWindow.btn_301.setVisibility(View.GONE); //关闭  
				menuWindow.btn_take_photo1.setVisibility(View.GONE); //关闭
				menuWindow.btn_bushezhidingshi1.setVisibility(View.GONE);	
 
				switch (tagTime) {
				case 1:
					menuWindow.btn_301.setVisibility(View.VISIBLE);
					break;
				case 2:
					menuWindow.btn_60min1.setVisibility(View.VISIBLE);
					break;
				case 10:
					menuWindow.btn_take_photo1.setVisibility(View.VISIBLE);
					break;
				case 20:
					menuWindow.btn_pick_photo1.setVisibility(View.VISIBLE);
					break;
				case 30:
					menuWindow.btn_three1.setVisibility(View.VISIBLE);
					break;

				// Any other value, including 0, marks the no-timer button.
				default:
					menuWindow.btn_bushezhidingshi1.setVisibility(View.VISIBLE);
					break;
				}
				menuWindow.showAtLocation(findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			

			break;
		case R.id.rl_fankui:

			// Feedback needs a stored user; when none is found, the login screen opens instead.
			User userInfo = User.getUserInfo(this);
			if (userInfo == null) {
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				startActivity(new Intent(this, FeedBackActivity.class));
			}
			break;
		case R.id.rl_about: //关于魔王

			// Reuses the popup for two lines: a button that opens the web page and a version
			// label, with the timer rows hidden.
			menuWindow = new SelectPicPopupWindow(getApplicationContext(), itemsOnClick);  
			menuWindow.btn_pick_photo.setText("魔王官网");		

			menuWindow.btn_pick_photo1.setVisibility(View.GONE);
			menuWindow.btn_pick_photo.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);  
					intent.setData(Uri.parse("http://www.fm-radio.example/"));  
					startActivity(intent);
				}
			});  

			menuWindow.btn_take_photo.setText("当前版本"+Versionutil.getAppVersionName(this));   
			// Only shows the version: the popup's listener would take it for the timer's "1集".
			menuWindow.btn_take_photo.setOnClickListener(null);
			menuWindow.btn_take_photo1.setVisibility(View.GONE);
			menuWindow.rl_30.setVisibility(View.GONE); 
			menuWindow.rl_60min.setVisibility(View.GONE); 
			menuWindow.rl_three.setVisibility(View.GONE); 
			menuWindow.rl_bushezhidingshi.setVisibility(View.GONE); 
			menuWindow.textView.setVisibility(View.VISIBLE);                  

			//设置layout在PopupWindow中显示的位置  
			menuWindow.showAtLocation(findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);  
			break;
		case R.id.rl_zhubo:
			// Opens the same web page as the about popup's first button.
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);  
			intent.setData(Uri.parse("http://www.fm-radio.example/"));  
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	/**
	 * Shared listener for every popup built in onClick. It closes the popup first and then acts on
	 * the tapped button: the episode choices call startTimeTag with 10, 20 or 30, and the minute
	 * choices call startTime with the minutes and the code 1 or 2 that the timer popup later maps
	 * back to its marker.
	 */
	private OnClickListener itemsOnClick = new OnClickListener(){  

		@Override
		public void onClick(View v) {  
			menuWindow.dismiss();                    
			switch (v.getId()) {  
			// In the timer popup this button gets its own listener, which handles the no-timer tap
			// there.
			case R.id.btn_bushezhidingshi:
				menuWindow.btn_bushezhidingshi1.setVisibility(View.VISIBLE);
				KLog.d("timestart", "btn_bushezhidingshi");
				break;
			case R.id.btn_take_photo:  
				MoWangApplition.getInstance().startTimeTag(10);	
				break;  
			case R.id.btn_pick_photo:  
				MoWangApplition.getInstance().startTimeTag(20);	
				break;  
			case R.id.btn_three:
				MoWangApplition.getInstance().startTimeTag(30);	
				break;	
			case R.id.btn_30:
				menuWindow.btn_301.setVisibility(View.VISIBLE);
				MoWangApplition.getInstance().startTime(30,1);
				KLog.d("timestart", "btn_30");
				break;	
			case R.id.btn_60min:
				menuWindow.btn_60min1.setVisibility(View.VISIBLE);
			
				Toast.makeText(SetingActivity.this, "60", Toast.LENGTH_LONG).show();
				MoWangApplition.getInstance().startTime(60,2);
				KLog.d("timestart", "btn_60");
				break;	

			default:  
				break;  
			}                         
		}         
	};  
	/**
	 * The only place this activity removes a download; called by the audio-clear handler for each
	 * job.
	 */
	private void deleteJob(DownloadJob job) {
		mDownloadManager.deleteDownload(job );
	}
	/**
	 * Undoes the observer registration made in onCreate before the activity is torn down.
	 */
	@Override
	protected void onDestroy() {
		mDownloadManager.deregisterDownloadObserver(this);
		super.onDestroy();
	}
	/**
	 * Download changes are ignored, since the cache size is computed again each time the clear
	 * popup opens.
	 */
	@Override
	public void onDownloadChanged(DownloadManager downloadManager) {
		
		
	}
	/**
	 * Progress updates are ignored as well.
	 */
	@Override
	public void onDownloadProgressChanged(
			DownloadManager downloadManager, DownloadJob downloadJob) {
		
		
	}
}
