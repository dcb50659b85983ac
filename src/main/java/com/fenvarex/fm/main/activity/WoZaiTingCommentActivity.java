/*
 * Shows one of two per-user lists in a grid, chosen by the string extra stored under the
 * WoZaiTingComment key: recent play history or collected albums, each fetched as page 1 with 50
 * items. Each request's success handler refills a list owned by an adapter created in onCreate and
 * re-attaches that adapter to the grid. The title-bar right button toggles a delete mode: it flips
 * isDelete, sets the delete flag on every item of the active list, and attaches a new adapter so
 * the grid redraws. The play icon opens the player for the selected track's album and spins only
 * while the player engine is playing.
 */
package com.fenvarex.fm.main.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.android.http.RequestManager;
import com.android.volley.VolleyError;
import com.fenvarex.fm.MoWangApplition;
import com.fenvarex.fm.R;
import com.fenvarex.fm.entity.MyCollection;
import com.fenvarex.fm.entity.User;
import com.fenvarex.fm.entity.historyPlay;
import com.fenvarex.fm.main.adapter.GridViewNewAdapter;
import com.fenvarex.fm.main.adapter.GridViewNewHistoryAdapter;
import com.fenvarex.fm.manager.ApiManager;
import com.fenvarex.fm.oknet.OkResponse;
import com.fenvarex.fm.utils.CircleImageView;
import com.fenvarex.fm.utils.KLog;
import com.cynetec.jamendo.api.Album;

import java.util.ArrayList;
import java.util.List;

public class WoZaiTingCommentActivity extends BaseSwipeBackActivity {

