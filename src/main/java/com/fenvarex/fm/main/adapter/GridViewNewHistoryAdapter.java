/*
 * Binds play-history entries into rows showing the album cover, chapter name, playing progress as
 * text, album name and a delete button shown per entry. Delete sends a play-history delete for the
 * user and chapter and removes the entry when the reply succeeds. Tapping the cover first builds a
 * one-track Album from the entry to get the album id, stream and saved progress. Then it asks the
 * server for the album's chapters, rebuilds the track list, marks the chapter whose location
 * equals that stream, and stores the album and play index in the AppData singleton. PlayerActivity
 * starts only after these steps.
 */
package com.fenvarex.fm.main.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.http.RequestManager;
import com.android.volley.VolleyError;
import com.fenvarex.fm.MoWangApplition;
import com.fenvarex.fm.R;
import com.fenvarex.fm.base.adapter.BaseAdapter;
import com.fenvarex.fm.common.AppData;
import com.fenvarex.fm.entity.AlbumDetial;
import com.fenvarex.fm.entity.Chapter;
import com.fenvarex.fm.entity.historyPlay;
import com.fenvarex.fm.main.activity.PlayerActivity;
import com.fenvarex.fm.manager.ApiManager;
import com.fenvarex.fm.oknet.OkResponse;
import com.fenvarex.fm.utils.ImageLoaderTools;
import com.fenvarex.fm.utils.KLog;
import com.cynetec.jamendo.api.Album;
import com.cynetec.jamendo.api.Playlist;
import com.cynetec.jamendo.api.Track;
import com.cynetec.jamendo.util.Helper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GridViewNewHistoryAdapter extends BaseAdapter<historyPlay.ChapterPlayHistoryBean> {

    /**
     * Set on each successful album-detail reply; the same object is handed to AppData.
     */
    private Album mAlbum;
    private ImageLoaderTools imageLoaderTools;
    /**
     * The last album-detail response; its third image goes to the player intent.
     */
    private AlbumDetial entity;
    private int userId;

    public GridViewNewHistoryAdapter(Activity context, List datas, int userId) {
        super(context, datas);
        this.userId = userId;
        imageLoaderTools = MoWangApplition.getInstance().getImageLoaderTools();
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_item_new_history;
    }

    @Override
    public Holder initHolder(View view) {
        ViewHolder tempViewHolder = new ViewHolder();
        tempViewHolder.collection_delete = (Button) view.findViewById(R.id.collection_delete);
        tempViewHolder.tvAlbumItemTitle = (TextView) view.findViewById(R.id.tvCity);
        tempViewHolder.tvAlbumItemNumber = (TextView) view.findViewById(R.id.tvCode);
        tempViewHolder.tvgname = (TextView) view.findViewById(R.id.tvgname);
        tempViewHolder.ivAlbumImage = (ImageView) view.findViewById(R.id.ItemImage);
        return tempViewHolder;
    }

    @Override
    public void initItem(View view, Holder holder, final int position) {
        // If any step throws, for example on an entry without an album, the rest of this row's
        // binding is skipped and the exception is dropped.
        try {
            String imgTwice = mDatas.get(position).getAlbum().getImgTwice();
            // An album without an image still gets its row bound; a null uri empties the image view.
            imageLoaderTools.displayImage(imgTwice, ((ViewHolder) holder).ivAlbumImage);
            ((ViewHolder) holder).tvAlbumItemTitle.setText("" + mDatas.get(position).getChapterName());
            // The saved progress is passed through Helper.secondsToString before it is shown in
            // the number view.
            String time = Helper.secondsToString(mDatas.get(position).getPlayingProgress());
            ((ViewHolder) holder).tvAlbumItemNumber.setText(time);
            ((ViewHolder) holder).tvgname.setVisibility(View.VISIBLE);
            ((ViewHolder) holder).tvgname.setText("" + mDatas.get(position).getAlbum().getAlbumName());
            ((ViewHolder) holder).collection_delete.setVisibility(mDatas.get(position).isDelete() ? View.VISIBLE : View.GONE);
            ((ViewHolder) holder).collection_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int chapterId = mDatas.get(position).getChapterId();
                    // The user and chapter ids are turned into strings because deletePlayhistory
                    // takes strings.
                    HistoryDelete(userId + "", chapterId + "", position);
                }
            });

            ((ViewHolder) holder).ivAlbumImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyStartActivity(position);
                }
            });

        } catch (Exception e) {
        }

    }

    /**
     * Uses a local album that hides the field of the same name. Index 0 always exists because
     * getAlbum adds exactly one track.
     */
    public void MyStartActivity(int position) {
        Album mAlbum = getAlbum(mDatas.get(position));
        int albumId = mAlbum.getAlbumId();
        Track track = mAlbum.getTracks()[0];
        String stream = track.getStream();
        int progress = track.getProgress();
        // 获取当前专辑的数据，然后打开播放页
        getAlbumDetails(albumId, 40, 1, stream, progress);
    }

    /**
     * Wraps a single history entry as an Album with one Track. Url and stream are both the chapter
     * location, and the saved progress is copied onto the track.
     */
    public Album getAlbum(historyPlay.ChapterPlayHistoryBean mylistbean) {
        Album album;
        album = Album.setData(mylistbean.getAlbum());
        List<Track> tracks = new ArrayList<>();
        Track track = new Track();
        track.setId(mylistbean.getChapterId());
        track.setName(mylistbean.getChapterName());
        track.setArtistname(mylistbean.getAlbum().getArtistName());
        track.setDuration(mylistbean.getChapterLong());
        track.setUrl(mylistbean.getChapterLocation());
        track.setStream(mylistbean.getChapterLocation());
        track.setNumAlbum(mylistbean.getChapterIdx());
        track.setProgress(mylistbean.getPlayingProgress());
        tracks.add(track);
        album.setTracks(tracks.toArray(new Track[] {}));
        return album;
    }

    /**
     * Same pattern as the collection delete: the request goes out now and the list changes only in
     * the success callback.
     */
    private void HistoryDelete(String userId, String chapters, final int position) {
        // The entry is taken now: by the time the reply comes, other deletes may have moved it.
        final historyPlay.ChapterPlayHistoryBean entry = mDatas.get(position);
        RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {
            @Override
            public void onRequest() {
            }

            @Override
            public void onSuccess(String response, String url, int actionId) {
                KLog.d("HistoryDelete" + response + "   url   " + url);
                // The entry was taken before the request, so removal by object still hits it after
                // other rows are removed.
                if (null != entry) {
                    mDatas.remove(entry);
                    notifyDataSetChanged();
                } else {
                    Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(VolleyError errorMsg, String url, int actionId) {
                KLog.e(errorMsg + "     HistoryDelete");
                Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
            }
        };

        // The chapter id is the only chapter sent, so one request deletes one history row.
        ApiManager.getInstance().deletePlayhistory(requestListener, userId, chapters);
    }

    /**
     * The caller asks for 40 chapters on page 1. If the history chapter is not in that page, no
     * track gets the saved progress and chindex stays 0, so the first chapter becomes the play
     * index.
     */
    private void getAlbumDetails(final int albumId, int pageSize, int pageNumber, final String stream, final int progress) {
        RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {
            @Override
            public void onRequest() {
            }

            @Override
            public void onSuccess(String response, String url, int actionId) {
                KLog.d("getAlbumDetails url   " + url + response);
                OkResponse<AlbumDetial> okResponse = new OkResponse<>(mContext, response, AlbumDetial.class);
                // When the response is not successful, nothing happens: no toast and no player.
                if (okResponse.isSuccessed()) {
                    entity = okResponse.getEntity();
                    List<AlbumDetial.AlbumEntity.ChaptersEntity> chapters;
                    int chindex = 0;
                    AlbumDetial.AlbumEntity album = entity.getAlbum();
                    mAlbum = Album.setData(album);
                    chapters = album.getChapters();
                    // Any tracks Album.setData already produced are kept first, and one track per
                    // returned chapter is appended after them.
                    Track[] existingTracks = mAlbum.getTracks();
                    List<Track> tracks = new ArrayList<>();
                    if (existingTracks != null) {
                        tracks.addAll(Arrays.asList(existingTracks));
                    }
                    for (int i = 0; i < chapters.size(); i++) {
                        Chapter chapter = Chapter.setData(chapters.get(i));
                        Track track = new Track();
                        track.setId(chapter.getChapterId());
                        track.setName(chapter.getChapterName());
                        track.setArtistname(mAlbum.getArtist().getArtistName());
                        // The chapter length is parsed as an int. A non-numeric value throws
                        // NumberFormatException and ends this callback before the player opens.
                        track.setDuration(Integer.parseInt(chapter.getChapterLong()));
                        track.setUrl(chapter.getChapterLocation());
                        track.setStream(chapter.getChapterLocation());
                        // A missing chapter size becomes 0.
                        track.setSize(chapter.getChapterSize() == null ? 0 : Double.parseDouble(chapter.getChapterSize()));
                        track.setNumAlbum(chapter.getChapterIdx());
                        // Chapters are matched by location string, and the stream passed in is the
                        // history entry's chapter location. Example: if the chapter at i = 2
                        // matches, that track gets the saved progress and chindex becomes 2.
                        if (chapter.getChapterLocation().equals(stream)) {
                            track.setProgress(progress);
                            chindex = i;
                        }
                        tracks.add(track);
                    }
                    mAlbum.setTracks(tracks.toArray(new Track[]{}));
                    Intent intent = new Intent(mContext, PlayerActivity.class);
                    // With CLEAR_TOP, an existing PlayerActivity in the task has the activities
                    // above it cleared instead of a new copy being stacked.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("ImgThrice", entity.getAlbum().getImgThrice());
                    intent.putExtra("albumId", albumId);
                    // The playlist in the bundle is newly created and nothing is set on it here;
                    // the album and index travel through AppData.
                    Playlist plist = new Playlist();
                    final AppData data = AppData.getInstance();
                    // Shared state written before startActivity, so it is in place when the player
                    // starts.
                    data.playListAlbum = mAlbum;
                    data.playIndex = chindex;
                    Bundle b = new Bundle();
                    b.putParcelable("playlist", plist);
                    intent.putExtras(b);
                    mContext.startActivity(intent);

                }
            }

            @Override
            public void onError(VolleyError errorMsg, String url, int actionId) {
                // Errors are only logged; the tap has no visible effect.
                KLog.e(errorMsg + "url " + url);
            }
        };

        // Returns at once; the player opens later from the success callback.
        ApiManager.getInstance().getAlbumsDetial(requestListener, albumId, pageSize, pageNumber);

    }

    class MyOnClickListener implements View.OnClickListener {
        private int position;
        private ViewHolder holder;

        private MyOnClickListener(int position, ViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            }

        }
    }

    /**
     * Holds the five row views looked up once in initHolder.
     */
    public class ViewHolder extends BaseAdapter.Holder {
        private TextView tvAlbumItemTitle;
        private TextView tvAlbumItemNumber;
        private TextView tvgname;
        private ImageView ivAlbumImage;
        private Button collection_delete;
    }

}
