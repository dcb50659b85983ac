/*
 * Shows download jobs from the shared DownloadManager in one GridView. The finished tab uses a
 * per-album adapter and the unfinished tab uses DownloadJobAdapter. onCreate wires the tab, edit,
 * select-all and delete buttons, then calls updateListView with the position passed through
 * launch; that method refills the shared jobs list, which both adapters and every click handler
 * read. While resumed, the activity is a DownloadObserver, and each download change posts a
 * rebuild of the current tab through mHandler. Edit mode is a flag mirrored between
 * DownloadJobAdapter and isEditState so that both adapters can show checkboxes.
 */
package com.fenvarex.fm.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvarex.fm.MoWangApplition;
import com.fenvarex.fm.R;
import com.fenvarex.fm.common.AppData;
import com.fenvarex.fm.main.widget.RoundProgressBar;
import com.fenvarex.fm.main.widget.XListView;
import com.fenvarex.fm.utils.ConstantMethod;
import com.fenvarex.fm.utils.ImageLoaderTools;
import com.cynetec.jamendo.adapter.DownloadJobAdapter;
import com.cynetec.jamendo.api.Album;
import com.cynetec.jamendo.api.Playlist;
import com.cynetec.jamendo.media.PlayerEngine;
import com.cynetec.jamendo.util.download.DownloadHelper;
import com.cynetec.jamendo.util.download.DownloadJob;
import com.cynetec.jamendo.util.download.DownloadManager;
import com.cynetec.jamendo.util.download.DownloadObserver;

import java.io.File;
import java.util.ArrayList;

