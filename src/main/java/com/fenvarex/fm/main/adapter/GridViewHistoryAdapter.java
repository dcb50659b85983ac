/*
 * Lists the user's play history: each row shows the album image, chapter name, saved playing
 * progress as text and album name. Deleting a row sends the user and chapter ids as strings to
 * ApiManager.deletePlayhistory and, on success, drops that entry from mDatas. Tapping the image
 * resumes playback: MyStartActivity turns the entry into a one-track Album with getAlbum and takes
 * that track's stream and progress. getAlbumDetails then fetches the album's chapters, marks the
 * matching one as the start track and opens PlayerActivity. The album and start index reach the
 * player through the AppData singleton rather than the intent.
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
import com.cynetec.jamendo.db.Database;
import com.cynetec.jamendo.db.DatabaseImpl;
import com.cynetec.jamendo.util.Helper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 历史播放ListViewAdapter
 */
public class GridViewHistoryAdapter extends BaseAdapter<historyPlay.ChapterPlayHistoryBean> {
    /**
     * Filled by getAlbumDetails on a successful reply with the fetched album and its full track
     * list; MyStartActivity uses a local of the same name instead.
     */
    private Album mAlbum;
    /**
     * Last album details parsed in getAlbumDetails; its album's ImgThrice value goes into the
     * player intent.
     */
    private AlbumDetial entity;
    private ImageLoaderTools imageLoaderTools;
    /**
     * Opened in the constructor; used only by getLoadPlay.
     */
    private Database mDatabase;
    private int userId;
    public GridViewHistoryAdapter(Activity context, List datas, int userId) {

        super(context, datas);
        this.userId = userId;
        mDatabase = new DatabaseImpl(context);
        imageLoaderTools = MoWangApplition.getInstance().getImageLoaderTools();
    }

    @Override
    public int getLayoutId() {
        // Shares list_item_history with GridViewAdapter; this adapter also fills the tvgname view,
        // which it makes visible on each bind.
        return R.layout.list_item_history;
    }

