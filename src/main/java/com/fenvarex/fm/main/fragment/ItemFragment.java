/*
 * Shows one album's chapters in a grid and lets the user either play a chapter or queue and cancel
 * chapter downloads. init reads albumId and pageIndex from the arguments and binds the adapter to
 * albumDetials. initData then requests up to 30 chapters, and the success callback refills that
 * list and builds mAlbum, whose track array the download methods and the click handler read. A tap
 * opens PlayerActivity through the shared AppData fields or, when isFromDownload is set, toggles
 * that chapter's download. deleteALl, downloadItem and the click handler read mAlbum without a
 * null check, so they belong after the first successful load.
 */
package com.fenvarex.fm.main.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.android.http.RequestManager;
import com.android.volley.VolleyError;
import com.fenvarex.fm.MoWangApplition;
import com.fenvarex.fm.R;
import com.fenvarex.fm.base.fragment.BaseFragment;
import com.fenvarex.fm.common.AppData;
import com.fenvarex.fm.entity.AlbumDetial;
import com.fenvarex.fm.entity.Chapter;
import com.fenvarex.fm.entity.User;
import com.fenvarex.fm.main.activity.PlayerActivity;
import com.fenvarex.fm.main.adapter.AlbumDogShitAdapter;
import com.fenvarex.fm.manager.ApiManager;
import com.fenvarex.fm.oknet.OkResponse;
import com.fenvarex.fm.utils.KLog;
import com.cynetec.jamendo.api.Album;
import com.cynetec.jamendo.api.Playlist;
import com.cynetec.jamendo.api.PlaylistEntry;
import com.cynetec.jamendo.api.Track;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/***
 * 专辑单集
 */
