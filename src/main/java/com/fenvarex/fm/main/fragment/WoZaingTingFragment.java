/*
 * Shows a user's listening section as four horizontal grids: recent play history, collected
 * albums, completed downloads and recommended apps, each one column per item. initData reads the
 * stored user and starts the history, collection, download-record and recommendation requests,
 * then reads completed downloads from the download manager. Each reply callback copies its items
 * into a field list and rebuilds that grid's adapter. The host's shared button switches every grid
 * in and out of delete mode through isDelete. Download-manager callbacks arrive only between
 * onResume and onPause and are posted to mHandler, which reloads the downloads grid.
 */
package com.fenvarex.fm.main.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.http.RequestManager;
import com.android.volley.VolleyError;
import com.fenvarex.fm.MoWangApplition;
import com.fenvarex.fm.R;
import com.fenvarex.fm.base.fragment.BaseFragment;
import com.fenvarex.fm.entity.MyCollection;
import com.fenvarex.fm.entity.RecommenDapps;
import com.fenvarex.fm.entity.User;
import com.fenvarex.fm.entity.historyPlay;
import com.fenvarex.fm.login.activity.LoginActivity;
import com.fenvarex.fm.main.activity.ALbumDetialActivity;
import com.fenvarex.fm.main.activity.FmDownloadActivity;
import com.fenvarex.fm.main.activity.MainActivity;
import com.fenvarex.fm.main.activity.WoZaiTingCommentActivity;
import com.fenvarex.fm.main.adapter.GridViewAdapter;
import com.fenvarex.fm.main.adapter.GridViewHistoryAdapter;
import com.fenvarex.fm.main.adapter.GridViewtuijianAdapter;
import com.fenvarex.fm.main.widget.ResideMenu;
import com.fenvarex.fm.main.widget.RoundProgressBar;
import com.fenvarex.fm.manager.ApiManager;
import com.fenvarex.fm.oknet.OkResponse;
import com.fenvarex.fm.utils.ConstantMethod;
import com.fenvarex.fm.utils.ImageLoaderTools;
import com.fenvarex.fm.utils.KLog;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.cynetec.jamendo.api.Album;
import com.cynetec.jamendo.util.download.DownloadJob;
import com.cynetec.jamendo.util.download.DownloadManager;
import com.cynetec.jamendo.util.download.DownloadObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * 我在磨王Fragment
 *
 */
public class WoZaingTingFragment extends BaseFragment implements DownloadObserver {
	private TextView tvListenRecently;
	private TextView tvNativePlace;
	private TextView tvMyCollection;
	private TextView allTextView;
	private TextView allDownload;
	private GridView gridListenRecently;
	private GridView nativePlace;
	private GridView grid_tuijian;
	private GridView gridMyCollection;
	private Button btn;
	/**
	 * Delete mode that the host's button toggles; ShowListAdapter reads it to show or hide each
	 * download's checkbox.
	 */
	private boolean isDelete;
	/**
	 * Set in onPause and never cleared, so every resume after the first pause runs initData again.
	 */
	private boolean paused;
	private DownloadManager mDownloadManager;
	private TextView allCollection;
	private ShowListAdapter mAlbumAdapter;
	/**
	 * Completed download jobs behind the downloads grid; updateDownLoad and onRefresh replace it,
	 * and ShowListAdapter reads it for count and items.
	 */
	ArrayList<DownloadJob> jobs;
	/**
	 * Created fresh in each initData; runs the posted download reloads and the delayed refresh.
	 */
	private Handler mHandler;
	private GridViewAdapter collectionAdapter;
	private User userInfo;
	/**
	 * Created once in init and refilled in place by setGridView, so the setUpViews toggle and the
	 * adapters share the same item objects.
	 */
	private List<MyCollection.CollHistoryEntity.AlbumCollHistoryEntity> collections;
	private ImageLoaderTools imageLoaderTools;
	private GridViewHistoryAdapter historyAdapter;
	/**
	 * Filled in place by setHistoryGridView; the delete toggle flags these same items.
	 */
	private List<historyPlay.ChapterPlayHistoryBean> historyBean;
	private GridViewtuijianAdapter tuijianAdapter;
	private List<RecommenDapps.RecommendAppsBean> RecommenDappeList;

