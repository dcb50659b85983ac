/*
 * Shows one album's details for downloading. The album id from the intent drives a paged detail
 * request. Its reply fills the header, the blurred backdrop and the counts, then builds one
 * ViewPager tab per page of 30 chapters, each an ItemFragment in download mode. The adapter
 * records every fragment it hands out by position, and the page listener tracks the selected tab,
 * so the download dialog can start a download on the shown tab and later cancel it on the tab it
 * started from. Share, collect and download need a stored user and otherwise open the login
 * screen.
 */
package com.fenvarex.fm.main.activity;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.http.RequestManager;
import com.android.volley.VolleyError;
import com.fenvarex.fm.MoWangApplition;
import com.fenvarex.fm.R;
import com.fenvarex.fm.entity.AlbumDetial;
import com.fenvarex.fm.entity.User;
import com.fenvarex.fm.login.activity.LoginActivity;
import com.fenvarex.fm.main.fragment.ItemFragment;
import com.fenvarex.fm.manager.ApiManager;
import com.fenvarex.fm.oknet.OkResponse;
import com.fenvarex.fm.utils.CircleImageView;
import com.fenvarex.fm.utils.GaussianBlur;
import com.fenvarex.fm.utils.ImageLoaderTools;
import com.fenvarex.fm.utils.KLog;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.cynetec.jamendo.db.Database;
import com.cynetec.jamendo.db.DatabaseImpl;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import com.viewpagerindicator.TabPageIndicator;

public class DownloadDetialActivity extends FragmentActivity implements View.OnClickListener {
    private ImageView ivBack;
    private ImageView ivAlbumHearder;
    private ImageView ivBackImage;
    private ImageView ivPlay;
    private ImageButton ivShare;
    private ImageButton ivCollect;
    private GridView gvAlbum;
    private TextView tvName;
    private TextView tvSets;
    private TextView tvContent;
    private TextView tvTitle;
    private LinearLayout ll_sets;
    private TextView tvCateroItemPlayNumber;
    private Animation operatingAnim;
    private TextView tvSameAlbum;
    /**
     * Read from the "albumId" extra, 0 when the extra is absent, and sent as is to the detail
     * request, the collect request and the select-download screen.
     */
    private int albumId;
    private TextView ivTitleCount, iv_title_close;
    private CircleImageView playImageView;
    private ArrayList<Fragment> itemFragmentList = new ArrayList<Fragment>();
    private Map<Integer, ItemFragment> itemFragmentMap = new Hashtable<Integer, ItemFragment>();
    private List<TextView> textViewList = new ArrayList<TextView>();
    private List<String> titleViewList = new ArrayList<String>();
    private int showWay;
    /**
     * Index of the selected tab, updated by the page listener; it starts at 0 because the pager
     * opens on its first tab.
     */
    private int framentItemPosition = 0;
    /**
     * Tab on which the running download was started; the cancel branch reads it, and it may differ
     * from the tab now selected.
     */
    private int downloadPosition;
    /**
     * Upper bound of the next tab's range; together with startNumber it moves in steps of 30 while
     * InitPage builds the titles.
     */
    private int endNumber = 30;
    private int startNumber = 1;
    /**
     * Null until a successful detail reply; showShare falls back to empty text while it is.
     */
    AlbumDetial.AlbumEntity album;
    /**
     * Total chapter count from the reply's page info; it is 0 until then and is passed as is to
     * the select-download screen.
     */
    private int totalRecs;
    private ImageLoaderTools imageLoaderTools;
    private Database mDatabase;// 本地数据库
    private User userInfo;
    private TextView download, xuanjixiaozai;
    //是否下载
    public boolean isDownlod = false;
    public ImageButton ivDownload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window settings come before setContentView, which requestWindowFeature requires;
        // the screen has no title bar and runs full screen.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mDatabase = new DatabaseImpl(this);
        userInfo = User.getUserInfo(this);
        setContentView(R.layout.activity_dowoload_album_detial);
        albumId = this.getIntent().getIntExtra("albumId", 0);
        // Asks for page 1 with 30 chapters per page; the reply arrives through the listener, which
        // fills the views looked up below and builds the tabs.
        getAlbumDetails(albumId, 30, 1);
        imageLoaderTools = MoWangApplition.getInstance().getImageLoaderTools();
        ivBack = (ImageView) this.findViewById(R.id.iv_back);
        ivBackImage = (ImageView) this.findViewById(R.id.iv_back_image);
        ivBack.setOnClickListener(this);
        ivAlbumHearder = (ImageView) this.findViewById(R.id.iv_album_hearder);
        ivPlay = (ImageView) this.findViewById(R.id.iv_play);
        tvCateroItemPlayNumber = (TextView) this.findViewById(R.id.tv_catero_play_number);
        ivShare = (ImageButton) this.findViewById(R.id.iv_share);
        ivShare.setOnClickListener(this);
        ivCollect = (ImageButton) this.findViewById(R.id.iv_collect);
        ivCollect.setOnClickListener(this);
        ivDownload = (ImageButton) this.findViewById(R.id.iv_download);
        ivDownload.setOnClickListener(this);