public class FmDownloadActivity extends 
	BaseSwipeBackActivity implements XListView.IXListViewListener,DownloadObserver,AdapterView.OnItemClickListener{
	
	private GridView mGridView;
	private ShowListAdapter mAlbumAdapter;
	private XListView mListView;
	private Handler mHandler;
	
	private ImageLoaderTools imageLoaderTools;
	
	//是否是编辑状态
	private boolean isEditState = false;
	
	/**
	 * The position is read back in onCreate with a default of 1; updateListView maps 0 to all
	 * jobs, 1 to completed albums and 2 to unfinished jobs.
	 */
	public static void launch(Context c,int lastSpinnerPosition) {
		Intent intent = new Intent(c, FmDownloadActivity.class);
		intent.putExtra("lastSpinnerPosition", lastSpinnerPosition);
		c.startActivity(intent);
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_fm);
        
        // These come from the application singleton, and mDownloadManager must be set here because
        // updateListView near the end of onCreate queries it.
        imageLoaderTools = MoWangApplition.getInstance().getImageLoaderTools();
        mDownloadManager = MoWangApplition.getInstance().getDownloadManager();
        mPlayerInterface = MoWangApplition.getInstance().getPlayerEngineInterface();
        
        mListView = (XListView) findViewById(R.id.xListView);
		mGridView = (GridView) findViewById(R.id.gridView_view);
		// mAdapter is created first because the edit button and the bottom bar visibility read its
		// isEdit field; updateListView may later swap the grid to mAdapter or mAlbumAdapter.
		mAdapter = new DownloadJobAdapter(this);
		mGridView.setAdapter(mAdapter);
		
		// Pull refresh and load more are off, but the listener is still set; onRefresh is also
		// called directly after a delete.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		mListView.setXListViewListener(this);
		mHandler = new Handler();
		
		mAlbumAdapter = new ShowListAdapter();
		
		mListView.setDivider(null);
		
        mGridView.setOnItemClickListener(this);
        registerForContextMenu(mGridView);
        
        Button button_download = (Button) findViewById(R.id.button_download);
		button_download.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				updateListView(1);
			}
		});
        
        Button button_downloading = (Button) findViewById(R.id.button_downloading);
        button_downloading.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				updateListView(2);
			}
		});
        
        ImageButton imageButton_back = (ImageButton)findViewById(R.id.imageButton_back);
        imageButton_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        final Button Button_edit = (Button)findViewById(R.id.Button_edit);
        Button_edit.setTextSize(15);
        Button_edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggling flips the DownloadJobAdapter flag and copies it to isEditState, which
				// ShowListAdapter reads, then redraws only the adapter that the current tab uses.
				mAdapter.isEdit = !mAdapter.isEdit;
				isEditState = mAdapter.isEdit;
				Button_edit.setText(mAdapter.isEdit ? "取消":"管理");
				RelativeLayout RelativeLayout_bottom = (RelativeLayout)findViewById(R.id.RelativeLayout_bottom);
				RelativeLayout_bottom.setVisibility(mAdapter.isEdit?View.VISIBLE:View.GONE);
				if(lastSpinnerPosition == 1){
					mAlbumAdapter.notifyDataSetChanged();
				} else {
					mAdapter.notifyDataSetChanged();
				}
			}
		});
        
        Button button_selectall = (Button)findViewById(R.id.button_selectall);
        button_selectall.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Every entry in the current jobs list is marked, including rows not on screen; in
				// the album tab each entry stands for a whole album.
				for (int i = 0; i < jobs.size(); i++) {
		    		DownloadJob downloadJob = jobs.get(i);
		    		downloadJob.setChecked(true);
		    	}
				if(lastSpinnerPosition == 1){
					mAlbumAdapter.notifyDataSetChanged();
				} else {
					mAdapter.notifyDataSetChanged();
				}
			}
		});
        
        
        Button button_delete = (Button)findViewById(R.id.button_delete);
        button_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// In the album tab a checked entry stands for its album, so every completed job
				// with that album id is deleted. Walking from the end keeps the remaining indexes
				// valid if a list shrinks as jobs are removed.
				for (int i = jobs.size() - 1; i >= 0; i--) {
		    		DownloadJob downloadJob = jobs.get(i);
		    		if(downloadJob.isChecked()){
		    			if(lastSpinnerPosition == 1){
		    				int albumId = downloadJob.getPlaylistEntry().getAlbum().getAlbumId();
		    				ArrayList<DownloadJob> tempjobs = mDownloadManager.getCompletedDownloadsAlbum(albumId);
		    				for (int j = tempjobs.size() - 1; j >= 0; j--) {
		    					deleteJob(tempjobs.get(j));
							}
		    			} else {
		    				deleteJob(downloadJob);
		    			}
		    		}
		    	}
				// The list is re-read only after onRefresh's delay, so deleted cells stay visible
				// for about two seconds.
				onRefresh();
			}
		});
        
        RelativeLayout RelativeLayout_bottom = (RelativeLayout)findViewById(R.id.RelativeLayout_bottom);
        RelativeLayout_bottom.setVisibility(mAdapter.isEdit?View.VISIBLE:View.GONE);

        // lastSpinnerPosition is set before the first updateListView call, and the edit and
        // select-all handlers test it to choose which adapter to redraw.
        lastSpinnerPosition = getIntent().getIntExtra("lastSpinnerPosition", 1);
		updateListView(lastSpinnerPosition);
		
		updateCatchSize();
	}
	
	/**
	 * Sums the bytes under the download folder and shows the formatted total on the completed tab
	 * button; it runs only from onCreate.
	 */
	private void updateCatchSize(){
		String filePath = DownloadHelper.getDownloadPath(this);
		File file = new File(filePath);
		long size = ConstantMethod.getFolderSize(file);
		String size_str = ConstantMethod.getFormatSize(size);
		Button button_download = (Button) findViewById(R.id.button_download);
		button_download.setText("已下载（"+size_str+"）");
	}
	
	DownloadJob curJob;
	
	/**
	 * Posted from onDownloadChanged, so the rebuild runs on the Handler's thread, which is the
	 * main thread because onCreate created the Handler.
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
        	updateListView(lastSpinnerPosition);
        }
	};
	
	private Runnable mUpdateTimeProgressTask = new Runnable() {
        public void run() {
        	mAdapter.notifyDataSetChanged();
        }
	};
	
    @Override
    protected void onPause() {
    	// Removes any queued observer rebuild before deregistering, so no list update runs while
    	// the activity is paused.
    	mHandler.removeCallbacks(mUpdateTimeTask);
    	mDownloadManager.deregisterDownloadObserver(this);
    	super.onPause();
    }
    
    @Override
    protected void onResume() {
    	// Observation runs only between onResume and onPause, so changes made while this screen is
    	// hidden are picked up by later callbacks or refreshes.
    	mDownloadManager.registerDownloadObserver(this);
    	super.onResume();
    }
    
    private AdapterView.OnItemSelectedListener mOnItemSelectedListener = new AdapterView.OnItemSelectedListener()
    {	
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
		{
			updateListView(position);
		}

		public void onNothingSelected(AdapterView<?> parent) 
		{							
		}
    };
    private int lastSpinnerPosition = -1;
    ArrayList<DownloadJob> jobs;
    /**
     * Position 2 highlights the downloading tab and its underline, and any other value highlights
     * the downloaded tab. The list is then chosen: 0 gives all jobs, 1 gives the completed album
     * list with id -1 passed to the manager, and 2 gives unfinished jobs. Other values leave jobs
     * unchanged.
     */
    private void updateListView(int position) 
	{
		if(position == 2)
		{
			Button button_download = (Button) findViewById(R.id.button_download);
			button_download.setTextColor(getResources().getColorStateList(R.color.headcolor_unselected));
			Button button_downloading = (Button) findViewById(R.id.button_downloading);
			button_downloading.setTextColor(getResources().getColorStateList(R.color.headcolor_selected));
			View view_download = findViewById(R.id.view_download);
			view_download.setVisibility(View.INVISIBLE);
			View view_downloading = findViewById(R.id.view_downloading);
			view_downloading.setVisibility(View.VISIBLE);
		} else {
			Button button_download = (Button) findViewById(R.id.button_download);
			button_download.setTextColor(getResources().getColorStateList(R.color.headcolor_selected));
			Button button_downloading = (Button) findViewById(R.id.button_downloading);
			button_downloading.setTextColor(getResources().getColorStateList(R.color.headcolor_unselected));
			View view_download = findViewById(R.id.view_download);
			view_download.setVisibility(View.VISIBLE);
			View view_downloading = findViewById(R.id.view_downloading);
			view_downloading.setVisibility(View.INVISIBLE);
		}
		switch(position)
		{
		case 0:
			jobs = mDownloadManager.getAllDownloads();
			break;
		case 1:
			jobs = mDownloadManager.getCompletedDownloadsAlbum(-1);
			break;
			
		case 2:
			jobs = mDownloadManager.getUnCompletedDownloads();
			break;
		}
	

		// Fast path: for the same tab with a count equal to mAdapter's, both adapters are only
		// redrawn. For example, progress ticks on tab 2 with three jobs still at three trigger a
		// redraw without a reset. Otherwise mAdapter takes the new list, the grid switches
		// adapters, and the tab is recorded.
		if(lastSpinnerPosition == position && jobs != null && jobs.size() == mAdapter.getCount())
		{
			mAdapter.notifyDataSetChanged();
			mAlbumAdapter.notifyDataSetChanged();
		} else {
			mAdapter.setList(jobs);
			if(position == 1){
				mGridView.setAdapter(mAlbumAdapter);
			} else {
				mGridView.setAdapter(mAdapter);
			}
			lastSpinnerPosition = position;
		}
    	
	}
    
    private void deleteJob(DownloadJob job)
	{
       		mDownloadManager.deleteDownload(job);
	}

	/**
	 * Every job in the current list becomes a playlist entry in list order. Playback is selected
	 * at entry 0, since the position argument is not read. The playlist goes both into AppData and
	 * into the intent extras.
	 */
	private void playNow(int position)
	{
	  	Intent intent = new Intent(this, PlayerActivity.class);
	  	
	  	Playlist playlist = new Playlist();
	  	for (int i = 0; i < jobs.size(); i++) {
    		DownloadJob downloadJob = jobs.get(i);
    		playlist.addPlaylistEntry(downloadJob.getPlaylistEntry());
    	}
	  	
	  	playlist.select(0);
	  	
	  	AppData appData = AppData.getInstance();
		appData.playListAlbum = null;
		appData.downLoadPlaylist = playlist;
		
		Bundle b = new Bundle();
		b.putParcelable("playlist", playlist);
		b.putBoolean("fromDownload", true);
		intent.putExtras(b);
		startActivity(intent);
	}

	private DownloadManager mDownloadManager;
	DownloadJobAdapter mAdapter;
	private PlayerEngine mPlayerInterface;
	
	private DownloadJob getJob(int position)
	{
		return  (DownloadJob) mGridView.getAdapter().getItem(position);
	}
	
	/**
	 * Appends to the player's current playlist, or opens a new one-entry playlist when the player
	 * has none.
	 */
	private void addToPlaylist(DownloadJob job)
	{
		Playlist playlist = mPlayerInterface.getPlaylist();
		if(playlist == null)
		{
			playlist = new Playlist();
			playlist.addPlaylistEntry(job.getPlaylistEntry());
			mPlayerInterface.openPlaylist(playlist);
		}
		else
			playlist.addPlaylistEntry(job.getPlaylistEntry());
	}
	
	public void onDownloadChanged(DownloadManager manager) 
	{	
		mHandler.post(mUpdateTimeTask);
	}

	/**
	 * Only the job reference is stored; no redraw happens here, so progress appears only on the
	 * next onDownloadChanged or refresh.
	 */
	public void onDownloadProgressChanged(DownloadManager manager, DownloadJob job) 
	{
		curJob = job;
	}
	
	/**
	 * Ends any XListView header or footer animation and stamps the refresh time as a millisecond
	 * count in text.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(System.currentTimeMillis()+"");
	}

	@Override
	public void onRefresh() {
		// The rebuild waits 2000 ms and uses the tab recorded in lastSpinnerPosition at run time.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
		        updateListView(lastSpinnerPosition);
			}
		},2000);

	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// In both tabs grid cells map one-to-one to jobs indexes, so the clicked position picks
		// the job whose album opens in the detail screen.
		Album album = jobs.get(position).getPlaylistEntry().getAlbum();

		Intent intent = new Intent();
		intent.putExtra("albumId", album.getAlbumId());
		intent.setClass(this, ALbumDetialActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Draws one completed-tab cell per jobs entry and reads the activity's jobs field at draw
	 * time, so updateListView needs no setList call for this adapter; getItem and getItemId both
	 * return the position itself.
	 */
	class ShowListAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return jobs.size();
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
		public View getView(final int pos, View v, ViewGroup p) {

			if(v == null){
				v = LayoutInflater.from(FmDownloadActivity.this).inflate(R.layout.item_album, null);
			}
			
			Album album = jobs.get(pos).getPlaylistEntry().getAlbum();
			
			RoundProgressBar roundProgressBar = (RoundProgressBar) v.findViewById(R.id.progressBar);
			ImageView imageView_album = (ImageView) v.findViewById(R.id.imageView_album);
			TextView item_artist = (TextView) v.findViewById(R.id.item_artist);
			CheckBox checkbox_current = (CheckBox) v.findViewById(R.id.collection_delete);
			TextView item_download = (TextView) v.findViewById(R.id.item_download);
			
			TextView textView = (TextView)v.findViewById(R.id.item_title);
			
			// Equal counts mean the album is fully downloaded and shows its title, episode count
			// and size. Otherwise only the ring shows; with 3 of 10 complete, for example, its max
			// is 10 and its progress 3.
			int total = mDownloadManager.getTotal(album.getAlbumId());
			int complete = mDownloadManager.getComplete(album.getAlbumId());
			
			if(total == complete){
				roundProgressBar.setVisibility(View.GONE);
				// a recycled row may come from an unfinished album, which hid these
				textView.setVisibility(View.VISIBLE);
				item_artist.setVisibility(View.VISIBLE);
				item_download.setVisibility(View.VISIBLE);
			} else {
				textView.setVisibility(View.GONE);
				item_artist.setVisibility(View.GONE);
				item_download.setVisibility(View.GONE);
				roundProgressBar.setVisibility(View.VISIBLE);
				roundProgressBar.setMax(total);
				roundProgressBar.setProgress(complete);
			}
			
			// detach the listener of a recycled view before restoring the checked state
			checkbox_current.setOnCheckedChangeListener(null);
			checkbox_current.setChecked(jobs.get(pos).isChecked());
			checkbox_current.setVisibility(isEditState?View.VISIBLE:View.GONE);
			checkbox_current.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// pos is captured per bind, so toggling writes into the jobs entry behind this
					// cell, and select-all and delete read that flag.
					jobs.get(pos).setChecked(isChecked);
				}
			});
			
			// The size label sums the track sizes of the album's completed jobs, and the count
			// label appends "回" to the manager's completed count.
			ArrayList<DownloadJob> completedDownloadsAlbum = mDownloadManager.getCompletedDownloadsAlbum(album.getAlbumId());
			double totalSize = 0;
			for (int i = 0; i < completedDownloadsAlbum.size(); i++) {
				totalSize += completedDownloadsAlbum.get(i).getPlaylistEntry().getTrack().getSize();
			}
			
			imageLoaderTools.displayImage(album.getAlbumCover(), imageView_album);
			textView.setText(album.getAlbumName());
			int count = mDownloadManager.getCompletedDownloadsAlbumCount(album.getAlbumId());
			item_download.setText(ConstantMethod.getFormatSize(totalSize));
			item_artist.setText(count+"回");
			return v;
		}
	}
}
