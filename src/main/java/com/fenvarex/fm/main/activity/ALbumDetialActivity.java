/*
 * Shows one album. The intent's albumId drives a single request for the first 30 chapters, and its
 * reply fills the header views and creates one tab per 30-chapter page. Each tab is an
 * ItemFragment given the album id and its 1-based page index, so it can fetch its own chapters.
 * The download button passes albumId on to DownloadDetialActivity. titleViewList must be filled
 * before the pager adapter is set, because the adapter reads both its count and its titles from
 * that list.
 */
package com.fenvarex.fm.main.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.http.RequestManager;
import com.android.volley.VolleyError;
import com.fenvarex.fm.MoWangApplition;
import com.fenvarex.fm.R;
import com.fenvarex.fm.entity.AlbumDetial;
import com.fenvarex.fm.main.fragment.ItemFragment;
import com.fenvarex.fm.manager.ApiManager;
import com.fenvarex.fm.oknet.OkResponse;
import com.fenvarex.fm.utils.GaussianBlur;
import com.fenvarex.fm.utils.ImageLoaderTools;
import com.fenvarex.fm.utils.KLog;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import com.viewpagerindicator.TabPageIndicator;

/**
 * 专辑详情: the album's header and its chapters in tabs of 30; tapping a chapter plays the album.
 */
public class ALbumDetialActivity extends BaseSwipeBackActivity implements View.OnClickListener {
    private ImageView ivAlbumHearder;
    private ImageView ivBackImage;
    private TextView tvTitle, tvName, tvSets, tvContent, tvCateroItemPlayNumber;
    /**
     * Filled once by InitPage, then read by the pager adapter for its count and titles.
     */
    private List<String> titleViewList = new ArrayList<String>();
    private int albumId;
    private ImageLoaderTools imageLoaderTools;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_detial);
        // If the extra is missing, albumId is 0, and that 0 is still sent in the request.
        albumId = getIntent().getIntExtra("albumId", 0);
        imageLoaderTools = MoWangApplition.getInstance().getImageLoaderTools();
        ivAlbumHearder = (ImageView) findViewById(R.id.iv_album_hearder);
        ivBackImage = (ImageView) findViewById(R.id.iv_back_image);
        tvCateroItemPlayNumber = (TextView) findViewById(R.id.tv_catero_play_number);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvSets = (TextView) findViewById(R.id.tv_sets);
        tvContent = (TextView) findViewById(R.id.tv_content);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_download).setOnClickListener(this);
        // The 30 must match the 30 chapters each ItemFragment page loads.
        getAlbumDetails(albumId, 30, 1);
    }

    /**
     * Fetches one page of album detail. On a successful parse, the header and the tab set are both
     * built from the same reply; a failure is only logged and leaves the screen without tabs.
     */
    private void getAlbumDetails(int albumId, int pageSize, int pageIndex) {
        RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {

            @Override
            public void onSuccess(String t, String url, int actionId) {
                KLog.d("getAlbumDetails " + t + "url  " + url);
                OkResponse<AlbumDetial> response = new OkResponse<>(ALbumDetialActivity.this, t, AlbumDetial.class);
                // A reply that parses but is not marked successful is ignored, which leaves the
                // header empty.
                if (response.isSuccessed()) {
                    AlbumDetial en = response.getEntity();
                    initData(en.getAlbum());
                    InitPage(en.getPage());
                }
            }

            @Override
            public void onRequest() {

            }

            @Override
            public void onError(VolleyError errorMsg, String url, int actionId) {
                KLog.e(errorMsg + "url " + url);
            }
        };
        ApiManager.getInstance().getAlbumsDetial(requestListener, albumId, pageSize, pageIndex);
    }

    /**
     * One tab per 30 chapters, titled as DownloadDetialActivity titles them: "1-30", "31-60", …,
     * the last ending at totalRecs.
     */
    public void InitPage(AlbumDetial.PageEntity page) {
        // Example: totalRecs 75 with pageCount 3 gives the tabs 1-30, 31-60 and 61-75, since only
        // the last tab ends at totalRecs.
        int pageCount = page.getPageCount();
        for (int i = 0; i < pageCount; i++) {
            int startNumber = i * 30 + 1;
            int endNumber = i == pageCount - 1 ? page.getTotalRecs() : startNumber + 29;
            // The range is wrapped in three backspace characters on each side, and the adapter
            // returns the string exactly as stored.
            titleViewList.add("\b\b\b" + startNumber + "-" + endNumber + "\b\b\b");
        }
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // The adapter is created only after the loop, so getCount already sees every title.
        pager.setAdapter(new TabPageIndicatorAdapter(getSupportFragmentManager()));
        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
        // The indicator is made visible only here, once there are tabs to show.
        indicator.setVisibility(View.VISIBLE);
        indicator.setViewPager(pager);
    }

    public void initData(AlbumDetial.AlbumEntity albumt) {
        // imgSrc fills the cover view directly; imgThrice, when present, is blurred and becomes
        // the backdrop.
        imageLoaderTools.displayImage(albumt.getImgSrc(), ivAlbumHearder);
        if (albumt.getImgThrice() != null) {
            imageLoaderTools.loadImage(albumt.getImgThrice(), new SimpleImageLoadingListener() {
                // View.setBackground exists only from API 16, so the annotation marks this
                // callback as needing that level.
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (loadedImage != null) {
                        // A null bitmap skips the blur and leaves the backdrop unchanged.
                        ivBackImage.setBackground(GaussianBlur.BoxBlurFilter(loadedImage));
                    }
                }
            });
        }
        // Numbers are turned into strings first, because TextView.setText(int) would read them as
        // resource ids.
        tvCateroItemPlayNumber.setText(albumt.getPlayNumber() + "");
        tvTitle.setText(albumt.getAlbumName());
        tvName.setText(albumt.getArtistName());
        tvSets.setText(albumt.getAlbumChapter() + "");
        tvContent.setText(albumt.getAlbumDesc());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_download:
                // Passes on the same albumId this screen received, including 0.
                Intent intent = new Intent(ALbumDetialActivity.this, DownloadDetialActivity.class);
                intent.putExtra("albumId", albumId);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    class TabPageIndicatorAdapter extends FragmentPagerAdapter {
        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * FragmentPagerAdapter calls this only when the fragment manager holds no fragment for
         * that position yet.
         */
        @Override
        public Fragment getItem(int position) {
            // isFromDownload stays false: a tapped chapter is played.
            ItemFragment fragment = new ItemFragment();
            Bundle bundle = new Bundle();
            // Tab positions start at 0 and page indices start at 1, so tab 2 asks for page 3,
            // which is chapters 61-90.
            bundle.putInt("pageIndex", position + 1);
            bundle.putInt("albumId", albumId);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Returns the stored title unchanged, padding included.
            return titleViewList.get(position);
        }

        @Override
        public int getCount() {
            return titleViewList.size();
        }
    }
}
