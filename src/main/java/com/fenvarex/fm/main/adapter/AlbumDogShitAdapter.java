/*
 * Lists an album's chapters and marks each row with its download state and playback state. The
 * adapter registers itself as an observer of the application's DownloadManager. Each download
 * change posts a task to mHandler that reloads the unfinished jobs and redraws every row. On each
 * bind, initItem derives two values from those jobs: the set of job track ids and the id of the
 * job in progress. From these it picks the row's download icon. It also shows a local marker for
 * chapters already downloaded and highlights the chapter number of the track being played. The
 * delete methods remove jobs through the manager, then reload the jobs and redraw.
 */
package com.fenvarex.fm.main.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.http.RequestManager;
import com.android.volley.VolleyError;
import com.fenvarex.fm.MoWangApplition;
import com.fenvarex.fm.R;
import com.fenvarex.fm.base.adapter.BaseAdapter;
import com.fenvarex.fm.entity.AlbumDetial;
import com.fenvarex.fm.manager.ApiManager;
import com.fenvarex.fm.utils.ImageLoaderTools;
import com.fenvarex.fm.utils.KLog;
import com.cynetec.jamendo.api.Track;
import com.cynetec.jamendo.util.download.DownloadJob;
import com.cynetec.jamendo.util.download.DownloadManager;
import com.cynetec.jamendo.util.download.DownloadObserver;

import java.util.ArrayList;
import java.util.List;

public class AlbumDogShitAdapter extends BaseAdapter<AlbumDetial.AlbumEntity.ChaptersEntity> implements DownloadObserver {

      /**
       * Track id of the job treated as downloading; 0 until a bind finds a job with nonzero
       * progress. deleteItemJobs sets it to 585, and while it holds that value, rows whose chapter
       * has a job hide the icon (unless their chapter id is also 585).
       */
      int idDownload = 0;
      DownloadJob curJob;
      
      //下载设计到的类
      ArrayList<DownloadJob> jobs;
      /**
       * Reloads jobs before the redraw it triggers, so every row is bound against the current job
       * list.
       */
      private Runnable mUpdateTimeTask = new Runnable() {
  		@Override
  		public void run() {
  			updataJobs();
  			KLog.d("update", "     mUpdateTimeTask    ");
  			notifyDataSetChanged();
  		}
  	};
  	
  	/**
  	 * Only logs, so a progress change by itself redraws no row; icons change on the next download
  	 * change or bind.
  	 */
  	private Runnable mUpdateTimeProgressTask = new Runnable() {
  		@Override
  		public void run() {
  			KLog.d("update", "     mUpdateTimeProgressTask    ");
  		}
  	};

	/**
	 * Created during construction, so it posts to the looper of the thread that builds the
	 * adapter, and that thread must have a looper.
	 */
	private Handler mHandler = new Handler();
	private ImageLoaderTools imageLoaderTools = MoWangApplition.getInstance()
			.getImageLoaderTools();
	ArrayList<Integer> chapterIds = new ArrayList<Integer>();
	private DownloadManager mDownloadManager = MoWangApplition.getInstance().getDownloadManager();
	
	
    public AlbumDogShitAdapter(Activity context, List datas) {
		super(context, datas);
		mDownloadManager.deregisterDownloadObserver(this);
		mDownloadManager.registerDownloadObserver(this);
		// jobs must be set before the first bind, since initItem iterates it without a null check.
		updataJobs();
	}
	@Override
	public int getLayoutId() {
		return R.layout.album_dogshit;
	}
	
	@Override
	public Holder initHolder(View container) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.name = (TextView) container. findViewById(R.id. name);
		viewHolder.tvContent = (TextView) container. findViewById(R.id. tv_content);
		viewHolder.state = (ImageView) container. findViewById(R.id. state);
		viewHolder.downloadItem = (ImageView) container. findViewById(R.id. download_item);
        viewHolder.bendi= (TextView) container. findViewById(R.id. bendi);
		return viewHolder;
	}
	

	@Override
	public void initItem(View view, final Holder holder, final int position) {
     
			//设置每一个节目的序号，以及名字
        ((ViewHolder)holder).name.setText(mDatas.get(position).getChapterIdx()+"");  //标记节目位置 每一项左侧的数字
        ((ViewHolder)holder).tvContent.setText(mDatas.get(position).getChapterName()+"");  //标记节目内谷 数字右边的文字
        // Each bind walks every unfinished job. idDownload ends up as the track id of the last job
        // with nonzero progress. chapterIds only grows here, but duplicate ids do not change the
        // contains test below.
        for (int i = 0; i < jobs.size(); i++) {
			int progress = jobs.get(i).getProgress();
			if (progress!=0) {  //如果下载进度正常
				idDownload=jobs.get(i).getPlaylistEntry().getTrack().getId();
			}
			chapterIds.add(jobs.get(i).getPlaylistEntry().getTrack().getId());
		}
      //遍历更改item状态
		int chapterId1 = mDatas.get(position).getChapterId();
		// Example: unfinished jobs for tracks 10 (progress 0) and 12 (progress 40) give chapterIds
		// {10, 12} and idDownload 12. Row 12 then shows the downloading icon, row 10 the dowo
		// icon, and row 7 no icon.
		boolean contains = chapterIds.contains(chapterId1);//如果包含下载
		if (contains) {   //如果列表中包含在jobs中
				if (chapterId1==idDownload) {      //当前项正好在下载
					((ViewHolder)holder).downloadItem.setBackgroundResource(R.drawable.downloading);
					((ViewHolder)holder).downloadItem.setVisibility(View.VISIBLE);
				}
				else if (idDownload==585) {
					((ViewHolder)holder).downloadItem.setVisibility(View.GONE);
				}
				else {
					((ViewHolder)holder).downloadItem.setVisibility(View.VISIBLE);
					((ViewHolder)holder).downloadItem.setBackgroundResource(R.drawable.dowo);
				}
		}else {//如果列表不包含
			((ViewHolder)holder).downloadItem.setVisibility(View.GONE);
			}
			
		//该节目已下载到本地时显示本地标记
		DownloadManager downloadManager = MoWangApplition.getInstance()
				.getDownloadManager();
		// A chapter already downloaded shows the local marker and never the job icon, whatever the
		// branches above chose.
		if (downloadManager.hasDownloadChapter(mDatas.get(position).getChapterId())) {
			((ViewHolder)holder).bendi.setVisibility(View.VISIBLE);
			if (((ViewHolder)holder).downloadItem.getVisibility()==View.VISIBLE) {
				((ViewHolder)holder).downloadItem.setVisibility(View.GONE);
			}
		}
		else {
		((ViewHolder)holder).bendi.setVisibility(View.GONE);
		}
		// A recycled row first loses any highlight it had for the chapter played before.
		((ViewHolder)holder).name.setBackgroundResource(R.color.itemscolor);
		((ViewHolder)holder).name.setTextColor(mContext.getResources().getColor(R.color.textcolor));
		//如果播放的时候获取播放item的ID，如果一样，改变字体颜色
		if (MoWangApplition.getInstance().getPlayerEngineInterface()
				.isPlaying()) {
		 // Reached only while the player is playing; the playlist's selected entry is then taken
		 // as the playing one.
		 Track track = MoWangApplition.getInstance().getPlayerEngineInterface()
					.getPlaylist().getSelectedTrack().getTrack();
			int playingTrackId = track.getId();
			int chapterId = mDatas.get(position).getChapterId();
			// Chapter ids and player track ids are compared as one id space, the same assumption
			// the job loop makes with getTrack().getId().
			if (chapterId==playingTrackId) {
				((ViewHolder)holder).name.setBackgroundResource(R.drawable.item_bg);
				((ViewHolder)holder).name.setTextColor(mContext.getResources().getColor(R.color.black));
			}else{
				((ViewHolder)holder).name.setBackgroundResource(R.color.itemscolor);
			}
		}
	}