public class ItemFragment extends BaseFragment {
    private GridView gvAlbum;
    private AlbumDogShitAdapter albumDogShitAdapter;
    private AlbumDetial entity;
    private int albumId;
    private int pageIndex;
    /**
     * This is the list object the adapter is built on in init; after that it is only cleared and
     * refilled, so the adapter keeps seeing the current chapters.
     */
    private List<AlbumDetial.AlbumEntity.ChaptersEntity> albumDetials = new ArrayList<>();
    /**
     * Only read and cleared in the load callback.
     */
    private boolean gotoPlayItem = false;
    /**
     * Null until the first successful album-details response.
     */
    private Album mAlbum;
    /**
     * Set to -1 when no user is signed in; it is sent with the details request.
     */
    int userId;
    private boolean fromPlayer = false;
    /**
     * Public switch: when true, grid taps toggle downloads instead of opening the player.
     */
    public boolean isFromDownload = false;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_item;
    }

    /**
     * Clears the checked flag on every track so later taps and downloadAction start from
     * unchecked, then asks the adapter to drop all its jobs.
     */
    public void deleteALl() {
        for (Track track : mAlbum.getTracks()) {
            track.setChecked(false);
        }
        albumDogShitAdapter.deleteAllJobs();
    }

    /**
     * Only the adapter's job for this id is removed; the track's checked flag is left to the
     * caller, and the click handler clears it itself before calling this.
     */
    public void deleteitem(int id) {
        albumDogShitAdapter.deleteItemJobs(id);
    }

    /**
     * Marks every track checked, then enqueues every checked track, so the whole album is queued.
     * Returns false, queuing nothing, while getAlbumDetails has not loaded mAlbum yet.
     */
    public boolean downloadAction() {
        if (mAlbum == null) {
            return false;
        }
        for (int i = 0; i < mAlbum.getTracks().length; i++) {
            Track track = mAlbum.getTracks()[i];
            track.setChecked(true);
        }
        for (int i = 0; i < mAlbum.getTracks().length; i++) {
            Track track = mAlbum.getTracks()[i];
            if (track.isChecked()) {
                PlaylistEntry entry = new PlaylistEntry();
                entry.setAlbum(mAlbum);
                entry.setTrack(track);
                MoWangApplition.getInstance().getDownloadManager().download(entry);
            }

        }
        albumDogShitAdapter.notifyDataSetChanged();
        return true;
    }

    /**
     * @param id 某一个单集下载
     */
    public void downloadItem(int id) {
        // Only the track whose id matches is checked and enqueued. Flags set by earlier calls stay
        // set.
        for (int i = 0; i < mAlbum.getTracks().length; i++) {
            Track track = mAlbum.getTracks()[i];
            if (track.getId() == id)
                track.setChecked(true);
        }
        // Every track whose id matches is enqueued, so tracks sharing an id would queue one entry
        // each.
        for (int i = 0; i < mAlbum.getTracks().length; i++) {
            Track track = mAlbum.getTracks()[i];
            if (track.getId() == id) {
                PlaylistEntry entry = new PlaylistEntry();
                entry.setAlbum(mAlbum);
                entry.setTrack(track);
                MoWangApplition.getInstance().getDownloadManager().download(entry);
            }

        }
        albumDogShitAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initView() {
        gvAlbum = (GridView) rootView.findViewById(R.id.gv_album);
        gvAlbum.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any exception in either branch, such as a tap before mAlbum or entity is loaded,
                // ends in a short toast with the exception text.
                try {

                    if (!isFromDownload) {
                        Intent intent = new Intent(context, PlayerActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("ImgThrice",entity.getAlbum().getImgThrice());
                        intent.putExtra("albumId", albumId);
                        Playlist playlist = new Playlist();
                        AppData appData = AppData.getInstance();
                        // The player reads the album and start index from the AppData singleton;
                        // the Playlist put in the bundle is new and empty.
                        appData.playListAlbum = mAlbum;
                        appData.playIndex = position;
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("playlist", playlist);
                        intent.putExtras(bundle);
                        if (fromPlayer) {
                            Playlist enginePlaylist = MoWangApplition.getInstance()
                                    .getPlayerEngineInterface().getPlaylist();
                            // The loop starts at the engine playlist's current track count, so
                            // only album tracks past that count are appended; with 3 tracks in the
                            // engine and 5 in the album, indexes 3 and 4 are added.
                            for (int i = enginePlaylist.getAllTracks().length; i < mAlbum.getTracks().length; i++) {
                                Track track = mAlbum.getTracks()[i];
                                enginePlaylist.addTrack(track, mAlbum);
                            }
                            // The intent goes back as the hosting activity's result instead of
                            // starting a new activity.
                            getActivity().setResult(Activity.RESULT_OK, intent);
                        }
                        else{
                            startActivity(intent);
                        }
                    } else {
                        // position indexes both albumDetials and mAlbum's track array, so this
                        // branch relies on the two lists being in the same order.
                        AlbumDetial.AlbumEntity.ChaptersEntity chaptersEntity = albumDetials.get(position);
                        int chapterId = chaptersEntity.getChapterId();
                        // The tapped chapter's own checked flag: a tap downloads it, and the next
                        // tap on the same chapter deletes it.
                        Track tapped = mAlbum.getTracks()[position];
                        if (!tapped.isChecked()) {
                            downloadItem(chapterId);
                            View v = view.findViewById(R.id.download_item);
                            v.setBackgroundResource(R.drawable.downloading);
                        }
                        else{
                            tapped.setChecked(false);
                            deleteitem(chapterId);
                            View v = view.findViewById(R.id.download_item);
                            v.setVisibility(View.GONE);
                        }
                    }
                }catch (Exception e){
                    Toast.makeText(context, "数据异常"+ e.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void init() {
        Bundle mBundle = getArguments();
        // Both arguments default to 1 when absent; getArguments must return a bundle here.
        pageIndex = mBundle.getInt("pageIndex", 1);
        albumId = mBundle.getInt("albumId", 1);
        // gvAlbum is assigned in initView, so that must have run before the adapter is attached
        // here.
        albumDetials = new ArrayList<>();
        albumDogShitAdapter =new AlbumDogShitAdapter(context, albumDetials);
        gvAlbum.setAdapter(albumDogShitAdapter);
    }

    @Override
    protected void initData() {
        if (User.getUserInfo(getActivity()) == null)
            userId = -1;
        else
            userId = User.getUserInfo(getActivity()).getSession().getUserId();
        // Requests page pageIndex with 30 chapters per page for the current user or -1.
        getAlbumDetails(albumId, 30, pageIndex, userId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the grid each time the fragment resumes.
        albumDogShitAdapter.notifyDataSetChanged();
    }

    /***
     * 获取专辑详情
     */
    private void getAlbumDetails(int id, int pageSize, int pageindex, int userid) {
        RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {
            @Override
            public void onRequest() {

            }

            @Override
            public void onSuccess(String response, String url, int actionId) {
                KLog.d("getAlbumDetails " + response + "url  " + url);
                OkResponse<AlbumDetial> okResponse = new OkResponse<>(
                        context, response, AlbumDetial.class);
                // Responses that fail the success check leave the grid and mAlbum unchanged.
                if (okResponse.isSuccessed()) {
                    try {
                        entity = okResponse.getEntity();
                        AlbumDetial.AlbumEntity albumEntity = entity.getAlbum();
                        mAlbum = Album.setData(albumEntity);
                        List<AlbumDetial.AlbumEntity.ChaptersEntity> chaptersEntities = albumEntity.getChapters();
                        // The list is refilled in place rather than replaced, because the adapter
                        // holds this same object.
                        albumDetials.clear();
                        albumDetials.addAll(chaptersEntities);
                        albumDogShitAdapter.notifyDataSetChanged();
                        // Tracks already set by Album.setData are kept first, and one Track per
                        // chapter is appended after them.
                        com.cynetec.jamendo.api.Track[] existingTracks = mAlbum.getTracks();
                        ArrayList<com.cynetec.jamendo.api.Track> trackArrayList = new ArrayList<>();
                        if (existingTracks != null && existingTracks.length != 0)
                            trackArrayList.addAll(Arrays.asList(existingTracks));
                        for (int i = 0; i < chaptersEntities.size(); i++) {
                            Chapter chapter = Chapter.setData(chaptersEntities.get(i));
                            com.cynetec.jamendo.api.Track chapterTrack = new com.cynetec.jamendo.api.Track();
                            chapterTrack.setId(chapter.getChapterId());
                            chapterTrack.setName(chapter.getChapterName());
                            chapterTrack.setArtistname(mAlbum.getArtist().getArtistName());
                            // chapterLong must be a decimal integer string; a non-numeric value
                            // throws, the catch below shows a toast, and mAlbum keeps the tracks
                            // it had because setTracks is never reached, although the grid already
                            // shows the new chapters.
                            if (chapter.getChapterLong()==null){
                                chapterTrack.setDuration(0);
                            }
                            else{
                                chapterTrack.setDuration(Integer.parseInt(chapter.getChapterLong()));
                            }
                            chapterTrack.setUrl(chapter.getChapterLocation());
                            chapterTrack.setStream(chapter.getChapterLocation());
                            // A missing chapter size becomes 0.
                            chapterTrack.setSize(chapter.getChapterSize() == null ? 0 : Double.parseDouble(chapter.getChapterSize()));
                            chapterTrack.setNumAlbum(chapter.getChapterIdx());
                            trackArrayList.add(chapterTrack);
                        }
                        // The appended list replaces the album's track array in one step.
                        mAlbum.setTracks(trackArrayList.toArray(new com.cynetec.jamendo.api.Track[0]));
                        // The flag is cleared after one successful load.
                        if (gotoPlayItem) {
                            Playlist playlist = MoWangApplition.getInstance().getPlayerEngineInterface()
                                    .getPlaylist();
                            if (playlist != null) {
                                playlist.getSelectedIndex();
                            }
                            gotoPlayItem = false;
                        }
                    }
                    catch (Exception e){
                        Toast.makeText(getActivity(), "数据异常", Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onError(VolleyError errorMsg, String url, int actionId) {
                // Errors are only logged, so mAlbum stays as it was and downloadAction keeps
                // returning false if nothing has loaded yet.
                KLog.e(errorMsg + "url " + url);
            }
        };
        ApiManager.getInstance().getAlbumsDetialNew(requestListener, id, pageSize, pageindex, userid);
    }

}
