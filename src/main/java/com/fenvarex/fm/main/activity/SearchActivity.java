/*
 * A search screen for albums. It shows a history list with a header of hot keywords while the box
 * is empty, and paged album results once a search starts. A search can start from the button, the
 * keyboard search action, a hot-keyword chip or a history row. Each path shows the results list,
 * posts showProgress to the static handler and calls onRefresh. After a delay, onRefresh resets
 * paging and calls updateShowIndex. That method moves the query to the front of the saved history,
 * requests one page, appends the albums and works out the next page. The static autoList backs the
 * history adapter, and while on screen it ends with a clear-history row that is removed before
 * each save.
 */
package com.fenvarex.fm.main.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.android.http.LoadControler;
import com.android.http.RequestManager.RequestListener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.google.gson.reflect.TypeToken;
import com.fenvarex.fm.MoWangApplition;
import com.fenvarex.fm.R;
import com.fenvarex.fm.entity.Artist;
import com.fenvarex.fm.entity.HotSearchKey;
import com.fenvarex.fm.entity.MOWSearch;
import com.fenvarex.fm.entity.MOWSearch.AlbumsEntity;
import com.fenvarex.fm.main.widget.FlowLayout;
import com.fenvarex.fm.main.widget.MyProgressDialog;
import com.fenvarex.fm.main.widget.XListView;
import com.fenvarex.fm.manager.ApiManager;
import com.fenvarex.fm.oknet.OkResponse;
import com.fenvarex.fm.utils.ConstantMethod;
import com.fenvarex.fm.utils.JsonUtils;
import com.fenvarex.fm.utils.KLog;
import com.cynetec.jamendo.db.Database;
import com.cynetec.jamendo.db.DatabaseImpl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SearchActivity extends BaseSwipeBackActivity implements XListView.IXListViewListener,OnItemClickListener{

	private XListView mListView;
	private ListView mListView_items;
	private LinearLayout linearLayout_items;
	private ShowListAdapter mAdapter;
	private SearchListAdapter mSearchAdapter;
	static MyProgressDialog dialog;
	private Handler mHandler;
	private LoadControler mLoadControler = null;
	private Artist artist;
	private Database mDatabase;
	/**
	 * Albums from every page loaded so far for the current query; ShowListAdapter reads it
	 * directly.
	 */
	private ArrayList<AlbumsEntity> albumItems=new ArrayList<>();
	/**
	 * Static history shared by SearchListAdapter, item clicks and saving; its last element is the
	 * clear-history row, never a real query.
	 */
	public static ArrayList<String> autoList;
	private AutoCompleteTextView autotv_search;
	private int albumType, contentType, showArtist;
	private MOWSearch mOWSearch;
	/**
	 * Starts at 8 for the first request, then is replaced by the page size the server reports.
	 */
	private int pageSize=8;
	/**
	 * The last page number reported by the server, compared with pageNumber to turn load-more on
	 * or off.
	 */
	private int  pageCount;
	/**
	 * The page number sent with the next request; after each response it is the returned page plus
	 * one.
	 */
	private int pageNumber=0;

	public static final int showProgress = 0;
	public static final int hideProgress = 1;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		autotv_search = (AutoCompleteTextView) findViewById(R.id.autotv_searchresult);
		autotv_search.setHintTextColor(Color.parseColor("#CBCBCB"));
		autotv_search.requestFocus();
		autotv_search.setFocusable(true);
		// Shows the soft keyboard for the search box 500 ms after creation; the task runs on the
		// Timer's own thread.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) autotv_search.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(autotv_search, 0);
				// The one task has run, so the timer's thread ends.
				timer.cancel();
			}
		}, 500);

		dialog = new MyProgressDialog(this);

		mDatabase = new DatabaseImpl(this);

		mListView = (XListView) findViewById(R.id.xListView);
		mListView.setPullLoadEnable(true);

		mAdapter = new ShowListAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setXListViewListener(this);
		mHandler = new Handler();
		mListView.setDivider(null);
		mListView.setOnItemClickListener(this);

		linearLayout_items = (LinearLayout) findViewById(R.id.linearLayout_items);
		mListView_items = (ListView) findViewById(R.id.listView_items);
		mListView_items.setOnItemClickListener(this);

		// 添加Listview头部
		final View headerView = getLayoutInflater().inflate(R.layout.headview_search, null);
		mListView_items.addHeaderView(headerView);
		mListView_items.setDivider(null);

		Button Button_back = (Button) findViewById(R.id.Button_back);
		Button_back.setTextSize(15);
		Button_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				finish();
			}
		});

		ImageButton imageButton_search = (ImageButton) findViewById(R.id.imageButton_search);
		imageButton_search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String text = autotv_search.getText().toString();
				// Empty text gives a toast and no request; otherwise the results list replaces the
				// history panel before the search starts.
				if (!(text != null && !(text.isEmpty()))) {
					Toast.makeText(SearchActivity.this, "请输入搜索词", Toast.LENGTH_SHORT).show();

					return;
				} else {
					mListView.setVisibility(View.VISIBLE);
					linearLayout_items.setVisibility(View.INVISIBLE);

					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}

					// Progress is shown through the static handler, and a later response hides it
					// with hideProgress.
					Message msg = new Message();
					msg.what = showProgress;
					handler.sendMessage(msg);

					onRefresh();
				}
			}
		});

		autotv_search.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action is handled; returning false for other actions
				// leaves them to the default behaviour.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String text = autotv_search.getText().toString();
					if (!(text != null && !(text.isEmpty()))) {
						Toast.makeText(SearchActivity.this, "请输入搜索词", Toast.LENGTH_SHORT).show();
						return false;
					} else {
						mListView.setVisibility(View.VISIBLE);
						linearLayout_items.setVisibility(View.INVISIBLE);
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(autotv_search.getWindowToken(), 0);
						Message msg = new Message();
						msg.what = showProgress;
						handler.sendMessage(msg);

						onRefresh();
					}
					return true;
				}
				return false;
			}
		});

		autotv_search.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Opening the drop-down whenever the box gains focus shows the suggestions without
				// typing.
				AutoCompleteTextView view = (AutoCompleteTextView) v;
				if (hasFocus) {
					view.showDropDown();
				}
			}
		});

		// Must run before the history adapter is attached, because SearchListAdapter reads
		// autoList for its count.
		getAutoDate();

		mSearchAdapter = new SearchListAdapter();
		mListView_items.setAdapter(mSearchAdapter);

		String text = autotv_search.getText().toString();

		// Empty text shows the history and hot-keyword panel; any text starts a search
		// immediately.
		if (text.isEmpty()) {
			mListView.setVisibility(View.INVISIBLE);
			linearLayout_items.setVisibility(View.VISIBLE);
		} else {
			mListView.setVisibility(View.VISIBLE);
			linearLayout_items.setVisibility(View.INVISIBLE);
			Message msg = new Message();
			msg.what = showProgress;
			handler.sendMessage(msg);

			onRefresh();
		}
		updateSearchKey();
	}
	

	//设置搜索热门关键字
     private void updateSearchKey() {
		   // On success the flow layout is emptied and refilled with one clickable chip per
		   // keyword, so a repeated response does not duplicate chips. An empty result string
		   // leaves the chips unchanged.
		   RequestListener requestListener=new RequestListener() {
			
			@Override
			public void onSuccess(String result,String requestUrl,int cacheFlag) {
	        KLog.d("url  "+requestUrl+"  getHotsearchkey "+result);
	        if(!result.isEmpty()){
	        	HotSearchKey hotSearchKey=JsonUtils.fromJson(result, new TypeToken<HotSearchKey>(){});
	        FlowLayout flowlayout_items=(FlowLayout) findViewById(R.id.flowlayout_items);
	        flowlayout_items.removeAllViews();
			for(int i=0;i<hotSearchKey.getKeywords().size();i++){		
				final TextView button=(TextView) LayoutInflater.from(SearchActivity.this).inflate(R.layout.searchhot_button1, null);
				button.setText(hotSearchKey.getKeywords().get(i));
				button.setTextSize(15);
				flowlayout_items.addView(button);
				button.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						mListView.setVisibility(View.VISIBLE);
						linearLayout_items.setVisibility(View.INVISIBLE);
						// The chip's text becomes the query, and onRefresh reads it from the box
						// later.
						autotv_search.setText(button.getText());
						
						 Message msg=new Message();
						 msg.what=showProgress;
						 handler.sendMessage(msg);
						
						onRefresh();
					}
				});
			}
	        }
	   
			}
			
			@Override
			public void onRequest() {
			
				
			}
			@Override
			public void onError(VolleyError errorMsg, String requestUrl,int cacheFlag) {
				 KLog.e(errorMsg+"url "+requestUrl);
			}
		};
		ApiManager.getInstance().getHotsearchkey(requestListener);	 
		
	}

	/**
	 * Loads the saved history and swallows any read error, so a failed or absent read gives an
	 * empty list. The clear-history row is then appended, so each call adds one such row.
	 */
	private ArrayList<String> getAutoDate() {

		try {
			autoList = (ArrayList<String>) ConstantMethod.readObj(SearchActivity.this, "autoList");
		} catch (Exception e) {
		}
		if (autoList == null) {
			autoList = new ArrayList<String>();
		}
		autoList.add("清除搜索历史");
		return autoList;
	}

	@Override
	protected void onDestroy() {
		if (dialog != null) {
			dialog.colseDialog();
		}
		super.onDestroy();
	}

	/**
	 * Message codes are showProgress (0), which opens the shared dialog, and hideProgress (1),
	 * which closes it. Other codes are ignored.
	 */
	static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case showProgress:
				dialog.showProgress();
				break;

			case hideProgress:
				dialog.colseDialog();
				break;
			}
		}
	};

	class ShowListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return albumItems.size();
		}

		@Override
		public Object getItem(int pos) {
			return pos;
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int pos, View v, ViewGroup p) {
			// Recycles the row view when one is passed in, so every field below is set on each
			// call to overwrite the old album's values.
			if (v == null) {
				v = LayoutInflater.from(SearchActivity.this).inflate(R.layout.search_album, null);
			}
			AlbumsEntity album = albumItems.get(pos);
			ImageView imageView = (ImageView) v.findViewById(R.id.imageView_album);
			
			// Zero for both default and error images means no placeholder resource is set while
			// the cover loads.
			ImageListener listener = ImageLoader.getImageListener(imageView,
					0, 0);
			
			MoWangApplition.getImageLoader().get(album.getImgTwice(), listener);

            //专辑名称
			TextView textView = (TextView) v.findViewById(R.id.item_title);
			textView.setText(album.getAlbumName());
			
            //主播名字
			TextView item_artist = (TextView) v.findViewById(R.id.item_artist);
			item_artist.setText(album.getArtistName());

			//共几回
			TextView item_hui = (TextView) v.findViewById(R.id.item_hui);
			item_hui.setText("共 " + album.getAlbumChapter() + " 回");
			
			//专辑播放次数
			TextView item_download = (TextView) v.findViewById(R.id.item_download);
			item_download.setText(ConstantMethod.getFormatplayNumber(album.getPlayNumber()));

			//专辑下载标签，隐藏
			 ImageView imageView_yixiazai=(ImageView) v.findViewById(R.id.imageView_yixiazai);
			 imageView_yixiazai.setVisibility(View.INVISIBLE);
			 
			 //专辑收藏标签
			TextView item_yishoucang = (TextView) v.findViewById(R.id.item_yishoucang);	
			// The favourite label depends on a database lookup by album id for each row as it is
			// drawn.
			if(mDatabase.hasFavoritesAlbum(album.getAlbumId())){
				item_yishoucang.setVisibility(View.VISIBLE);
			}else{
				item_yishoucang.setVisibility(View.INVISIBLE);
			}
			return v;
		}
	}

	class SearchListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return autoList.size();
		}

		@Override
		public Object getItem(int pos) {
			return pos;
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int pos, View v, ViewGroup p) {
			if (v == null) {
				v = LayoutInflater.from(SearchActivity.this).inflate(R.layout.item_search, null);
			}
			String searchItem = autoList.get(pos);
			TextView search_text = (TextView) v.findViewById(R.id.search_text);
			search_text.setText(searchItem);

			ImageView imageView_icon = (ImageView) v.findViewById(R.id.imageView_icon);

			// The last row is the clear-history entry, drawn centred and without the icon that
			// real history rows show.
			if (pos == autoList.size() - 1) {
				imageView_icon.setVisibility(View.INVISIBLE);
				search_text.setGravity(Gravity.CENTER_HORIZONTAL);
			} else {
				imageView_icon.setVisibility(View.VISIBLE);
				search_text.setGravity(Gravity.LEFT);
			}
			return v;
		}
	}

	private void updateShowIndex() {
		
       // The raw text is used for the history list, and the UTF-8 URL-encoded copy is sent with
       // the request.
       String text=autotv_search.getText().toString();
       String text_encode = null;
		try {
			 text_encode=URLEncoder.encode(autotv_search.getText().toString(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if(autoList!=null){
			// Moves the query to the front without duplicates. remove(text) drops the first equal
			// entry, the next remove drops the trailing clear-history row, and the list is saved
			// without it before the row is re-appended. Example: [a, b, clear] with query b
			// becomes [a, clear], then [a], then [b, a] (saved), then [b, a, clear].
			autoList.remove(text);
			autoList.remove(autoList.size() - 1);
			autoList.add(0, text);
			ConstantMethod.saveObj(SearchActivity.this, autoList, "autoList");
			autoList.add("清除搜索历史");
			mSearchAdapter.notifyDataSetChanged();
		} 
		RequestListener requestListener=new RequestListener() {
			
			@Override
			public void onSuccess(String result,String requestUrl,int cacheFlag) {
				KLog.d("url  "+requestUrl+"  getHotsearchkey "+result);
				OkResponse<MOWSearch> okResponse = new OkResponse<>(SearchActivity.this, result, MOWSearch.class);
				if (okResponse.isSuccessed()) {
					MOWSearch searchResult=okResponse.getEntity();
					// The clear for a fresh search normally happens in onRefresh before the
					// request, and later pages are appended.
					if (pageNumber == 0) {
						albumItems.clear();
					}
	                //每页条目数
					   pageSize=searchResult.getPage4Album().getPageSize();
	                
	    			   pageCount=searchResult.getPage4Album().getEndNumber();
	    			    
	    			   // The next page to request is the page the server returned plus one. For
	    			   // example, with endNumber 3, page 2 gives pageNumber 3 and keeps load-more
	    			   // on; page 3 gives 4, and 3 < 4 turns it off.
	    			   pageNumber=searchResult.getPage4Album().getPageNumber();
	    			   ++pageNumber;
					if (pageCount < pageNumber){
						mListView.setPullLoadEnable(false);
					}
					else {
						mListView.setPullLoadEnable(true);
					}
					
                    //将获取到的条目加入待显示列表
					albumItems.addAll(searchResult.getAlbums());
					// An empty list after appending means no album matched on any page, so the
					// history panel comes back in place of the results.
					if(albumItems.size() == 0){
						Toast.makeText(SearchActivity.this, "没有相匹配的专辑信息！", Toast.LENGTH_SHORT).show();
						mListView.setVisibility(View.INVISIBLE);
						linearLayout_items.setVisibility(View.VISIBLE);
					}
					mAdapter.notifyDataSetChanged();
					// Both pull indicators are stopped because either a refresh or a load-more may
					// have sent this request.
					onLoad();			
		        	
		        	Message msg=new Message();
					msg.what=hideProgress;
					handler.sendMessage(msg);
				} else {
					// A response that OkResponse does not report as successful leaves the current
					// albums as they are and only ends loading and progress.
					Toast.makeText(SearchActivity.this, R.string.json_to_string_fail, Toast.LENGTH_SHORT).show();
					onLoad();
					handler.sendEmptyMessage(hideProgress);
				}	      
			}
			
			@Override
			public void onRequest() {
			
				
			}
			
			@Override
			public void onError(VolleyError errorMsg, String requestUrl,int cacheFlag) {
				 KLog.e(errorMsg+"url "+requestUrl);
				 // A network error also ends loading and progress, so neither the pull indicators
				 // nor the dialog stays open.
				 onLoad();
				 Message msg=new Message();
				  msg.what=hideProgress;
				  handler.sendMessage(msg);
			}
		};
		
		// Sends the current pageSize and pageNumber, so a load-more asks for the page stored from
		// the previous response.
		ApiManager.getInstance().getCategoryDetialSearch(requestListener, pageSize, pageNumber, text_encode);	
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		// The refresh label is set to the raw current time in milliseconds as a string.
		mListView.setRefreshTime("" + System.currentTimeMillis());
	}

	@Override
	public void onRefresh() {
		// Runs the search 2000 ms later on the main thread. It clears the albums and restarts at
		// page 1, so the response replaces any earlier results.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {

				albumItems.clear();
				pageNumber=1;
				
				updateShowIndex();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		// Leaves albumItems and pageNumber as the last response set them, so the request fetches
		// the next page and its albums are appended.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				updateShowIndex();
			}
		}, 2000);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		if (parent == mListView) {
			// Positions in the results list are one higher than album indexes, so position 3 opens
			// albumItems.get(2).
			AlbumsEntity album =  this.albumItems.get(position-1);
			Intent intent = new Intent(this, ALbumDetialActivity.class);
			intent.putExtra("albumId", album.getAlbumId());
			intent.setClass(this, ALbumDetialActivity.class);
			startActivity(intent);
		} else {
			// The header holds position 0, so history entries run from 1 to autoList.size(), and
			// the last one is the clear-history row. With [a, b, clear], positions 1 and 2 search
			// a and b, and position 3 clears the history.
			if (position == autoList.size()) {
				// The saved history is emptied and only the clear-history row is put back for
				// display.
				autoList.clear();
				ConstantMethod.saveObj(SearchActivity.this, autoList, "autoList");
				autoList.add("清除搜索历史");
				mSearchAdapter.notifyDataSetChanged();
			} else if(position>=1 && position<autoList.size()){
				mListView.setVisibility(View.VISIBLE);
				linearLayout_items.setVisibility(View.INVISIBLE);

			  	autotv_search.setText(autoList.get(position - 1));
				Message msg = new Message();
				msg.what = showProgress;
				handler.sendMessage(msg);

				onRefresh();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (autoList != null) {
			
			// The trailing clear-history row is dropped so that only real queries are saved, and
			// it is re-appended afterwards for when the screen is shown again.
			if(autoList.size()>=1){
				autoList.remove(autoList.size() - 1);//不保存清除历史
			}
			ConstantMethod.saveObj(SearchActivity.this, autoList, "autoList");
			// 恢复列表末尾的清除历史项，返回本页面后继续使用
			autoList.add("清除搜索历史");
		}
	}

}