/**
 * 删除下载任务
 */

	public void deleteAllJobs() {
		// Walks from the end, so indices still to visit stay valid if deleting a job also removes
		// it from this list.
		for (int i = (jobs.size() - 1); i >= 0; i--) {
			DownloadJob downloadJob = jobs.get(i);
			KLog.d("deleteAllJobs", downloadJob.toString());
			deleteJob(downloadJob);
		}
		updataJobs();
		// Clearing chapterIds means no row shows a status icon for the deleted jobs, until a later
		// bind fills it again from the refreshed jobs.
		chapterIds.clear();
		notifyDataSetChanged();
	}
	//根据id删除item
	/**
	 * 
	 * @param id  id为下载歌曲的id。判断是否在所有的id中相等，如果相等删除
	 */
	public void deleteItemJobs(int id) {
		// Deletes every job with that track id, not only the first.
		for (int i = (jobs.size() - 1); i >= 0; i--) {
			DownloadJob downloadJob = jobs.get(i);
			int trackId = downloadJob.getPlaylistEntry().getTrack().getId();
			if (id==trackId) {
				deleteJob(downloadJob);
			}
		}
		// The next bind overwrites this before its check if any remaining job has nonzero
		// progress; otherwise rows with a job hide their icon.
		idDownload=585;
		updataJobs();
		notifyDataSetChanged();
	}
	/**
	 * Only asks the manager to delete; the list and rows are refreshed by the callers
	 * deleteAllJobs and deleteItemJobs afterwards.
	 */
	public void deleteJob(DownloadJob job) {
		mDownloadManager.deleteDownload(job);
	}

	 /**
	  *  更新下载未完成的任务
	  */
	public void updataJobs() {
		// Replaces the reference; the rows read the new list on their next bind, which also
		// fills chapterIds again from it, so a deleted or finished job leaves no id behind.
		jobs = mDownloadManager.getUnCompletedDownloads(); // 获取正在下载和未完成的下载
		chapterIds.clear();
	}

	@Override
	public void onDownloadChanged(DownloadManager manager) {
		// Posts instead of refreshing here, so jobs and the adapter are touched only on mHandler's
		// thread.
		mHandler.post(mUpdateTimeTask);
	}

	@Override
	public void onDownloadProgressChanged(DownloadManager manager, DownloadJob job) {
		curJob = job;
		mHandler.post(mUpdateTimeProgressTask);
	}

	class MyOnClickListener implements android.view.View.OnClickListener{

		private ViewHolder holder;
		private int position;
        
		private MyOnClickListener(int position, ViewHolder holder) {
			this.position=position;
			this.holder=holder;
		}
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id. state :
				break;
			 case R.id.download_item://下载节目
				break;
			default:
				break;
			}
		}
		
	}
	
	/**
	 * Filled by initHolder; initItem casts the base Holder back to this type.
	 */
	public class ViewHolder extends Holder {
    private TextView name;
    private TextView tvContent;
    private ImageView state;
    private ImageView downloadItem;
    private TextView  bendi;
	}
	
	

 private void getDownload(int chapterId) {
		
		RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {

			@Override
			public void onRequest() {

			}

			@Override
			public void onSuccess(String response, String url, int actionId) {
				KLog.d("url  " + url + "  getDownload " + response);

			}

			@Override
			public void onError(VolleyError errorMsg, String url, int actionId) {
				KLog.e(errorMsg + "url " + url);
			}
		};
		ApiManager.getInstance().getDownload(requestListener, chapterId);

	}
 


}
