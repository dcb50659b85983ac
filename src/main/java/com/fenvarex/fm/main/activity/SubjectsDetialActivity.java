/*
 * Shows one subject, fetched by the id passed in the launching intent. onCreate wires the back,
 * share and play-icon buttons, binds an empty album list to the list view, and then requests the
 * subject details. When the request succeeds, the response fills the header views, stores the
 * subject for sharing, and appends its albums to the shared list before notifying the adapter.
 * Tapping an album opens the album screen with that album's id. The rotating play icon opens the
 * player for the current track or, failing that, for the album saved in shared preferences.
 */
package com.fenvarex.fm.main.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.http.RequestManager;
import com.android.volley.VolleyError;
import com.fenvarex.fm.MoWangApplition;
import com.fenvarex.fm.R;
import com.fenvarex.fm.entity.SubjectDetial;
import com.fenvarex.fm.main.adapter.AlbumDetialAdapter;
import com.fenvarex.fm.manager.ApiManager;
import com.fenvarex.fm.oknet.OkResponse;
import com.fenvarex.fm.utils.CircleImageView;
import com.fenvarex.fm.utils.ImageLoaderTools;
import com.fenvarex.fm.utils.KLog;
import com.cynetec.jamendo.api.Album;

import java.util.ArrayList;
import java.util.List;

public class SubjectsDetialActivity extends BaseSwipeBackActivity {

    private int subjectId;
    private ImageView ivBack, ivShare;
    private ImageView ivAlbumImgTwice;
    private TextView tvAlbumTitle,tvAlbumPlayNumber;
    private TextView tvAlbumDesc;
    private AlbumDetialAdapter albumDetialAdapter;
    private List<SubjectDetial.SubjectEntity.AlbumsEntity> albumsEntityList;
    private ImageLoaderTools imageLoaderTools;
    private CircleImageView playImageView;
    private Animation operatingAnim;

