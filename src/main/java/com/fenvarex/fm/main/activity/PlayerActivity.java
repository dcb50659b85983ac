/*
 * Runs the player screen. It shows the selected track of the application's player engine, connects
 * the play, skip and seek controls to that engine, and sets sleep timers that work by minutes or
 * by number of episodes. The launch methods start the screen with a parceled playlist, or hand the
 * work to loading dialogs. onCreate hands mPlayerEngineListener to the application and then runs
 * handleIntent on a worker thread. handleIntent picks a playlist from the intent, AppData or the
 * database, and posts messages to handler, so loadPlaylist and the track display run on the main
 * thread. On each track change the listener saves the engine's playlist to the database under the
 * album id, and AddToPlaylist stores that name in shared preferences so a later start without a
 * playlist can reopen it.
 */
package com.fenvarex.fm.main.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.fenvarex.fm.MoWangApplition;
import com.fenvarex.fm.R;
import com.fenvarex.fm.base.widget.SelectPicPopupWindow;
import com.fenvarex.fm.common.AppData;
import com.fenvarex.fm.entity.UserSetting;
import com.fenvarex.fm.main.widget.MyProgressDialog;
import com.fenvarex.fm.utils.GaussianBlur;
import com.fenvarex.fm.utils.ImageLoaderTools;
import com.fenvarex.fm.utils.KLog;
import com.fenvarex.fm.utils.Utils;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.cynetec.jamendo.api.Album;
import com.cynetec.jamendo.api.JamendoGet2Api;
import com.cynetec.jamendo.api.License;
import com.cynetec.jamendo.api.Playlist;
import com.cynetec.jamendo.api.PlaylistEntry;
import com.cynetec.jamendo.api.PlaylistRemote;
import com.cynetec.jamendo.api.Track;
import com.cynetec.jamendo.api.WSError;
import com.cynetec.jamendo.api.impl.JamendoGet2ApiImpl;
import com.cynetec.jamendo.db.Database;
import com.cynetec.jamendo.db.DatabaseImpl;
import com.cynetec.jamendo.dialog.LoadingDialog;
import com.cynetec.jamendo.dialog.PlayerAlbumLoadingDialog;
import com.cynetec.jamendo.dialog.PlaylistRemoteLoadingDialog;
import com.cynetec.jamendo.media.PlayerEngine;
import com.cynetec.jamendo.media.PlayerEngineListener;
import com.cynetec.jamendo.service.PlayerService;
import com.cynetec.jamendo.util.Helper;
import com.cynetec.jamendo.util.OnSeekToListenerImp;
import com.cynetec.jamendo.util.SeekToMode;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;