        tvTitle = (TextView) this.findViewById(R.id.tv_title);
        tvName = (TextView) this.findViewById(R.id.tv_name);
        tvSets = (TextView) this.findViewById(R.id.tv_sets);
        tvContent = (TextView) this.findViewById(R.id.tv_content);
        ivTitleCount = (TextView) this.findViewById(R.id.iv_title_count);
        iv_title_close = (TextView) this.findViewById(R.id.iv_title_close);
        iv_title_close.setOnClickListener(this);
        download = (TextView) this.findViewById(R.id.download);
        download.setOnClickListener(this);
        xuanjixiaozai = (TextView) this.findViewById(R.id.xuanjixiaozai);
        xuanjixiaozai.setOnClickListener(this);
    }

    /**
     * pageSize is the page size and pageIndex counts from 1. A failed or unsuccessful response leaves
     * the screen unfilled, with no tabs.
     */
    private void getAlbumDetails(int albumId, int pageSize, int pageIndex) {
        RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {

            @Override
            public void onSuccess(String t, String url, int actionId) {
                KLog.d("getAlbumDetails " + t + "url  " + url);
                OkResponse<AlbumDetial> response = new OkResponse<>(DownloadDetialActivity.this, t, AlbumDetial.class);
                if (response.isSuccessed()) {
                    AlbumDetial en = response.getEntity();
                    album = en.getAlbum();
                    // Kept for the select-download intent built in onClick.
                    imgSrc = album.getImgSrc();
                    initData(album);
                    AlbumDetial.PageEntity page = en.getPage();
                    List<AlbumDetial.AlbumEntity.ChaptersEntity> chapters = album.getChapters();
                    // Only the first chapter's showWay is used; an empty chapter list keeps 0. It
                    // must be set before InitPage, because the adapter copies it into every tab.
                    if (!chapters.isEmpty()) {
                        showWay = chapters.get(0).getShowWay();
                    }
                    InitPage(page);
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
     * Adds one title per page, padded with three backspace characters on each side, and numbers
     * the titles in blocks of 30, the last block ending at totalRecs. For pageCount 3 and
     * totalRecs 75 the titles are 1-30, 31-60 and 61-75. It then gives the pager its adapter and
     * attaches the indicator, which becomes visible. With pageCount 0 no titles are added and the
     * pager has no pages.
     */
    public void InitPage(AlbumDetial.PageEntity page) {
        int pageCount = page.getPageCount();
        totalRecs = page.getTotalRecs();
        for (int i = 0; i < pageCount; i++) {
            if (i == pageCount - 1) {
                titleViewList.add("\b\b\b" + startNumber + "-" + totalRecs + "\b\b\b");
            } else {
                titleViewList.add("\b\b\b" + startNumber + "-" + endNumber + "\b\b\b");
            }
            // Moves the window on by 30 after each title; after the first pass startNumber is 31
            // and endNumber is 60.
            startNumber = endNumber + 1;
            endNumber = endNumber + 30;
        }
        TabPageIndicatorAdapter adapter = new TabPageIndicatorAdapter(getSupportFragmentManager());
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);

        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
        indicator.setVisibility(View.VISIBLE);
        indicator.setViewPager(pager);

        // The listener goes on the indicator rather than the pager, because setViewPager makes the
        // indicator take the pager's page-change callbacks and pass them on.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                KLog.d("yxwfragment", "  position " + position);
                framentItemPosition = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Shows the cover in the header. When a thrice image URL exists, it loads that image and sets
     * a box-blurred copy as the backdrop's background; otherwise the backdrop keeps its layout
     * image. The number fields are turned into text by appending an empty string, since setText
     * with a bare int would be read as a resource id.
     */
    public void initData(AlbumDetial.AlbumEntity albumt) {
        imageLoaderTools.displayImage(albumt.getImgSrc(), ivAlbumHearder);
        if (albumt.getImgThrice() != null) {
            imageLoaderTools.loadImage(albumt.getImgThrice(), new SimpleImageLoadingListener() {
                // View.setBackground exists only from API 16, which this annotation marks.
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    if (loadedImage != null) {
                        ivBackImage.setBackground(GaussianBlur.BoxBlurFilter(loadedImage));
                    }
                }
            });
        }

        tvCateroItemPlayNumber.setText(albumt.getPlayNumber() + "");
        tvTitle.setText(albumt.getAlbumName());
        tvName.setText(albumt.getArtistName());
        tvSets.setText(albumt.getAlbumChapter() + "");
        tvContent.setText(albumt.getAlbumDesc());
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        // Share, collect and download check the user read once in onCreate; without one they open
        // LoginActivity, and userInfo stays null on this screen until the activity is created
        // again.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                // Requests a transition again after the one the finish() override already set;
                // iv_title_close keeps only the override's transition.
                overridePendingTransition(R.anim.activity_close, 0);
                break;
            case R.id.iv_share:
                if (userInfo != null) {
                    showShare();
                } else {
                    startActivity(new Intent(DownloadDetialActivity.this, LoginActivity.class));
                }
                break;
            case R.id.iv_title_close:
                finish();
                break;
            case R.id.iv_collect:
                if (userInfo != null) {
                    setCollection(userInfo.getSession().getUserId(), albumId);
                } else {
                    startActivity(new Intent(DownloadDetialActivity.this, LoginActivity.class));
                }
                break;
            case R.id.download:
                if (userInfo != null) {
                    // Each press asks for confirmation; the same button both starts and cancels,
                    // and its label shows which state the shared flag is in.
                    new AlertDialog.Builder(DownloadDetialActivity.this).setTitle("")
                            .setMessage("你确定要执行下面的操作吗！")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    // isDownlod is one flag for the whole activity, not per tab.
                                    // Cancelling after switching tabs calls deleteALl on the tab
                                    // the download was started on. Before the tabs are built
                                    // there is no fragment to download from, and before the tab's
                                    // chapters arrive nothing to queue: nothing happens then.
                                    if (!isDownlod && itemFragmentMap.containsKey(framentItemPosition)) {
                                        downloadPosition = framentItemPosition;
                                        // The map gets an entry whenever the adapter hands out a
                                        // fragment for that position, also one the FragmentManager
                                        // restored on its own.
                                        ItemFragment mItemFragment = itemFragmentMap.get(framentItemPosition);
                                        // The result tells whether a download began; when it is
                                        // false the flag stays off and the label is unchanged, so
                                        // the next confirmation tries again.
                                        isDownlod = mItemFragment.downloadAction();
                                        if (isDownlod) {
                                            download.setText("取消下载");
                                        }
                                    } else if (isDownlod) {
                                        isDownlod = false;
                                        ItemFragment mItemFragment = itemFragmentMap.get(downloadPosition);
                                        mItemFragment.deleteALl();
                                        download.setText("下载全部");
                                    }
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();

                } else {
                    startActivity(new Intent(DownloadDetialActivity.this, LoginActivity.class));
                }
                break;
            case R.id.xuanjixiaozai:
                // Passes what the detail reply stored; before that reply arrives, totalRecs is 0
                // and imgSrc is null.
                intent = new Intent(DownloadDetialActivity.this, XuanjixiazaiDetialActivity.class);
                intent.putExtra("albumId", albumId);
                intent.putExtra("totalRecs", totalRecs);
                intent.putExtra("imgSrc", imgSrc);
                startActivity(intent);
                overridePendingTransition(R.anim.abc_slide_in_bottom, 0);
                break;
            default:
                break;
        }
    }

    /**
     * Cover URL from the last successful detail reply.
     */
    String imgSrc;
    private void showShare() {
        // ShareSDK is initialised on every share, before the one-key share panel is built and
        // shown with the app name as title and site.
        ShareSDK.initSDK(DownloadDetialActivity.this);
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle(getString(R.string.app_name));
        oks.setTitleUrl("http://www.radio-site.example/");
        // 分享文本
        oks.setText((album != null ? album.getAlbumDesc() : "") + "");
        oks.setUrl("http://www.radio-site.example/");
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl("http://www.radio-site.example/");

        // 启动分享GUI
        oks.show(DownloadDetialActivity.this);
    }
    /**
     * Collects the album for the given user. onSuccess does not parse the reply, so any answered
     * request shows the success toast; only a request error shows the failure toast.
     */
    private void setCollection(int userId,int albumId){
        RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {

			@Override
			public void onSuccess(String t,String url,int actionId) {
				KLog.d("setCollection "+t+"url  "+url);
				Toast.makeText(DownloadDetialActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onRequest() {
				
			}
			
			@Override
			public void onError(VolleyError errorMsg,String url,int actionId) {
				Toast.makeText(DownloadDetialActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();
			    KLog.e(errorMsg+"url "+url);
			}
		};
		ApiManager.getInstance().collection(requestListener, userId,albumId);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_from_bottom, 0);
    }

    /**
     * Tab count and titles come from titleViewList, so the adapter is created only after InitPage
     * has filled that list.
     */
    class TabPageIndicatorAdapter extends FragmentPagerAdapter {
        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each tab's fragment gets its title, a 1-based page index that matches the request's
            // pageIndex, the album id and the shared showWay.
            ItemFragment fragment = new ItemFragment();
            Bundle bundle = new Bundle();
            bundle.putString("arg", titleViewList.get(position));
            bundle.putInt("pageIndex", position + 1);
            bundle.putInt("albumId", albumId);
            bundle.putInt("showWay", showWay);
            fragment.setArguments(bundle);
            KLog.d("yxwfragment", fragment + "  position " + position);
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Keyed by tab position so the download dialog can find the fragment of the selected
            // tab, whether getItem made it or the FragmentManager restored it; a restored one has
            // lost its download mode too.
            ItemFragment fragment = (ItemFragment) super.instantiateItem(container, position);
            fragment.isFromDownload = true;
            itemFragmentMap.put(position, fragment);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside the list; since getCount equals the list size, it
            // returns the entry at position unchanged.
            return titleViewList.get(position % titleViewList.size());
        }

        @Override
        public int getCount() {
            return titleViewList.size();
        }
    }

}