    /**
     * Key of the intent extra that picks the list; onCreate compares its value with
     * TVLISTENRECENTLY and TVMYCOLLECTION.
     */
    public static final String WoZaiTingComment = "wozaitingcomment";
    public static final String TVLISTENRECENTLY = "tvlistenrecently";
    public static final String TVMYCOLLECTION = "tvmycollection";
    public static final String TVNATIVEPLACE = "tvnativeplace";
    private CircleImageView playImageView;
    private Animation operatingAnim;
    private GridView gridWozaitingComment;
    private Button titleBarLeftMenu;
    private TextView tvTitle;
    private List<historyPlay.ChapterPlayHistoryBean> historyBean;//最近播放数据集合
    private List<MyCollection.CollHistoryEntity.AlbumCollHistoryEntity> collections;//我的收藏数据集合
    private GridViewNewAdapter collectionAdapter;//我的收藏适配器
    private GridViewNewHistoryAdapter historyAdapter;//最近播放适配器
    /**
     * Value of that extra, read in onCreate and checked again by the manage button to choose which
     * list to toggle.
     */
    private String stringExtra;
    private Button titleBarRightMenu;
    /**
     * True while the items are flagged for deletion; one flag serves both lists, since only one
     * list is shown per screen.
     */
    private boolean isDelete = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wo_zai_ting_comment);
		
         // Null when no user is stored; in that case the loads at the end of onCreate are skipped
         // and both lists stay empty.
         final User userInfo = User.getUserInfo(this);
         // Declared final so the click listeners below can read it. With no stored user the lists
         // stay empty, so the adapters never use the 0.
         final int userId = userInfo == null ? 0 : userInfo.getSession().getUserId();
        playImageView = (CircleImageView) findViewById(R.id.iv_play_ico);
        playImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                // The album comes from the playlist's selected track; its cover and id are
                // forwarded to the player under the same keys the player screen is given
                // elsewhere.
                Album album = MoWangApplition.getInstance().getPlayerEngineInterface().getPlaylist().getSelectedTrack().getAlbum();
                String albumCover = album.getAlbumCover();
                int albumId = album.getAlbumId();
                intent.putExtra("albumId", albumId);
                intent.putExtra("ImgThrice", albumCover);
                KLog.d("ImgThrice",albumCover);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setClass(WoZaiTingCommentActivity.this, PlayerActivity.class);
                startActivity(intent);
            }
        });
        // Loaded once; onResume starts or clears it, and onConfigurationChanged restarts it only
        // if it had started.
        operatingAnim = AnimationUtils.loadAnimation(this, R.anim.tip);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);

        gridWozaitingComment = (GridView) findViewById(R.id.grid_wozaiting_comment);
        titleBarLeftMenu = (Button) findViewById(R.id.title_bar_left_menu);
		titleBarLeftMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitle = (TextView) findViewById(R.id.tv_title);
         titleBarRightMenu = (Button) findViewById(R.id.title_bar_right_menu);
        // "管理" and "完成" label the two states of delete mode; the label always changes together
        // with isDelete.
        titleBarRightMenu.setText("管理");
        titleBarRightMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Any value other than TVLISTENRECENTLY falls through to the collection branch.
                if(stringExtra.equals(TVLISTENRECENTLY)){
                                        if(! isDelete){
                                            isDelete = true;
                                            titleBarRightMenu.setText("完成");
                                            // Every history item gets the same flag, so the
                                            // adapter sees one uniform state across the whole
                                            // list.
                                            for (int i = 0; i < historyBean.size(); i++) {
                                                historyPlay.ChapterPlayHistoryBean chapterPlayHistoryBean = historyBean.get(i);
                                                chapterPlayHistoryBean.setDelete(true);
                                            }

                                        }else{

                                            isDelete = false;
                                            titleBarRightMenu.setText("管理");
                                            for (int i = 0; i < historyBean.size(); i++) {
                                                historyPlay.ChapterPlayHistoryBean chapterPlayHistoryBean = historyBean.get(i);
                                                chapterPlayHistoryBean.setDelete(false);
                                            }

                                        }
                                        //最近播放
                                    historyAdapter = new GridViewNewHistoryAdapter(WoZaiTingCommentActivity.this, historyBean, userId);
                                    // A new adapter over the same list is attached, which makes
                                    // the grid rebuild every cell with the updated flags.
                                    gridWozaitingComment.setAdapter(historyAdapter);

                                }else{
                                    //我的收藏

                                    if(! isDelete){
                                        isDelete = true;
                                        titleBarRightMenu.setText("完成");
                                        for (int i = 0; i < collections.size(); i++) {
                                            MyCollection.CollHistoryEntity.AlbumCollHistoryEntity albumCollHistoryEntity = collections.get(i);
                                            albumCollHistoryEntity.setDelete(true);
                                        }

                                    }else{
                                        isDelete = false;
                                        titleBarRightMenu.setText("管理");
                                        for (int i = 0; i < collections.size(); i++) {
                                            MyCollection.CollHistoryEntity.AlbumCollHistoryEntity albumCollHistoryEntity = collections.get(i);
                                            albumCollHistoryEntity.setDelete(false);
                                        }

                                    }

                                    // Same rebuild for collections: a fresh adapter over the
                                    // unchanged list instance forces the grid to redraw with the
                                    // new delete flags.
                                    collectionAdapter = new GridViewNewAdapter(WoZaiTingCommentActivity.this, collections, userId);
                                    gridWozaitingComment.setAdapter(collectionAdapter);

                                }

            }
        });



        // The lists are created before any request and passed to the adapters. The success
        // handlers clear and refill these same instances, so the adapters always read current
        // data.
        collections = new ArrayList<>();
        historyBean = new ArrayList<>();
        collectionAdapter = new GridViewNewAdapter(this, collections,  userId);
        historyAdapter = new GridViewNewHistoryAdapter(this, historyBean,  userId);

        Intent intent = getIntent();
        // Read in onCreate, before any click can reach the manage button, which depends on this
        // value.
        stringExtra = intent.getStringExtra(WoZaiTingComment);

        if(userInfo != null) {
            if(stringExtra.equals(TVLISTENRECENTLY)){
                //最近播放
                tvTitle.setText("最近收听");
                // Requests page 1 with a page size of 50, so only the first 50 history entries the
                // server returns are shown.
                getPlayhistory(userInfo.getSession().getUserId(), 50, 1);
            }else if(stringExtra.equals(TVMYCOLLECTION)){
                //我的收藏
                tvTitle.setText("我的收藏");
                // Same paging for collections: page 1, page size 50.
                getCollection(userInfo.getSession().getUserId(), 50, 1);
            }
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Shows and spins the icon while playing; otherwise the else branch hides it and stops the
        // animation.
        if (MoWangApplition.getInstance().getPlayerEngineInterface().isPlaying()) {
            if (operatingAnim != null) {
                playImageView.setVisibility(View.VISIBLE);
                playImageView.startAnimation(operatingAnim);
            }
        } else {
            playImageView.setVisibility(View.GONE);
            playImageView.clearAnimation();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (operatingAnim != null && playImageView != null) {
            // A started animation is restarted after a configuration change; a stopped one stays
            // stopped.
            if (operatingAnim.hasStarted()) {
                playImageView.clearAnimation();
                playImageView.startAnimation(operatingAnim);
            }
        }
    }



    /**
     * 我的收藏
     */
    private void getCollection(int userId, int pageSize, int pageNumber) {
        RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {
            @Override
            public void onRequest() {

            }

            @Override
            public void onSuccess(String response, String url, int action) {
                KLog.d("getCollection" + response + "   url   " + url);
                OkResponse<MyCollection> okResponse = new OkResponse<>(WoZaiTingCommentActivity.this, response, MyCollection.class);
                if (okResponse.isSuccessed()) {
                    MyCollection taskEntity = okResponse.getEntity();
                    MyCollection.CollHistoryEntity collHistory = taskEntity.getCollHistory();
                    List<MyCollection.CollHistoryEntity.AlbumCollHistoryEntity> albumCollHistory = collHistory.getAlbumCollHistory();

                    // Clearing before addAll makes a repeated load replace the grid contents
                    // instead of appending to them.
                    collections.clear();
                    collections.addAll(albumCollHistory);
                    // Attaching the adapter again, rather than calling notifyDataSetChanged, makes
                    // the grid redraw from the refilled list.
                    gridWozaitingComment.setAdapter(collectionAdapter);

                }


            }

            @Override
            public void onError(VolleyError errorMsg, String url, int action) {
                // Failures are only logged; the grid keeps whatever it showed before.
                KLog.e("" + errorMsg);
            }
        };
        ApiManager.getInstance().collectionList(requestListener, userId, pageSize, pageNumber);
    }

    /**
     * 最近播放
     */
    private void getPlayhistory(int userId, int pageSize, int pageNumber) {
        RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {
            @Override
            public void onRequest() {

            }

            @Override
            public void onSuccess(String response, String url, int action) {
                KLog.d("getPlayhistory" + response + "   url   " + url);
                OkResponse<historyPlay> okResponse = new OkResponse<>(WoZaiTingCommentActivity.this, response, historyPlay.class);

                if (okResponse.isSuccessed()) {
                    historyPlay historyPlay = okResponse.getEntity();
                    List<historyPlay.ChapterPlayHistoryBean> chapterPlayHistory = historyPlay.getChapterPlayHistory();
                    // Cleared before refilling so that reloading history replaces the entries
                    // rather than duplicating them.
                    historyBean.clear();
                    historyBean.addAll(chapterPlayHistory);
                    gridWozaitingComment.setAdapter(historyAdapter);

                }


            }

            @Override
            public void onError(VolleyError errorMsg, String url, int action) {
                // Logged only; the history grid is left unchanged on error.
                KLog.e("" + errorMsg);
            }
        };
        // Arguments pass through unchanged from onCreate: the stored user's id, page size 50 and
        // page number 1.
        ApiManager.getInstance().playhistory(requestListener, userId, pageSize, pageNumber);
    }
}