public class PlayerActivity extends BaseSwipeBackActivity implements
		OnClickListener {

	/**
	 * Asks the application for the engine on every call instead of keeping it in a field; some
	 * callers below check the result for null and others do not.
	 */
	private PlayerEngine getPlayerEngine() {
		return MoWangApplition.getInstance().getPlayerEngineInterface();
	}

	private ImageLoaderTools imageLoaderTools;
	private ImageView playPicture;
	private ImageView play_picture_bg;
	/**
	 * This activity's own loading dialog, made in onCreate.
	 */
	MyProgressDialog dialog;
	/**
	 * 显示专辑信息
	 */
	public static final int showInfo = 0;
	/**
	 * 显示播放列表
	 */
	public static final int playList = 1;
	/**
	 * 显示加载进度
	 */
	public static final int showProgress = 2;
	/**
	 * 关闭加载进度
	 */
	public static final int hideProgress = 3;

	/**
	 * Packs the playlist as a parcel under "playlist", which handleIntent reads back. CLEAR_TOP
	 * brings a running instance of this activity forward and closes the activities above it, so a
	 * second copy is not stacked.
	 */
	public static void launch(Context c, Playlist playlist) {
		Intent intent = new Intent(c, PlayerActivity.class);
		Bundle b = new Bundle();
		b.putParcelable("playlist", playlist);
		intent.putExtras(b);

		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		c.startActivity(intent);

	}

	/**
	 * 从专辑界面进入，即点击某专辑的播放按钮
	 * 
	 * @param c
	 * @param playlistRemote
	 */
	public static void launch(Activity c, PlaylistRemote playlistRemote) {
		// This intent is not started here. It is handed to the loading dialog together with the
		// remote playlist.
		Intent intent = new Intent(c, PlayerActivity.class);

		new PlaylistRemoteLoadingDialog(c, R.string.loading_playlist,
				R.string.loading_playlist_fail, intent)
				.execute(new PlaylistRemote[] { playlistRemote });

	}

	public static void launch(Activity c, Album album) {
		// Only the album loading dialog is run here; this method starts no activity itself.
		new PlayerAlbumLoadingDialog(c, R.string.album_loading,
				R.string.album_fail).execute(new Album[] { album });
	}

	private String mBetterRes;

	private TextView mArtistTextView;

	private TextView album_datial;

	private TextView mSongTextView;
	
	private TextView textView_name;

	private TextView mCurrentTimeTextView;

	private TextView mTotalTimeTextView;
	
	private ImageButton imageButton_back,imageButton_share;

	private ImageButton mPlayImageButton,before_10,next_10;

	private ImageButton mNextImageButton;

	private ImageButton mPrevImageButton;

	private ImageButton imageButton_history;

	private ImageButton imageButton_download;

	private ImageButton imageButton_collection;

	private ImageButton imageButton_timming;

	private ImageButton imageButton_playlist;

	private LoadingDialog mUriLoadingDialog;

	private Album mCurrentAlbum;

	private Playlist mPlaylist;
	private Drawable drawable;
	/**
	 * Read from the "albumId" extra in handleIntent, defaulting to 0. It is sent to the album
	 * detail screen and saved to shared preferences by AddToPlaylist.
	 */
	private int albumId;
	SeekToMode seekToMode;
	License mLicense;// 专辑的License

	private SeekBar bar0;

	private Database mDatabase;

	/**
	 * Created while the activity is constructed on the main thread, so work posted from the
	 * handleIntent worker, the blur thread and the engine callbacks runs there. msg.what is one of
	 * the four constants above.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case showInfo:
				// Redraws from the engine's selected entry. With no entry, a pending
				// mUriLoadingDialog is only cleared; with no pending dialog either, the screen
				// toasts that there are no tracks and closes.
				if (getPlayerEngine() != null) {
					if (getPlayerEngine().getPlaylist() != null
							&& getPlayerEngine().getPlaylist()
									.getSelectedTrack() != null)
						mPlayerEngineListener.onTrackChanged(getPlayerEngine()
								.getPlaylist().getSelectedTrack());
					else if (mUriLoadingDialog != null)
						mUriLoadingDialog = null;
					else {
						Toast.makeText(PlayerActivity.this, R.string.no_tracks,
								Toast.LENGTH_LONG).show();
						finish();
					}
				}
				break;
			case playList:
				// msg.obj carries the Playlist that handleIntent built.
				loadPlaylist((Playlist) msg.obj);
				break;
			case showProgress:
				// showProgress and hideProgress come from onGetFromNextWork.
				dialog.showProgress();
				break;
			case hideProgress:
				dialog.colseDialog();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 定时关闭
	 */
	private SelectPicPopupWindow menuWindow;
	/**
	 * Bar progress is in seconds, because onTrackChanged sets its max to the track duration, so it
	 * is multiplied by 1000 for seekTo. For example, releasing at 95 seeks to 95000. The engine is
	 * asked to seek only when the drag ends, not on every step of it.
	 */
	private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			KLog.d("yxw", "SeekBar" + seekBar.getProgress());
			if (getPlayerEngine() != null) {
				getPlayerEngine().seekTo(seekBar.getProgress() * 1000);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
		}
	};

	private View.OnClickListener mCoverOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};

	private View.OnClickListener mPlayOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The choice follows the engine's current state. The button image is changed later by
			// the onTrackStart and onTrackPause callbacks, not here.
			if (getPlayerEngine().isPlaying()) {
				getPlayerEngine().pause();
			} else {
				getPlayerEngine().play(PlayerActivity.this);
			}

		}
	};

	/**
	 * Built during field initialization, so both seek listeners get whatever engine the
	 * application returns when the activity object is created.
	 */
	private OnSeekToListenerImp mOnForwardTouchListener = new OnSeekToListenerImp(
			this, getPlayerEngine(), SeekToMode.EForward);

	private OnSeekToListenerImp mOnRewindTouchListener = new OnSeekToListenerImp(
			this, getPlayerEngine(), SeekToMode.ERewind);

	private View.OnClickListener mHistoryOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};

	private View.OnClickListener mDownloadOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Queues the engine's currently selected entry with the application's download
			// manager; the short toast confirms it.
			MoWangApplition.getInstance()
					.getDownloadManager()
					.download(
							getPlayerEngine().getPlaylist().getSelectedTrack());
			Toast.makeText(PlayerActivity.this, "已经添加到下载列表",
					Toast.LENGTH_SHORT).show();
		}
	};

	private View.OnClickListener mCollectionOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

		}
	};

	private View.OnClickListener mTimmingOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// A new popup is built on every tap, so the marker visibility below is always set
			// fresh from TagTime.
			menuWindow = null;

			// 实例化SelectPicPopupWindow
			menuWindow = new SelectPicPopupWindow(getApplicationContext(),
					itemsOnClick);
			int time = MoWangApplition.getInstance().TagTime;

			menuWindow.btn_bushezhidingshi.setText("不设置定时");
			// The no-timer button gets its own listener. It toasts and then forwards to
			// itemsOnClick, which still handles it by id.
			menuWindow.btn_bushezhidingshi
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Toast.makeText(PlayerActivity.this, "不设置定时",
									Toast.LENGTH_SHORT).show();
							itemsOnClick.onClick(v);
						}
					});
			menuWindow.textView.setVisibility(View.VISIBLE);
			menuWindow.btn_30.setText("30分钟");
			menuWindow.btn_60min.setText("60分钟");
			menuWindow.btn_three.setText("3集");
			menuWindow.btn_take_photo.setText("1集");
			menuWindow.btn_pick_photo.setText("2集");

			// All six markers are hidden first, and the switch then shows exactly one. TagTime 1
			// and 2 mark the 30 and 60 minute timers; 10, 20 and 30 mark one, two and three
			// episodes; any other value marks no timer. For example, TagTime 20 leaves only
			// btn_pick_photo1 visible.
			menuWindow.btn_three1.setVisibility(View.GONE);
			menuWindow.btn_60min1.setVisibility(View.GONE);
			menuWindow.btn_pick_photo1.setVisibility(View.GONE);
			menuWindow.btn_301.setVisibility(View.GONE);
			menuWindow.btn_take_photo1.setVisibility(View.GONE);
			menuWindow.btn_bushezhidingshi1.setVisibility(View.GONE);
			switch (time) {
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
			default:
				menuWindow.btn_bushezhidingshi1.setVisibility(View.VISIBLE);
				break;
			}
			// 显示窗口
			menuWindow.showAtLocation(
					PlayerActivity.this.findViewById(R.id.main),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
		}
	};
	// 为弹出窗口实现监听类
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		// Dismisses the popup first and then picks a timer by button id. The episode buttons pass
		// 10, 20 or 30 to startTimeTag. The minute buttons pass minutes and a tag of 1 or 2 to
		// startTime, the same values the popup's switch matches when it reads TagTime.
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_bushezhidingshi:
				// TagTime 0 is no timer; this also cancels a running minute timer.
				MoWangApplition.getInstance().startTimeTag(0);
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

				// Marks the choice on a popup that has just been dismissed. The next opening
				// builds its markers again from TagTime.
				menuWindow.btn_301.setVisibility(View.VISIBLE);
				MoWangApplition.getInstance().startTime(30, 1);
				KLog.d("timestart", "btn_30");
				break;
			case R.id.btn_60min:

				menuWindow.btn_60min1.setVisibility(View.VISIBLE);
				MoWangApplition.getInstance().startTime(60, 2);
				KLog.d("timestart", "btn_60");
				break;

			default:
				break;
			}

		}

	};

	/**
	 * Request code that onActivityResult matches before reselecting AppData.playIndex.
	 */
	private final int FROM_LIST = 1984;

	@Override
	public View onCreateView(View parent, String name, Context context,
			AttributeSet attrs) {
		return super.onCreateView(parent, name, context, attrs);
	}

	private View.OnClickListener mPlaylistOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Let the layout draw under the status bar and the navigation bar.
		this.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		this.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		imageLoaderTools = MoWangApplition.getInstance().getImageLoaderTools();
		Log.i(MoWangApplition.TAG, "PlayerActivity.onCreate");

		setContentView(R.layout.activity_player);
		ImageView playerImageView = (ImageView) findViewById(R.id.playerImageView);
		// mDatabase and dialog are set before the listener is registered and before handleIntent
		// runs, since both of those use them.
		mDatabase = new DatabaseImpl(this);

		dialog = new MyProgressDialog(this);
		mBetterRes = getResources().getString(R.string.better_res);

		mArtistTextView = (TextView) findViewById(R.id.ArtistTextView);
		album_datial = (TextView) findViewById(R.id.album_datial);
		album_datial.setOnClickListener(new OnClickListener() {// 专辑详情

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("albumId", albumId);
						intent.setClass(PlayerActivity.this,
								ALbumDetialActivity.class);
						startActivity(intent);
					}
				});
		mSongTextView = (TextView) findViewById(R.id.SongTextView);
		textView_name = (TextView) findViewById(R.id.textView_name);
		playPicture = (ImageView) findViewById(R.id.play_picture);
		playPicture.setColorFilter(Color.parseColor("#99000000"));
		play_picture_bg = (ImageView) findViewById(R.id.play_picture_bg);

		// A marquee only scrolls while its view is selected, so setSelected(true) is needed to
		// start it.
		mSongTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		mSongTextView.setHorizontallyScrolling(true);
		mSongTextView.setSelected(true);

		mCurrentTimeTextView = (TextView) findViewById(R.id.CurrentTimeTextView);

		mTotalTimeTextView = (TextView) findViewById(R.id.TotalTimeTextView);

		mPlayImageButton = (ImageButton) findViewById(R.id.PlayImageButton);
		mPlayImageButton.setOnClickListener(mPlayOnClickListener);

		mNextImageButton = (ImageButton) findViewById(R.id.NextImageButton);
		// Next and previous use touch listeners from OnSeekToListenerImp, one set to forward mode
		// and one to rewind mode, instead of plain click listeners.
		mNextImageButton.setOnTouchListener(mOnForwardTouchListener);

		mPrevImageButton = (ImageButton) findViewById(R.id.PrevImageButton);
		mPrevImageButton.setOnTouchListener(mOnRewindTouchListener);

		before_10 = (ImageButton) findViewById(R.id.before_10);

		next_10 = (ImageButton) findViewById(R.id.next_10);
		// Both ten-second buttons go to this activity's onClick, which tells them apart by view
		// id.
		before_10.setOnClickListener(this);
		next_10.setOnClickListener(this);

		imageButton_history = (ImageButton) findViewById(R.id.imageButton_history);
		imageButton_history.setOnClickListener(mHistoryOnClickListener);

		imageButton_download = (ImageButton) findViewById(R.id.imageButton_download);
		imageButton_download.setOnClickListener(mDownloadOnClickListener);

		imageButton_collection = (ImageButton) findViewById(R.id.imageButton_collection);
		imageButton_collection.setOnClickListener(mCollectionOnClickListener);

		imageButton_timming = (ImageButton) findViewById(R.id.imageButton_timming);
		imageButton_timming.setOnClickListener(mTimmingOnClickListener);

		imageButton_playlist = (ImageButton) findViewById(R.id.imageButton_playlist);
		imageButton_playlist.setOnClickListener(mPlaylistOnClickListener);
		mCurrentAlbum = null;
		bar0 = (SeekBar) findViewById(R.id.bar0);

		init();

		// Build.VERSION.SDK is the API level as a string, so it is parsed before being compared
		// with CUPCAKE.
		if (Integer.parseInt(android.os.Build.VERSION.SDK) == android.os.Build.VERSION_CODES.CUPCAKE) {
			new CupcakeListener();

		}
		imageButton_back = (ImageButton) findViewById(R.id.imageButton_back);
		imageButton_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		imageButton_share = (ImageButton) findViewById(R.id.imageButton_share);
		// Builds the share from the engine's selected entry. The album description is the title,
		// the album name is the text, the cover is the image, and one link made from the album id
		// fills every URL field.
		imageButton_share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// specify your own sharing information, showing dialog directly.
				PlaylistEntry currentPlaylistEntry = getPlayerEngine()
						.getPlaylist().getSelectedTrack();
				int albumId = currentPlaylistEntry.getAlbum().getAlbumId();
				String title = currentPlaylistEntry.getAlbum().getAlbumDesc();// 专辑描述
				String text = currentPlaylistEntry.getAlbum().getAlbumName();// 专辑名称
				String imagepath = currentPlaylistEntry.getAlbum()
						.getAlbumCover();

				// The share SDK is initialized on each tap, before OnekeyShare is created.
				ShareSDK.initSDK(PlayerActivity.this);
				OnekeyShare oks = new OnekeyShare();
				// 关闭sso授权
				oks.disableSSOWhenAuthorize();

				// title标题，印象笔记、邮箱、信息、微信、人人网、QQ和QQ空间使用
				String src = "http://www.share.example/h5/?id=" + albumId
						+ "&phonetype=2";
				oks.setTitle(title);
				// titleUrl是标题的网络链接，仅在人人网和QQ空间使用
				oks.setTitleUrl(src);
				// text是分享文本，所有平台都需要这个字段
				oks.setText(text);
				// musicUrl仅在QQ空间使用
				oks.setMusicUrl(src);
				// imageUrl是图片的网络路径，新浪微博、人人网、QQ空间和Linked-In支持此字段
				oks.setImageUrl(imagepath);
				// url仅在微信（包括好友和朋友圈）中使用
				oks.setUrl(src);
				// 分享网络的名称（用于分享）
				oks.setSite(getString(R.string.app_name));
				oks.setSiteUrl(src);
				oks.setExecuteUrl(src);
				// 启动分享GUI
				oks.show(PlayerActivity.this);
			}
		});

		// Registered here and again in onResume; onPause hands null to the application.
		MoWangApplition.getInstance().setPlayerEngineListener(
				mPlayerEngineListener);
		// 线程数2
		final ExecutorService taskExcutor = Executors.newFixedThreadPool(2);
		// handleIntent reads the database and shared preferences, so it runs off the main thread.
		// This pool only ever receives this one task.
		taskExcutor.execute(new Runnable() {
			@Override
			public void run() {
				handleIntent();

			}
		});
		// The task still runs; the pool's threads end after it.
		taskExcutor.shutdown();

		// Runs after the worker has started. The first user setting of type 1 sets the
		// application's timer from its value. A null list skips this step, which is the last one
		// in onCreate.
		AppData appData = AppData.getInstance();
		if (appData.userSettings == null) {
			return;
		}
		for (int i = 0; i < appData.userSettings.size(); i++) {
			UserSetting setting = appData.userSettings.get(i);
			// 1 为定时切换
			if (setting.getMowsettingType() == 1) {
				MoWangApplition.getInstance().setTimer(setting.getMowsettingValue());
				break;
			}
		}
	}

	// SeekBar进度条控制
	private void init() {

		// Connects the seek bar to seekBarChangeListener; it is called once from onCreate after
		// bar0 is found.
		bar0.setOnSeekBarChangeListener(seekBarChangeListener);

	}

	@Override
	public void onResume() {
		// Refreshes the display each time the screen returns. Unlike the showInfo message, finding
		// no track here neither toasts nor closes the screen.
		super.onResume();
		Log.i(MoWangApplition.TAG, "PlayerActivity.onResume");
		MoWangApplition.getInstance().setPlayerEngineListener(
				mPlayerEngineListener);

		if (getPlayerEngine() != null) {
			if (getPlayerEngine().getPlaylist() != null
					&& getPlayerEngine().getPlaylist().getSelectedTrack() != null)
				mPlayerEngineListener.onTrackChanged(getPlayerEngine()
						.getPlaylist().getSelectedTrack());
			else if (mUriLoadingDialog != null)
				mUriLoadingDialog = null;
		}
	}

	public void doCloseActivity() {
		finish();
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.i(MoWangApplition.TAG, "PlayerActivity.onPause");
		// Hands null to the application, undoing the registration made in onCreate and onResume.
		MoWangApplition.getInstance().setPlayerEngineListener(null);
	}

	/**
	 * Called by the application's engine callbacks, and directly by the showInfo case and
	 * onResume. mPlaylistEntry remembers the last entry shown, so a repeat call for that same
	 * entry can be told apart.
	 */
	private PlayerEngineListener mPlayerEngineListener = new PlayerEngineListener() {
		private PlaylistEntry mPlaylistEntry;

		@Override
		public void onTrackChanged(PlaylistEntry playlistEntry) {
			// Counts track changes for the "stop after N episodes" timer. TagTime 10, 20 and 30
			// allow 1, 2 and 3 episodes. episodeCount starts at -1. With TagTime 20, the first two new
			// entries raise it to 0 and then 1, and the third kills the app and resets it to -1.
			// A call for the entry already shown (onResume, showInfo) counts no episode.
			int time = MoWangApplition.getInstance().TagTime;
			KLog.d("PlayerEngineListener", "PlayerEngineListener   " + time);
			// The switch runs for a new entry. It also runs for a repeat call when TagTime is
			// below 10, which then only resets episodeCount to -1.
			if (playlistEntry != mPlaylistEntry || time < 10)
			switch (time) {
			case 10:
				if (episodeCount < 0) {
					episodeCount = episodeCount + 1;
				} else {
					MoWangApplition.getInstance().KillApp();
					episodeCount = -1;
				}

				break;
			case 20:
				if (episodeCount < 1) {
					episodeCount = episodeCount + 1;
				} else {
					MoWangApplition.getInstance().KillApp();
					episodeCount = -1;
				}
				break;
			case 30:
				if (episodeCount < 2) {
					episodeCount = episodeCount + 1;
				} else {
					MoWangApplition.getInstance().KillApp();
					episodeCount = -1;
				}
				break;

			// Any other TagTime, including the minute timers, restarts the episode count.
			default:
				episodeCount = -1;
				break;
			}

			// Stored after the counting above, so the next call is compared with this entry.
			mPlaylistEntry = playlistEntry;

			// LicenseTask starts itself from its constructor, and only when the album id differs
			// from the previous one. That is why mCurrentAlbum must be passed in before it is
			// replaced on the next line.
			new LicenseTask(playlistEntry.getAlbum(), mCurrentAlbum);
			mCurrentAlbum = playlistEntry.getAlbum();

			mArtistTextView.setText(playlistEntry.getTrack().getArtistname());
			textView_name.setText(playlistEntry.getTrack().getName());
			mSongTextView.setText(playlistEntry.getAlbum().getAlbumName());
			mCurrentTimeTextView.setText(Helper.secondsToString(0));
			mTotalTimeTextView.setText(Helper.secondsToString(playlistEntry
					.getTrack().getDuration()));

			bar0.setProgress(0);
			// The max is the duration in seconds, in the same unit as onTrackProgress. For
			// example, a 240-second track gives a max of 240, and progress 120 puts the thumb
			// halfway.
			bar0.setMax(playlistEntry.getTrack().getDuration());

			if (getPlayerEngine() != null) {
				if (getPlayerEngine().isPlaying())
					mPlayImageButton.setImageResource(R.drawable.play_stop);
				else
					mPlayImageButton.setImageResource(R.drawable.play);

			}

			// The collection icon shows whether the entry's album id is among the saved favorites.
			if (mDatabase.hasFavoritesAlbum(playlistEntry.getAlbum()
					.getAlbumId())) {
				imageButton_collection
						.setImageResource(R.drawable.hascollection_player);
			} else {
				imageButton_collection
						.setImageResource(R.drawable.collection_player);
			}

			// The album id as text is used as the playlist name, the same naming AddToPlaylist
			// uses, so every track change saves the queue under its album's name.
			String name = "" + playlistEntry.getAlbum().getAlbumId();
			// 保存当前播放队列
			Playlist playlist = MoWangApplition.getInstance()
					.getPlayerEngineInterface().getPlaylist();
			mDatabase.savePlaylist(playlist, name); // 保存专辑信息
		}

		@Override
		public void onTrackProgress(int seconds) {
			mCurrentTimeTextView.setText(Helper.secondsToString(seconds));
			bar0.setProgress(seconds);
		}

		@Override
		public void onTrackBuffering(int percent) {

		}

		@Override
		public void onTrackStop() {
			mPlayImageButton.setImageResource(R.drawable.play);
		}

		@Override
		public boolean onTrackStart() {
			mPlayImageButton.setImageResource(R.drawable.play_stop);
			return true;
		}

		@Override
		public void onTrackPause() {
			mPlayImageButton.setImageResource(R.drawable.play);
		}

		@Override
		public void onTrackStreamError() {
			Toast.makeText(PlayerActivity.this, R.string.stream_error,
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onGetFromNextWork(boolean isDone) {
			// Goes through handler so the progress dialog is opened or closed on the main thread:
			// false shows it and true closes it.
			Message message = new Message();
			if (isDone == true) {
				message.what = hideProgress;
			} else {
				message.what = showProgress;

			}
			handler.sendMessage(message);
		}
	};
	/**
	 * Posted to handler once the blur is ready. It shows the cover URL in playPicture and the
	 * blurred drawable behind it; setBackground needs API 16, hence the TargetApi annotation.
	 */
	Runnable runnableUi = new Runnable() {
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		@Override
		public void run() {
			imageLoaderTools.displayImage(ImgThrice, playPicture);
			play_picture_bg.setBackground(drawable);
			play_picture_bg.setColorFilter(Color.parseColor("#99000000"));// 给图片设置了一层透明灰色蒙版

		}
	};
	/**
	 * Cover image URL taken from the intent and kept by onSaveInstanceState. While it is non-null,
	 * handleIntent skips reading the extras and loading the image.
	 */
	String ImgThrice;
	// 按集数定时关闭时已播放的集数计数
	int episodeCount = -1;

	/**
	 * 解析传递过来的数据
	 */
	private void handleIntent() {
		if (ImgThrice == null) {
			ImgThrice = getIntent().getStringExtra("ImgThrice");
			albumId = getIntent().getIntExtra("albumId", 0);
			// Loading the cover starts the background: a non-null bitmap is blurred on a new
			// thread, because the blur is done off the main thread, and runnableUi is then posted
			// to handler.
			imageLoaderTools.loadImage(ImgThrice,
					new SimpleImageLoadingListener() {
						@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
						@Override
						public void onLoadingComplete(String imageUri,
								View view, final Bitmap loadedImage) {
							if (loadedImage != null) {
								new Thread() {
									@Override
									public void run() {
										super.run();
										drawable = GaussianBlur
												.BoxBlurFilter(loadedImage);
										handler.post(runnableUi);
									}
								}.start();

							}
						}
					});
		}

		// List of remote URIs
		if (getIntent().getData() != null) { // Intent from search quries
			// An intent with a data URI only has its "handled" flag checked here. The showInfo
			// message at the end is still sent.
			if (!getIntent().getBooleanExtra("handled", false)) {
			}
		} else { // Intent from inside the app
			Playlist playlist;
			// Playlist ID
			if (getIntent().getParcelableExtra("playlist") != null) {
				AppData appData = AppData.getInstance();
				if (getIntent().getBooleanExtra("fromDownload", false)) {
					playlist = appData.downLoadPlaylist;
				} else {
					playlist = getIntent().getParcelableExtra("playlist");
					if (appData.playListAlbum != null) {
						playlist.addTracks(appData.playListAlbum);
						playlist.select(appData.playIndex);
						AddToPlaylist(playlist);
					}
				}
				// The chosen playlist goes to the main thread, where loadPlaylist opens it.
				Message message = new Message();
				message.what = playList;
				message.obj = playlist;
				handler.sendMessage(message);
			}

			else {
				// Without an extra and with no playlist in the engine, the last queue is restored.
				// It tries the name stored in shared preferences first, and otherwise the last
				// name returned by getAvailablePlaylists. The selected track resumes from its
				// saved history progress when a history record exists.
				if (MoWangApplition.getInstance().getPlayerEngineInterface()
						.getPlaylist() == null) {
					// 重新打开上次的播放队列
					SharedPreferences share = getSharedPreferences(
							"MAP_SHARE_LOGIN_TAG", MODE_PRIVATE);
					String playlistName = share.getString(
							Utils.SHARE_PLAYLIST, "");
					if (mDatabase.playlistExists(playlistName)) {
						playlist = mDatabase.loadPlaylist(playlistName);
						PlaylistEntry entry = playlist.getSelectedTrack();
						Track selectTrack = mDatabase
								.queryChapterPlayHistorys(entry.getTrack()
										.getId());
						if (selectTrack != null) {
							entry.getTrack().setProgress(
									selectTrack.getProgress()); // 从数据库中获取播放历史记录
						}
						MoWangApplition.getInstance()
								.getPlayerEngineInterface()
								.openPlaylist(playlist);
						mPlaylist = playlist;
					} else {
						ArrayList<String> availablePlaylists = mDatabase
								.getAvailablePlaylists();
						if (availablePlaylists.size() > 0) {
							String lastPlaylist = availablePlaylists
									.get(availablePlaylists.size() - 1);

							playlist = mDatabase.loadPlaylist(lastPlaylist);
							PlaylistEntry entry = playlist.getSelectedTrack();
							Track chapterPlaylist = mDatabase
									.queryChapterPlayHistorys(entry.getTrack()
											.getId());
							if (chapterPlaylist != null) {
								entry.getTrack().setProgress(
										chapterPlaylist.getProgress()); // 从数据库中获取播放历史记录
							}
							// 打开专辑
							MoWangApplition.getInstance()
									.getPlayerEngineInterface()
									.openPlaylist(playlist);
							mPlaylist = playlist;
						}
					}
				}
				// In this branch the play service is started whether or not a queue was restored.
				Intent intent = new Intent(this, PlayerService.class);
				intent.setAction("play");
				startService(intent);

			}

		}
		// Sent on every path and after any playList message. Both go to the same handler in order,
		// so the playlist is loaded before the display is refreshed.
		Message message = new Message();
		message.what = showInfo;
		handler.sendMessage(message);
	}

	private void loadPlaylist(Playlist pl) {
		try {
			Log.i(MoWangApplition.TAG, "PlayerActivity.loadPlaylist");
			if (pl != null) {
				mPlaylist = pl;
				// Opens and plays only when this is a different object from the engine's current
				// playlist, so handing over the same playlist again does not restart playback. A
				// null playlist does nothing, and any exception turns into a failure toast.
				if (mPlaylist != getPlayerEngine().getPlaylist()) {
					getPlayerEngine().openPlaylist(mPlaylist);
					getPlayerEngine().play(this);
				}
			}
		} catch (Exception e) {
			KLog.e("loadPlaylist " + e);
			Toast.makeText(this, R.string.loading_playlist_fail,
					Toast.LENGTH_LONG).show();
		}
	}

	public class CupcakeListener implements OnClickListener {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Moves 10 seconds from the seek bar's position, which is in seconds, and converts to
		// milliseconds. At 95 seconds the back button seeks to 85000 and the forward button to
		// 105000.
		switch (v.getId()) {
		case R.id.before_10:// 快退10s
			if (getPlayerEngine() != null) {
				int seekBarProgress = bar0.getProgress();
				getPlayerEngine().seekTo((seekBarProgress - 10) * 1000);
			}
			break;
		case R.id.next_10:// 快进10s
			if (getPlayerEngine() != null) {
				int seekBarProgress = bar0.getProgress();
				getPlayerEngine().seekTo((seekBarProgress + 10) * 1000);
			}
			break;
		}
	}

	public void AddToPlaylist(final Playlist addPlaylist) {

		// Needs a selected track, since the name is that entry's album id. It is called from
		// handleIntent after ImgThrice and albumId are read, so the stored values belong to this
		// launch. The file name is the same one handleIntent reads when restoring.
		String playlistName = addPlaylist.getSelectedTrack().getAlbum()
				.getAlbumId()
				+ "";
		mDatabase.savePlaylist(addPlaylist, playlistName); // 保存专辑信息
		// 保存播放列表名称到share中
		SharedPreferences share = getSharedPreferences(
				"MAP_SHARE_LOGIN_TAG", MODE_PRIVATE);
		share.edit().putString(Utils.SHARE_PLAYLIST, playlistName).commit();
		share.edit().putString("ImgThrice", ImgThrice).commit();
		share.edit().putInt("albumId", albumId).commit();
	}

	public void lyricsOnClick(View v) {
	}

	public void downloadOnClick(View v) {
		// Asks for confirmation before queuing the engine's selected entry for download; the
		// cancel button only closes the dialog.
		AlertDialog d = new AlertDialog.Builder(this)
				.setTitle(R.string.download_track_q)
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								MoWangApplition
										.getInstance()
										.getDownloadManager()
										.download(
												getPlayerEngine().getPlaylist()
														.getSelectedTrack());
							}
						}).setNegativeButton(R.string.cancel, null).create();
		d.show();
	}

	public void shareOnClick(View v) {
		// Uses mPlaylist rather than the engine's playlist, and does nothing when there is no
		// selected entry.
		if (mPlaylist != null && mPlaylist.getSelectedTrack() != null) {
			PlaylistEntry entry = mPlaylist.getSelectedTrack();
			Helper.share(this, entry);
		}
	}

	public void onStartSeekToProcess() {

	}

	public void onFinishSeekToProcess() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a RESULT_OK result for FROM_LIST takes the engine's current playlist, selects
		// AppData.playIndex in it, and opens and plays it again.
		if (resultCode == RESULT_OK && requestCode == FROM_LIST) {
			AppData appData = AppData.getInstance();
			mPlaylist = MoWangApplition.getInstance()
					.getPlayerEngineInterface().getPlaylist();
			mPlaylist.select(appData.playIndex);

			getPlayerEngine().openPlaylist(mPlaylist);
			getPlayerEngine().play(this);
		}
	}

	/**
	 * Reads the view intent's URI path, whose last two segments are a kind and a numeric id. For
	 * example, a path ending in album/42 loads album 42 and its tracks. A non-numeric id cancels
	 * and returns an empty playlist; any other action also returns null.
	 */
	private class UriLoadingDialog extends LoadingDialog<Void, Playlist> {
		public UriLoadingDialog(Activity activity, int loading, int fail) {
			super(activity, loading, fail);
		}

		@Override
		public Playlist doInBackground(Void... params) {
			Playlist ret = null;

			Intent intent = getIntent();
			String intentType = intent.getAction();
			if (Intent.ACTION_VIEW.equals(intentType)) {
				ret = new Playlist();

				List<String> pathSegments = intent.getData()
						.getPathSegments();
				// Needs at least two path segments, otherwise get throws.
				String segment = pathSegments.get(pathSegments.size() - 2);

				int id;
				try {
					id = Integer
							.parseInt(pathSegments.get(pathSegments.size() - 1));
				} catch (NumberFormatException e) {
					doCancel();
					return ret;
				}

				JamendoGet2Api service = new JamendoGet2ApiImpl();

				// For a track id, the track and its album are fetched, the tracks are attached to
				// the first album returned, and that album is added to the playlist.
				if (segment.equals("track")) {
					try {
						Track[] tracks = service.getTracksByTracksId(
								new int[] { id }, MoWangApplition
										.getInstance().getStreamEncoding());
						Album[] albums = service
								.getAlbumsByTracksId(new int[] { id });
						albums[0].setTracks(tracks);
						ret.addTracks(albums[0]);
					} catch (JSONException e) {
						Log.e(MoWangApplition.TAG, "sth went completely wrong");
						PlayerActivity.this.finish();
						e.printStackTrace();
					} catch (WSError e) {
						publishProgress(e);
					}
				}
				if (segment.equals("album")) {
					try {
						Album album = service.getAlbumById(id);
						Track[] tracks = service.getAlbumTracks(album,
								MoWangApplition.getInstance()
										.getStreamEncoding());
						album.setTracks(tracks);
						ret.addTracks(album);
					} catch (JSONException e) {
						Log.e("jamendroid", "sth went completely wrong");
						PlayerActivity.this.finish();
						e.printStackTrace();
					} catch (WSError e) {
						publishProgress(e);
					}
				}
			}

			// Marks the intent so the "handled" check in handleIntent can see it was processed.
			intent.putExtra("handled", true);

			return ret;
		}

		@Override
		public void doStuffWithResult(Playlist result) {
			// Hands the result to loadPlaylist, which ignores null.
			PlayerActivity.this.loadPlaylist(result);
		}
	}

	/**
	 * Decides in its constructor whether to run. It executes for the new album unless the old
	 * album has the same id, so moving between tracks of album 7 fetches the license only once. A
	 * WSError leaves the result null, and onPostExecute stores it in mLicense on the main thread.
	 */
	private class LicenseTask extends AsyncTask<Album, WSError, License> {
		public LicenseTask(Album newAlbum, Album oldAlbum) {
			boolean runQuery = true;
			if (oldAlbum != null) {
				if (newAlbum.getAlbumId() == oldAlbum.getAlbumId()) {
					runQuery = false;
				}
			}
			if (runQuery)
				execute(newAlbum);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		public License doInBackground(Album... params) {
			JamendoGet2Api service = new JamendoGet2ApiImpl();

			License license = null;
			try {
				license = service.getAlbumLicense(params[0]);
			} catch (WSError e) {
			}
			return license;
		}

		@Override
		public void onPostExecute(License result) {
			super.onPostExecute(result);
			mLicense = result;
			if (mLicense != null) {

			}
		}

		@Override
		protected void onProgressUpdate(WSError... values) {
			Toast.makeText(PlayerActivity.this, values[0].getMessage(),
					Toast.LENGTH_LONG).show();
			super.onProgressUpdate(values);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so that a recreated activity keeps the cover URL.
		outState.putString("ImgThrice", ImgThrice);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedState) {
		super.onRestoreInstanceState(savedState);
		ImgThrice = savedState.getString("ImgThrice");
	}
}
