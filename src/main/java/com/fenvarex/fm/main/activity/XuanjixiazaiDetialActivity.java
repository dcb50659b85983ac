/*
 * Lets the user pick ranges of an album's chapters to download. onCreate builds the range titles
 * from the intent's totalRecs and shows them in a multi-choice grid. The download button turns
 * each checked range into a 1-based page index and requests that page. Each reply becomes one
 * Album that holds all of the page's chapters as tracks, and every track goes to the download
 * manager as its own playlist entry.
 */
package com.fenvarex.fm.main.activity;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.http.RequestManager;
import com.android.volley.VolleyError;
import com.fenvarex.fm.MoWangApplition;
import com.fenvarex.fm.R;
import com.fenvarex.fm.entity.AlbumDetial;
import com.fenvarex.fm.manager.ApiManager;
import com.fenvarex.fm.oknet.OkResponse;
import com.fenvarex.fm.utils.KLog;
import com.cynetec.jamendo.api.Album;
import com.cynetec.jamendo.api.PlaylistEntry;
import com.cynetec.jamendo.api.Track;

import java.util.ArrayList;
import java.util.List;

/**
 * 选集下载: the album's chapters in ranges of 30; every chapter of the ticked ranges is queued
 * for download.
 */
public class XuanjixiazaiDetialActivity extends BaseSwipeBackActivity implements View.OnClickListener {
    private int albumId;
    private GridView gvSets;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xuanjixiazai_detial);
        albumId = getIntent().getIntExtra("albumId", 0);
        // 0 when DownloadDetialActivity had no reply yet: then no range is shown.
        int totalRecs = getIntent().getIntExtra("totalRecs", 0);
        // The cover comes from the intent's imgSrc extra, not from a request.
        MoWangApplition.getInstance().getImageLoaderTools().displayImage(getIntent().getStringExtra("imgSrc"),
                (ImageView) findViewById(R.id.iv_album_hearder));
        List<String> titleViewList = new ArrayList<String>();
        // Example: totalRecs 75 gives 1-30, 31-60 and 61-75, because Math.min cuts only the last
        // range short. A multiple of 30, such as 60, gives two full ranges.
        for (int startNumber = 1; startNumber <= totalRecs; startNumber += 30) {
            titleViewList.add(startNumber + "-" + Math.min(startNumber + 29, totalRecs));
        }
        gvSets = (GridView) findViewById(R.id.gv_sets);
        // Multiple choice lets several ranges stay checked at once; onClick reads them back by
        // position.
        gvSets.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        gvSets.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, titleViewList));
        findViewById(R.id.iv_title_close).setOnClickListener(this);
        findViewById(R.id.download).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_close:
                finish();
                break;
            case R.id.download:
                // Positions that were never touched are absent from this array and read as false.
                SparseBooleanArray checked = gvSets.getCheckedItemPositions();
                // Each checked range sends its own request, so replies may arrive in any order,
                // each queuing its own tracks and showing its own toast. With nothing checked, no
                // request is made.
                for (int i = 0; i < gvSets.getCount(); i++) {
                    if (checked.get(i)) {
                        // Range i holds the chapters of page i + 1 at 30 per page.
                        downloadPage(albumId, 30, i + 1);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Loads one page of chapters and queues each of them, built as ItemFragment builds its tracks.
     */
    private void downloadPage(int albumId, int pageSize, int pageIndex) {
        RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {

            @Override
            public void onSuccess(String t, String url, int actionId) {
                KLog.d("downloadPage " + t + "url  " + url);
                OkResponse<AlbumDetial> response = new OkResponse<>(XuanjixiazaiDetialActivity.this, t, AlbumDetial.class);
                if (response.isSuccessed()) {
                    AlbumDetial.AlbumEntity albumEntity = response.getEntity().getAlbum();
                    // One Album is built per reply and then shared by every entry of this page.
                    Album album = Album.setData(albumEntity);
                    List<Track> tracks = new ArrayList<Track>();
                    // Tracks are copied from the chapters field by field; the artist comes from
                    // the album, not the chapter.
                    for (AlbumDetial.AlbumEntity.ChaptersEntity chapter : albumEntity.getChapters()) {
                        Track track = new Track();
                        track.setId(chapter.getChapterId());
                        track.setName(chapter.getChapterName());
                        track.setArtistname(albumEntity.getArtistName());
                        // chapterLong arrives as a string and is parsed to an int for the
                        // duration.
                        track.setDuration(Integer.parseInt(chapter.getChapterLong()));
                        // The chapter location serves as both the download URL and the stream
                        // address.
                        track.setUrl(chapter.getChapterLocation());
                        track.setStream(chapter.getChapterLocation());
                        // A missing chapter size becomes 0.
                        track.setSize(chapter.getChapterSize() == null ? 0 : Double.parseDouble(chapter.getChapterSize()));
                        track.setNumAlbum(chapter.getChapterIdx());
                        tracks.add(track);
                    }
                    // The album receives the whole page of tracks before any entry is queued, so
                    // each entry's album already lists every track of the page.
                    album.setTracks(tracks.toArray(new Track[0]));
                    for (Track track : tracks) {
                        // Each track gets its own entry, so a page of 30 chapters queues 30
                        // downloads.
                        PlaylistEntry entry = new PlaylistEntry();
                        entry.setAlbum(album);
                        entry.setTrack(track);
                        MoWangApplition.getInstance().getDownloadManager().download(entry);
                    }
                    // The toast appears once per successful page, not once per track.
                    Toast.makeText(XuanjixiazaiDetialActivity.this, "已经添加到下载列表", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onRequest() {

            }

            // A failed page is only logged, and the user sees no toast for it.
            @Override
            public void onError(VolleyError errorMsg, String url, int actionId) {
                KLog.e(errorMsg + "url " + url);
            }
        };
        ApiManager.getInstance().getAlbumsDetial(requestListener, albumId, pageSize, pageIndex);
    }
}