    private ListView lvAlbumDetial;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_detial);
        Intent intent = getIntent();
        // If the extra is missing this yields 0, and that 0 is still sent as the subject id in the
        // request at the end of onCreate.
        subjectId = intent.getIntExtra("subjectId", 0);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivShare = (ImageView) findViewById(R.id.iv_share);
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare();
            }
        });
        ivAlbumImgTwice = (ImageView) findViewById(R.id.iv_album_imgTwice);
        tvAlbumTitle = (TextView) findViewById(R.id.tv_album_title);
        tvAlbumPlayNumber = (TextView) findViewById(R.id.tv_album_play_number);
        tvAlbumDesc = (TextView) findViewById(R.id.tv_album_desc);
        lvAlbumDetial = (ListView) findViewById(R.id.lv_album_detial);
        lvAlbumDetial.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //打开专辑详情
                SubjectDetial.SubjectEntity.AlbumsEntity albumsEntity = albumsEntityList.get(position);
                // The position indexes albumsEntityList directly. This works because the adapter
                // was built on this same list instance, so rows and list entries stay aligned.
                int  albumId = albumsEntity.getAlbumId();
                Intent intent = new Intent();
                intent.putExtra("albumId", albumId);
                intent.setClass(SubjectsDetialActivity.this, ALbumDetialActivity.class);
                startActivity(intent);
            }
        });
        // The list is created once and handed to the adapter. Later updates must change this
        // instance, as onSuccess does with addAll, rather than replace it, or the adapter would
        // keep showing the old list.
        albumsEntityList = new ArrayList<SubjectDetial.SubjectEntity.AlbumsEntity>();
        albumDetialAdapter = new AlbumDetialAdapter(this, albumsEntityList);
        lvAlbumDetial.setAdapter(albumDetialAdapter);
        imageLoaderTools = MoWangApplition.getInstance().getImageLoaderTools();
        playImageView = (CircleImageView) findViewById(R.id.iv_play_ico);
        playImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    Intent intent = new Intent();
                    // Any failure along this chain, for example when the playlist has no selected
                    // track, throws, and the catch below turns that into the saved-album fallback.
                    Album album = MoWangApplition.getInstance().getPlayerEngineInterface().getPlaylist().getSelectedTrack().getAlbum();
                    String albumCover = album.getAlbumCover();
                    int albumId = album.getAlbumId();
                    intent.putExtra("albumId", albumId);
                    intent.putExtra("ImgThrice", albumCover);
                    KLog.d("ImgThrice",albumCover);
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setClass(SubjectsDetialActivity.this, PlayerActivity.class);
                    startActivity(intent);
                }catch (Exception e){
                    // 没有正在播放的曲目时，使用上次保存的专辑信息
                    SharedPreferences share = getSharedPreferences(
                            "MAP_SHARE_LOGIN_TAG", Context.MODE_PRIVATE);
                    // Reads the last album stored in this preference file. When none was stored,
                    // the player receives an empty cover string and album id 0.
                    String ImgThrice = share.getString("ImgThrice", "");
                    int albumId = share.getInt("albumId", 0);
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.putExtra("albumId", albumId);
                    intent.putExtra("ImgThrice", ImgThrice);
                    intent.setClass(SubjectsDetialActivity.this, PlayerActivity.class);
                    startActivity(intent);

                }

            }
        });
        // Loaded once here; onResume starts it and onConfigurationChanged restarts it.
        operatingAnim = AnimationUtils.loadAnimation(this, R.anim.tip);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);

        getSubjectsDetails(subjectId);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (operatingAnim != null && playImageView != null) {
            // Only an animation that has already started is restarted, so a configuration change
            // does not make a stopped icon spin.
            if (operatingAnim.hasStarted()) {
                playImageView.clearAnimation();
                playImageView.startAnimation(operatingAnim);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The icon spins only while the shared player engine reports playing, checked each time
        // the screen comes back to the front.
        if (MoWangApplition.getInstance().getPlayerEngineInterface().isPlaying()) {
            if (operatingAnim != null) {
                playImageView.setVisibility(View.VISIBLE);
                playImageView.startAnimation(operatingAnim);
            }
        } else {
            // Only the animation is cleared here; the icon's visibility is left as it was.
            playImageView.clearAnimation();
        }
    }

    /**
     * Null until the details request succeeds. showShare returns early while it is null, so the
     * share button does nothing before loading finishes.
     */
    SubjectDetial.SubjectEntity subject;

    private void showShare() {
        if (subject == null) {
            return;
        }
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // One link built from subjectId is reused below as the title link, the text suffix, and
        // the page, site and execute URLs.
        String subjecturl = "http://www.share.example/h5/?id="+subjectId;
        // 标题
        oks.setTitle(subject.getSubjectTitle()+"  "+subject.getSubjectDesc()+" . 快快下载魔王FM开始收听吧。下载链接 http://www.share.example");
        // 标题跳转链接
        oks.setTitleUrl(subjecturl);
        // 分享文本
        oks.setText(subject.getSubjectDesc()+"    "+ subjecturl);
        // 分享网络图片
        oks.setImageUrl(subject.getImgThrice());
        // 分享链接
        oks.setUrl(subjecturl);
        // 分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // 分享此内容的网站地址
        oks.setSiteUrl(subjecturl);
        oks.setExecuteUrl(subjecturl);

        // 启动分享GUI
        oks.show(this);
    }

    private void getSubjectsDetails(int subjectId) {
        RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {
            @Override
            public void onRequest() {

            }

            @Override
            public void onSuccess(String response, String url, int action) {
                KLog.d("getSubjectsDetails url  " + url + response);
                // OkResponse parses the JSON body into SubjectDetial. isSuccessed gates every view
                // update, so an unsuccessful response leaves the header and list as laid out.
                OkResponse<SubjectDetial> okResponse = new OkResponse<>(SubjectsDetialActivity.this, response, SubjectDetial.class);
                if (okResponse.isSuccessed()) {
                    SubjectDetial entity = okResponse.getEntity();
                    subject = entity.getSubject();

                    imageLoaderTools.displayImage(subject.getImgThrice(), ivAlbumImgTwice);
                    tvAlbumTitle.setText(subject.getSubjectTitle());
                    // Concatenating with "" turns the count into a string; an int passed to
                    // setText would be read as a resource id.
                    tvAlbumPlayNumber.setText(""+subject.getSubjectViewNumber());
                    tvAlbumDesc.setText(subject.getSubjectDesc());
                    List<SubjectDetial.SubjectEntity.AlbumsEntity> albums = subject.getAlbums();
                    // addAll appends rather than replaces, so the list holds the albums of the one
                    // request issued from onCreate.
                    albumsEntityList.addAll(albums);
                    albumDetialAdapter.notifyDataSetChanged();

                }
            }


            @Override
            public void onError(VolleyError errorMsg, String url, int action) {
                // Errors are only logged; the views keep their layout defaults.
                KLog.e(errorMsg + "url " + url);
            }
        };
        ApiManager.getInstance().getSubjectsDetails(requestListener, subjectId);
    }


}