	@Override
	protected int getLayoutResId() {
		return R.layout.frament_wozaiting;
	}

	/**
	 * Finds the headers, the three "all" links and the four grids, then hands the host's title bar
	 * over to this section through setUpViews.
	 */
	@Override
	protected void initView() {
		tvListenRecently = (TextView) rootView.findViewById(R.id.tv_listen_recently);
		tvNativePlace = (TextView) rootView.findViewById(R.id.tv_native_place);
		tvMyCollection = (TextView) rootView.findViewById(R.id.tv_my_collection);
		allTextView = (TextView) rootView.findViewById(R.id.all_textView);
		// The history "all" tile opens the shared list screen, told by the "wozaitingcomment"
		// extra which list to show.
		allTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(), WoZaiTingCommentActivity.class);
				intent.putExtra("wozaitingcomment", "tvlistenrecently");
				startActivity(intent);
			}
		});
		allDownload = (TextView) rootView.findViewById(R.id.all_download);
		allDownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The downloads "all" link opens the download screen with argument 1.
				FmDownloadActivity.launch(getActivity(), 1);
			}
		});
		allCollection = (TextView) rootView.findViewById(R.id.all_collection);
		allCollection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(), WoZaiTingCommentActivity.class);
				intent.putExtra("wozaitingcomment", "tvmycollection");
				startActivity(intent);
			}
		});
		gridListenRecently = (GridView) rootView.findViewById(R.id.grid_listen_recently);
		nativePlace = (GridView) rootView.findViewById(R.id.native_place);
		gridMyCollection = (GridView) rootView.findViewById(R.id.grid_my_collection);
		grid_tuijian = (GridView) rootView.findViewById(R.id.grid_tuijian);
		// Scrollbars are turned off on all four grids, which are sized wider than the screen.
		gridListenRecently.setVerticalScrollBarEnabled(false);
		nativePlace.setVerticalScrollBarEnabled(false);
		gridMyCollection.setVerticalScrollBarEnabled(false);
		grid_tuijian.setVerticalScrollBarEnabled(false);
		setUpViews();
	}

	/**
	 * Runs before data arrives, so the lists and download adapter exist before any reply callback
	 * or the delete toggle touches them.
	 */
	@Override
	protected void init() {
		collections = new ArrayList<>();
		historyBean = new ArrayList<>();
		RecommenDappeList = new ArrayList<>();
		mAlbumAdapter = new ShowListAdapter();
	}



	@Override
	protected void initData() {
		// Runs again in onResume after a pause, so the handler, user and all four requests are
		// rebuilt each time the fragment comes back.
		mHandler = new Handler();
		mDownloadManager = MoWangApplition.getInstance()
				.getDownloadManager();
		imageLoaderTools = MoWangApplition.getInstance().getImageLoaderTools();
		userInfo = User.getUserInfo(context);
		// A page size of 7 lets the history and collection callbacks tell "more than 6" apart from
		// "exactly 6" with a single request. For example, 7 returned items become 6 tiles plus an
		// "all" tile. Downloads are requested 6 per page.
		if (userInfo != null) {
			int userId = userInfo.getSession().getUserId();
			getPlayhistory(userId, 7, 1);
			getCollection(userId, 7, 1);
			downloadrecords(userId, 6, 1);
			getRecommenDapps();
			// Read locally from the download manager right away, without waiting for any reply.
			updateDownLoad();
		} else {
			// Without a stored user, the login screen opens and the host activity is closed.
			startActivity(new Intent(getActivity(), LoginActivity.class));
			getActivity().finish();
		}
	}

	@Override
	public void onResume() {
		// Registered on every resume and removed in onPause, so download callbacks arrive only
		// while the fragment is resumed. BaseFragment has run initData for the first resume; it
		// runs again only when the fragment comes back after a pause.
		super.onResume();
		if (paused) {
			initData();
		}
		mDownloadManager.registerDownloadObserver(this);
	}

	//管理点击事件
	private void setUpViews() {
		// This user is captured by the button listener below and gives the user id passed to the
		// rebuilt adapters.
		final User userInfo = User.getUserInfo(getActivity());
		// The host must be MainActivity, which supplies the menu, the shared button, the right
		// menu view and the title.
		MainActivity parentActivity = (MainActivity) getActivity();
		ResideMenu resideMenu = parentActivity.getResideMenu();
		// The button belongs to the host's title bar, so this replaces whatever listener it had
		// before.
		btn = parentActivity.btn;
		btn.setText("管理");
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each click flips delete mode and sets the same flag on every collection and
				// history item, so they all show or hide their delete state together.
				if (isDelete == false) {
					isDelete = true;
					btn.setText("完成");
					for (int i=0;i<collections.size();i++){
						collections.get(i).setDelete(true);
					}
					for (int i=0;i<historyBean.size();i++){
						historyBean.get(i).setDelete(true);
					}
				} else {
					isDelete = false;
					btn.setText("管理");
					for (int i=0;i<collections.size();i++){
						collections.get(i).setDelete(false);
					}
					for (int i=0;i<historyBean.size();i++){
						historyBean.get(i).setDelete(false);
					}					
				}
				// New adapters are built over the same lists so every tile redraws with its
				// changed delete flag.
				collectionAdapter = new GridViewAdapter(getActivity(),collections,userInfo.getSession().getUserId());
				gridMyCollection.setAdapter(collectionAdapter);
				historyAdapter = new GridViewHistoryAdapter(getActivity(),historyBean,userInfo.getSession().getUserId());
				gridListenRecently.setAdapter(historyAdapter);
				// Sets the downloads adapter again so each download redraws its checkbox for the
				// new isDelete.
				setNativePlace();
			}
		});
		btn.setVisibility(View.VISIBLE);
		parentActivity.title_bar_right_menu.setVisibility(View.GONE);
		parentActivity.getTvTitle().setText(R.string.tv_wozaiting);
		resideMenu.addIgnoredView(gridListenRecently);
		resideMenu.addIgnoredView(nativePlace);
		resideMenu.addIgnoredView(grid_tuijian);
		resideMenu.addIgnoredView(gridMyCollection);
	}

	private void getPlayhistory(final int userId, int pageSize, int pageNumeber) {
		RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {
			@Override
			public void onRequest() {
			}

			@Override
			public void onSuccess(final String response, String url, int actionId) {
				KLog.d("getPlayhistory" + response + "   url   " + url);
				// A reply that comes after the user left this section has no screen to fill.
				if (getActivity() == null) {
					return;
				}
				// Parses the reply into a historyPlay entity; the items are read only when
				// isSuccessed reports success.
				OkResponse<historyPlay> okResponse = new OkResponse<historyPlay>(getActivity(),
						response, historyPlay.class);
				if (okResponse.isSuccessed()) {
					try {
					historyPlay entity = okResponse.getEntity();
						final List<historyPlay.ChapterPlayHistoryBean> chapterPlayHistory = entity.getChapterPlayHistory();
						// With 1 to 6 items all are shown and the "all" tile is hidden. Above 6,
						// the last item is read for the tile image before it is removed from the
						// list, and the tile shows "全部" and can be clicked. With 0 items it shows
						// the empty text and can't be clicked.
						if (chapterPlayHistory.size()>0&&chapterPlayHistory.size()<=6){
							setHistoryGridView(chapterPlayHistory);
							allTextView.setVisibility(View.GONE);
						}else if (chapterPlayHistory.size()>6){
							int i = chapterPlayHistory.size()-1;
							historyPlay.ChapterPlayHistoryBean chapterPlayHistoryBean = chapterPlayHistory.get(i);
							String imgTwice = chapterPlayHistoryBean.getAlbum().getImgTwice();
							// Only the image URL is kept from the last item, so that item can be
							// removed from the list right after the load starts. The bitmap
							// becomes the "all" tile background when loading finishes.
							imageLoaderTools.loadImage(imgTwice,new SimpleImageLoadingListener() {
								@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									Drawable drawable = new BitmapDrawable(loadedImage);
									allTextView.setBackground(drawable);
								}
							});
							// Removes the 7th item, so the grid shows 6 items and the "all" tile
							// stands in for the rest.
							chapterPlayHistory.remove((chapterPlayHistory.size()-1));
							setHistoryGridView(chapterPlayHistory);
							allTextView.setText("全部");
							allTextView.setVisibility(View.VISIBLE);
							allTextView.setClickable(true);
						}else {
							allTextView.setText("还没有收听记录");
							allTextView.setVisibility(View.VISIBLE);
							allTextView.setClickable(false);
						}
					}catch (Exception e){
						Toast.makeText(context,"数据错误",Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onError(VolleyError errorMsg, String url, int actionId) {
				KLog.e("" + errorMsg);
			}
		};
		ApiManager.getInstance().playhistory(requestListener, userId, pageSize, pageNumeber);
	}

	private void getCollection(final int userId, int pageSize, int pageNumeber) {
		RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {
			@Override
			public void onRequest() {
			}

			@Override
			public void onSuccess(String response, String url, int actionId) {
				KLog.d("getCollection" + response + "   url   " + url);
				if (getActivity() == null) {
					return;
				}
				OkResponse<MyCollection> okResponse = new OkResponse<MyCollection>(getActivity(),
						response, MyCollection.class);
				if (okResponse.isSuccessed()) {
					MyCollection entity = okResponse.getEntity();
					MyCollection.CollHistoryEntity collHistory = entity.getCollHistory();
					// The album list sits two levels down, inside the collection history of the
					// entity.
					List<MyCollection.CollHistoryEntity.AlbumCollHistoryEntity> albumCollHistory = collHistory.getAlbumCollHistory();
					// Same split as the history: 1 to 6 shown directly, over 6 the last one
					// becomes the "all" tile background and is dropped (the tile shows "全部" and
					// can be clicked), 0 gives the empty text and a tile that can't be clicked.
					if (albumCollHistory.size()>0&&albumCollHistory.size()<=6){
						setGridView(albumCollHistory);
						allCollection.setVisibility(View.GONE);
					}else if (albumCollHistory.size()>6){
						int i = albumCollHistory.size()-1;
						MyCollection.CollHistoryEntity.AlbumCollHistoryEntity albumCollHistoryEntity = albumCollHistory.get(i);
						String imgTwice = albumCollHistoryEntity.getImgTwice();
						// Only the URL is taken here too, so the last album can be removed next
						// while its cover still loads into the tile background.
						imageLoaderTools.loadImage(imgTwice,new SimpleImageLoadingListener() {
							@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								Drawable drawable = new BitmapDrawable(loadedImage);
								allCollection.setBackground(drawable);
							}
						});
						albumCollHistory.remove((albumCollHistory.size()-1));
						setGridView(albumCollHistory);
						allCollection.setText("全部");
						allCollection.setVisibility(View.VISIBLE);
						allCollection.setClickable(true);
					}else {
						allCollection.setText("还没有收藏记录");
						allCollection.setVisibility(View.VISIBLE);
						allCollection.setClickable(false);
					}
				}
			}

			@Override
			public void onError(VolleyError errorMsg, String url, int actionId) {
				KLog.e("" + errorMsg);
			}
		};
		ApiManager.getInstance().collectionList(requestListener, userId, pageSize, pageNumeber);
	}

	/**
	 * Asks the server for the user's download records, 6 per page; the downloads grid itself is
	 * filled from the local download manager.
	 */
	private void downloadrecords(int userId, int pageSize, int pageNumeber) {
		RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {
			@Override
			public void onRequest() {
			}

			@Override
			public void onSuccess(String response, String url, int actionId) {
				KLog.d("downloadrecords" + response + "   url   " + url);

			}

			@Override
			public void onError(VolleyError errorMsg, String url, int actionId) {
				KLog.e("" + errorMsg);
			}
		};
		// The reply goes to the listener above, which writes it and its URL to the debug log.
		ApiManager.getInstance().downloadrecords(requestListener, userId, pageSize, pageNumeber);
	}

	private void getRecommenDapps() {
		RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {
			@Override
			public void onRequest() {
			}

			@Override
			public void onSuccess(String response, String url, int actionId) {
				KLog.d("downloadrecords" + response + "   url   " + url);
				if (getActivity() == null) {
					return;
				}
				OkResponse<RecommenDapps> okResponse = new OkResponse<RecommenDapps>(getActivity(),
						response, RecommenDapps.class);
				if (okResponse.isSuccessed()) {
					RecommenDapps entity = okResponse.getEntity();
					// Recommendations have no size split or "all" tile; every returned app gets a
					// column.
					List<RecommenDapps.RecommendAppsBean> recommendApps = entity.getRecommendApps();
					settuijianGridView(recommendApps);
				}
			}

			@Override
			public void onError(VolleyError errorMsg, String url, int actionId) {
				KLog.e("" + errorMsg);
			}
		};
		ApiManager.getInstance().getRecommenDapps(requestListener);
	}

	/**
	 * Lays the grid out as a single row whose width fits every item, so it scrolls sideways. For
	 * example, 6 albums at density 2.0 give a width of 6 × (150 + 4) × 2 = 1848 px, columns 300 px
	 * wide and 6 columns. The extra 4 per item leaves room between columns.
	 */
	private void setGridView(List<MyCollection.CollHistoryEntity.AlbumCollHistoryEntity> albumCollHistory) {
		// Replaces the field list, which the new adapter then shows in full.
		collections.clear();
		collections.addAll(albumCollHistory);
		int size = albumCollHistory.size();
		int length = 150;
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		// Width is computed in pixels from dp-like units: item count × (item width + 4) × screen
		// density.
		int gridviewWidth = (int) (size * (length + 4) * density);
		int itemWidth = (int) (length * density);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(gridviewWidth,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		gridMyCollection.setLayoutParams(params); // 设置GridView布局参数
		gridMyCollection.setColumnWidth(itemWidth); // 设置列表项宽
		gridMyCollection.setNumColumns(size); // 设置列数量=列表集合数
		// The adapter gets the field list, not the argument, so later changes to collections show
		// up in this adapter.
		collectionAdapter = new GridViewAdapter(getActivity(),collections,userInfo.getSession().getUserId());
		gridMyCollection.setAdapter(collectionAdapter);
	}

	/**
	 * Same one-row layout as setGridView, with 160 units per item. For example, 3 items at density
	 * 3.0 give a width of 3 × 164 × 3 = 1476 px and columns 480 px wide.
	 */
	private void setHistoryGridView(List<historyPlay.ChapterPlayHistoryBean> chapterPlayHistory) {
		historyBean.clear();
		historyBean.addAll(chapterPlayHistory);
		int size = chapterPlayHistory.size();
		int length = 160;
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		int gridviewWidth = (int) (size * (length + 4) * density);
		int itemWidth = (int) (length * density);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(gridviewWidth,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		gridListenRecently.setLayoutParams(params); // 设置GridView布局参数
		gridListenRecently.setColumnWidth(itemWidth); // 设置列表项宽
		gridListenRecently.setNumColumns(size); // 设置列数量=列表集合数
		historyAdapter = new GridViewHistoryAdapter(getActivity(),historyBean,userInfo.getSession().getUserId());
		gridListenRecently.setAdapter(historyAdapter);
	}

	/**
	 * Copies the apps into the field list and lays them out in one row, 160 units per column. For
	 * example, 4 apps at density 1.5 give a width of 4 × 164 × 1.5 = 984 px.
	 */
	private void settuijianGridView(List<RecommenDapps.RecommendAppsBean> recommendApps) {
		RecommenDappeList.clear();
		RecommenDappeList.addAll(recommendApps);
		int size = recommendApps.size();
		int length = 160;
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		int gridviewWidth = (int) (size * (length + 4) * density);
		int itemWidth = (int) (length * density);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(gridviewWidth,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		grid_tuijian.setLayoutParams(params); // 设置GridView布局参数
		grid_tuijian.setColumnWidth(itemWidth); // 设置列表项宽
		grid_tuijian.setNumColumns(size); // 设置列数量=列表集合数
		// Like the other grids, the adapter is given the field list that was just refilled.
		tuijianAdapter = new GridViewtuijianAdapter(getActivity(),RecommenDappeList);
		grid_tuijian.setAdapter(tuijianAdapter);
	}

	/**
	 * Sizes the downloads grid from the current jobs list, then sets the shared ShowListAdapter
	 * again. That adapter reads jobs directly, so the grid redraws with whatever list
	 * updateDownLoad or onRefresh stored last.
	 */
	private void setNativePlace() {
		int size = jobs.size();
		int length = 160;
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		int gridviewWidth = (int) (size * (length + 4) * density);
		int itemWidth = (int) (length * density);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(gridviewWidth,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		nativePlace.setLayoutParams(params); // 设置GridView布局参数
		nativePlace.setColumnWidth(itemWidth); // 设置列表项宽
		nativePlace.setNumColumns(size); // 设置列数量=列表集合数
		nativePlace.setAdapter(mAlbumAdapter);
	}

	@Override
	public void onPause() {
		// Drops pending posts, updateDownLoad's and onRefresh's delayed reload, so none of them runs
		// after the pause. initData reads the downloads again on resume.
		mHandler.removeCallbacksAndMessages(null);
		mDownloadManager.deregisterDownloadObserver(this);
		// The flag makes the next onResume reload everything through initData.
		paused = true;
		super.onPause();
	}

	/**
	 * Adapter for the downloads grid. Each position is one completed job from jobs, drawn with its
	 * album cover, title, track count, total size and, while the album is still downloading, a
	 * round progress bar.
	 */
	class ShowListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return jobs.size();
		}

		@Override
		public Object getItem(int pos) {
			// Items are identified by position only; callers read the job through jobs.
			return pos;
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(final int pos, View v, ViewGroup p) {
			// Reuses the recycled view when there is one, so every field below is set again for
			// this position.
			if (v == null) {
				v = LayoutInflater.from(getActivity()).inflate(R.layout.item_album, null);
			}
			// Each job's album, reached through its playlist entry, supplies the ids, cover and
			// name for this tile.
			final Album album = jobs.get(pos).getPlaylistEntry().getAlbum();
			RoundProgressBar roundProgressBar = (RoundProgressBar) v.findViewById(R.id.progressBar);
			ImageView imageView_album = (ImageView) v.findViewById(R.id.imageView_album);
			TextView item_artist = (TextView) v.findViewById(R.id.item_artist);
			CheckBox checkbox_current = (CheckBox) v.findViewById(R.id.collection_delete);
			TextView item_download = (TextView) v.findViewById(R.id.item_download);
			TextView textView = (TextView) v.findViewById(R.id.item_title);
			// Download counts for the album. For example, a total of 10 and 4 complete hides
			// title, artist and size and shows the ring at 4 out of 10. Equal counts hide the ring
			// instead.
			int total = mDownloadManager.getTotal(album.getAlbumId());
			int complete = mDownloadManager.getComplete(album.getAlbumId());
			if (total == complete) {
				roundProgressBar.setVisibility(View.GONE);
			} else {
				textView.setVisibility(View.GONE);
				item_artist.setVisibility(View.GONE);
				item_download.setVisibility(View.GONE);
				roundProgressBar.setVisibility(View.VISIBLE);
				roundProgressBar.setMax(total);
				roundProgressBar.setProgress(complete);
			}
			checkbox_current.setChecked(jobs.get(pos).isChecked());
			checkbox_current.setVisibility(isDelete ? View.VISIBLE : View.GONE);
			// Checking a box marks that job. The loop then walks every job from the end, and for
			// each checked one deletes all completed downloads of its album. onRefresh reloads the
			// grid 2 s later.
			checkbox_current.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
											 boolean isChecked) {
					jobs.get(pos).setChecked(isChecked);
					// Walks backwards, as does the inner loop over the album's completed
					// downloads.
					for (int i = jobs.size() - 1; i >= 0; i--) {
						DownloadJob downloadJob = jobs.get(i);
						if (downloadJob.isChecked()) {
							int albumId = downloadJob.getPlaylistEntry().getAlbum().getAlbumId();
							ArrayList<DownloadJob> tempjobs = mDownloadManager
									.getCompletedDownloadsAlbum(albumId);
							for (int j = tempjobs.size() - 1; j >= 0; j--) {
								deleteJob(tempjobs.get(j));
							}
						}
					}
					onRefresh();
				}
			});
			// Adds up the sizes of the album's completed tracks; ConstantMethod.getFormatSize
			// turns the sum into the size text.
			ArrayList<DownloadJob> completedDownloadsAlbum = mDownloadManager
					.getCompletedDownloadsAlbum(album.getAlbumId());
			double totalSize = 0;
			for (int i = 0; i < completedDownloadsAlbum.size(); i++) {
				totalSize += completedDownloadsAlbum.get(i).getPlaylistEntry()
						.getTrack().getSize();
			}
			imageLoaderTools.displayImage(album.getAlbumCover(), imageView_album);
			// Tapping the cover opens the album detail screen with the album id.
			imageView_album.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("albumId", album.getAlbumId());
					intent.setClass(getActivity(), ALbumDetialActivity.class);
					startActivity(intent);
				}
			});
			textView.setText(album.getAlbumName());
			// Completed track count, shown with the "回" suffix.
			int count = mDownloadManager.getCompletedDownloadsAlbumCount(album
					.getAlbumId());
			item_download.setText(ConstantMethod.getFormatSize(totalSize));
			item_artist.setText(count + "回");
			return v;
		}
	}

	/**
	 * Posted by onDownloadChanged, so updateDownLoad runs on the thread that created mHandler in
	 * initData.
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		@Override
		public void run() {
			updateDownLoad();
		}
	};

	public void updateDownLoad() {
		// Reads the completed-download list with the argument -1, which onRefresh also uses.
		jobs = mDownloadManager
				.getCompletedDownloadsAlbum(-1);
		// With 0 jobs the link shows the empty text and can't be clicked. Above 6 it shows "全部"
		// and can be clicked again, and from 1 to 6 it is hidden. The grid always gets the full list.
		if (jobs.size() <= 0) {
			allDownload.setText("还没有下载记录");
			allDownload.setVisibility(View.VISIBLE);
			allDownload.setClickable(false);
		}else if (jobs.size() > 6){
			allDownload.setText("全部");
			allDownload.setVisibility(View.VISIBLE);
			allDownload.setClickable(true);
		}else {
			allDownload.setVisibility(View.GONE);
		}
		// Called last so the grid's width and column count follow the new jobs list.
		setNativePlace();
	}

	/**
	 * Posts the reload instead of calling updateDownLoad directly. The grid work then runs on
	 * mHandler's thread, and onPause can still drop it if it hasn't run yet.
	 */
	@Override
	public void onDownloadChanged(DownloadManager manager) {
		mHandler.post(mUpdateTimeTask);
	}

	private Runnable mUpdateTimeProgressTask = new Runnable() {
		@Override
		public void run() {
		}
	};

	/**
	 * Posts mUpdateTimeProgressTask to mHandler on each progress report.
	 */
	@Override
	public void onDownloadProgressChanged(DownloadManager manager,
										  DownloadJob job) {
		mHandler.post(mUpdateTimeProgressTask);
	}

	/**
	 * Removes one completed download through the download manager; the grid changes only when
	 * onRefresh or a change callback reloads jobs.
	 */
	private void deleteJob(DownloadJob job) {
		mDownloadManager.deleteDownload(job);
	}

	/**
	 * Reloads jobs and the downloads grid after 2000 ms, which gives the deletions time before the
	 * list is read again. onPause removes it if the fragment pauses first.
	 */
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				jobs = mDownloadManager.getCompletedDownloadsAlbum(-1);
				setNativePlace();
			}
		}, 2000);
	}
}