    @Override
    public Holder initHolder(View container) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.collection_delete = (Button) container.findViewById(R.id.collection_delete);
        viewHolder.tvAlbumItemTitle = (TextView) container.findViewById(R.id.tvCity);
        viewHolder.tvAlbumItemNumber = (TextView) container.findViewById(R.id.tvCode);
        viewHolder.tvgname = (TextView) container.findViewById(R.id.tvgname);
        viewHolder.ivAlbumImage = (ImageView) container.findViewById(R.id.ItemImage);
        return viewHolder;
    }

    @Override
    public void initItem(View view, Holder holder, final int position) {

        // Any exception thrown while binding is caught here, ending binding for this row at the
        // failing step without reaching the caller.
        try {
            String imgTwice = mDatas.get(position).getAlbum().getImgTwice();
            // An album without an image still gets its row bound; a null uri empties the image view.
            imageLoaderTools.displayImage(imgTwice, ((ViewHolder) holder).ivAlbumImage);
            ((ViewHolder) holder).tvAlbumItemTitle.setText("" + mDatas.get(position).getChapterName());
            // The entry's playing progress is turned into display text by Helper.secondsToString
            // for the second line.
            String time = Helper.secondsToString(mDatas.get(position).getPlayingProgress());
            ((ViewHolder) holder).tvAlbumItemNumber.setText(time);
            ((ViewHolder) holder).tvgname.setVisibility(View.VISIBLE);
            ((ViewHolder) holder).tvgname.setText("" + mDatas.get(position).getAlbum().getAlbumName());
            ((ViewHolder) holder).collection_delete.setVisibility(mDatas.get(position).isDelete() ? View.VISIBLE : View.GONE);
            ((ViewHolder) holder).collection_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chapter id is read at click time and, like userId, sent as a string.
                    int chapterId = mDatas.get(position).getChapterId();
                    HistoryDelete("" + userId, "" + chapterId, position);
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
     * Resumes a history entry. getAlbum always builds exactly one track, so index 0 is that
     * entry's chapter. Its stream is matched later against the fetched chapters, and its progress
     * is restored on the match. The detail request asks for page 1 with page size 40.
     */
    public void MyStartActivity(int position) {

        Album mAlbum = getAlbum(mDatas.get(position));
        int albumId = mAlbum.getAlbumId();
        Track mTrack = mAlbum.getTracks()[0];
        String stream = mTrack.getStream();
        int progress = mTrack.getProgress();
        getAlbumDetails(albumId, 40, 1, stream, progress);
    }

    /**
     * Builds a player Album from the entry's album data and replaces its tracks with one Track
     * made from the history entry. The chapter location serves as both url and stream, and the
     * saved playing progress is copied onto the track.
     */
    public Album getAlbum(historyPlay.ChapterPlayHistoryBean data) {
        Album mAlbum = Album.setData(data.getAlbum());
        ArrayList<Track> TrackList = new ArrayList<>();
        Track mTrack = new Track();
        mTrack.setId(data.getChapterId());
        mTrack.setName(data.getChapterName());
        mTrack.setArtistname(data.getAlbum().getArtistName());
        mTrack.setDuration(data.getChapterLong());
        mTrack.setUrl(data.getChapterLocation());
        mTrack.setStream(data.getChapterLocation());
        mTrack.setNumAlbum(data.getChapterIdx());
        mTrack.setProgress(data.getPlayingProgress());
        TrackList.add(mTrack);
        Track[] tracks = TrackList.toArray(new Track[0]);
        mAlbum.setTracks(tracks);
        return mAlbum;
    }

    /**
     * 删除播放历史
     */
    private void HistoryDelete(String userId, String chapters, final int position) {
        // The entry is taken now: by the time the reply comes, other deletes may have moved it.
        final historyPlay.ChapterPlayHistoryBean entry = mDatas.get(position);
        // On success the entry captured at click time is removed by object and the list redrawn;
        // on error only a failure toast is shown and mDatas is kept.
        RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {
            @Override
            public void onRequest() {

            }

            @Override
            public void onSuccess(String response, String url, int actionId) {
                KLog.d("HistoryDelete" + response + "   url   " + url);
                // entry is null only when mDatas held null at that position; List.remove(Object)
                // removes the first equal element and does nothing if it is already gone.
                if (entry != null) {
                    mDatas.remove(entry);
                    GridViewHistoryAdapter.this.notifyDataSetChanged();
                }else{
                    Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(VolleyError errorMsg, String url, int actionId) {
                KLog.e(errorMsg + "     HistoryDelete");
                Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
            }
        };
        ApiManager.getInstance().deletePlayhistory(requestListener, userId, chapters);
    }

    public void getLoadPlay(String playlistName) {
        mDatabase.loadPlaylist(playlistName);
    }

    /**
     * 专辑细节
     */
    private void getAlbumDetails(final int albumId, int pageSize, int pageNumber, final String stream, final int progress) {
        // Only a successful parsed reply builds the track list and opens the player; an
        // unsuccessful reply does nothing and a network error is only logged.
        RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {
            @Override
            public void onRequest() {
            }

            @Override
            public void onSuccess(String response, String url, int actionId) {
                KLog.d("getAlbumDetails" + " url   " + url + response);
                final OkResponse<AlbumDetial> albumDetialOkResponse = new OkResponse<>(mContext, response, AlbumDetial.class);
                if (albumDetialOkResponse.isSuccessed()) {
                    int index = 0;
                    // index stays 0 when no chapter location equals the history stream, so
                    // playIndex is then 0.
                    entity = albumDetialOkResponse.getEntity();
                    AlbumDetial.AlbumEntity album = entity.getAlbum();
                    mAlbum = com.cynetec.jamendo.api.Album.setData(album);
                    List<AlbumDetial.AlbumEntity.ChaptersEntity> chapters = album.getChapters();
                    // Tracks already set by Album.setData, if any, come first; each chapter's
                    // track is appended after them.
                    Track[] existingTracks = mAlbum.getTracks();
                    ArrayList<Track> TrackList = new ArrayList<>();
                    if (existingTracks != null) {
                        TrackList.addAll(Arrays.asList(existingTracks));
                    }
                    // Each chapter is copied onto a new Track. Its length must parse as an int,
                    // and a non-null size as a double, or the parse throws.
                    for (int i = 0; i < chapters.size(); i++) {
                        Chapter chapter = Chapter.setData(chapters.get(i));
                        Track mTrack = new Track();
                        mTrack.setId(chapter.getChapterId());
                        mTrack.setName(chapter.getChapterName());
                        mTrack.setArtistname(mAlbum.getArtist().getArtistName());
                        mTrack.setDuration(Integer.parseInt(chapter.getChapterLong()));
                        mTrack.setUrl(chapter.getChapterLocation());
                        mTrack.setStream(chapter.getChapterLocation());
                        // A missing chapter size becomes 0.
                        mTrack.setSize(chapter.getChapterSize() == null ? 0 : Double.parseDouble(chapter.getChapterSize()));
                        mTrack.setNumAlbum(chapter.getChapterIdx());
                        // Example: if the history stream equals the location of chapters.get(2),
                        // index becomes 2 and only that track gets the saved progress. If several
                        // chapters match, the last one wins.
                        if (chapter.getChapterLocation().equals(stream)) {
                            index = i;
                            mTrack.setProgress(progress);
                        }
                        TrackList.add(mTrack);
                    }
                    Track[] tracks = TrackList.toArray(new Track[0]);
                    mAlbum.setTracks(tracks);
                    Intent intent = new Intent(mContext, PlayerActivity.class);
                    // Activities above an existing PlayerActivity in the task are cleared.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("ImgThrice", entity.getAlbum().getImgThrice());
                    intent.putExtra("albumId", albumId);
                    // The Playlist put in the bundle is newly built with nothing added; the album
                    // and start index go through AppData.playListAlbum and playIndex instead.
                    Playlist playList = new Playlist();
                    AppData mAppData = AppData.getInstance();
                    mAppData.playListAlbum = mAlbum;
                    mAppData.playIndex = index;
                    Bundle b = new Bundle();
                    b.putParcelable("playlist", playList);
                    intent.putExtras(b);
                    mContext.startActivity(intent);
                }
            }

            @Override
            public void onError(VolleyError errorMsg, String url, int actionId) {
                KLog.e(errorMsg + "url " + url);
            }
        };
        // Requests page pageNumber of the album's chapters with pageSize per page; the reply is
        // handled by requestListener above.
        ApiManager.getInstance().getAlbumsDetial(requestListener, albumId, pageSize, pageNumber);
    }

    public class ViewHolder extends Holder {
        private TextView tvAlbumItemTitle;
        private TextView tvAlbumItemNumber;
        private TextView tvgname;
        private ImageView ivAlbumImage;
        private Button collection_delete;
    }

    class MyOnClickListener implements View.OnClickListener {
        private ViewHolder holder;
        private int position;

        private MyOnClickListener(int position, ViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        public void onClick(View v) {
            switch (v.getId()) {

                default:
                    break;
            }
        }
    }
}
