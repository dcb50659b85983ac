/*
 * Drives the discovery screen: a banner carousel sits in a header above a two-column grid of
 * recommended albums, with pull-to-refresh and paging of 40 albums per page. initView finds the
 * views and inflates the header, init builds the adapter, layout manager and listeners, and
 * initData loads the banners and page 1. Refresh reloads page 1 and replaces the list. Stopping
 * the scroll at the last item loads the next page and appends it. currentPages and endNumber,
 * updated by the album callbacks, decide whether another page is requested. Banner taps route
 * through advs to an album, a category or a web link.
 */
package com.fenvarex.fm.main.fragment;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.android.http.RequestManager;
import com.android.volley.VolleyError;
import com.fenvarex.fm.R;
import com.fenvarex.fm.base.fragment.BaseFragment;
import com.fenvarex.fm.entity.BannersList;
import com.fenvarex.fm.entity.CommendedalbumsData;
import com.fenvarex.fm.entity.User;
import com.fenvarex.fm.main.activity.ALbumDetialActivity;
import com.fenvarex.fm.main.activity.CategorizeDetileActivity;
import com.fenvarex.fm.main.activity.MainActivity;
import com.fenvarex.fm.main.adapter.MyItemClickListener;
import com.fenvarex.fm.main.adapter.NormalRecyclerViewAdapter;
import com.fenvarex.fm.main.widget.ResideMenu;
import com.fenvarex.fm.main.widget.flashview.FlashView;
import com.fenvarex.fm.main.widget.flashview.constants.EffectConstants;
import com.fenvarex.fm.main.widget.flashview.listener.FlashViewListener;
import com.fenvarex.fm.manager.ApiManager;
import com.fenvarex.fm.oknet.OkResponse;
import com.fenvarex.fm.utils.KLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the adapter's item-click listener and as the swipe layout's refresh listener.
 */
public class FindFragment extends BaseFragment implements MyItemClickListener,SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout swipeLayout;
    private NormalRecyclerViewAdapter normalRecyclerViewAdapter;
    private ArrayList<CommendedalbumsData.AlbumsEntity> CommendedalbumsList;//推荐列表
    private GridLayoutManager gridLayoutManager;
    private View header;
    /**
     * The stored user's id, or the fixed value 12345 when no user info is saved; it is sent as
     * text with every album request.
     */
    private int userId ;
    /**
     * Stays 0 until the first successful album response, so before then a scroll to the end only
     * shows the all-loaded toast.
     */
    public int endNumber;// 总页数
    /**
     * Raised before a next-page request and lowered again if that request fails, so it tracks the
     * last page asked for.
     */
    private int currentPages = 1;// 当前页数
    private FlashView flashView;
    private ArrayList<String> imageUrls;
    /**
     * Set by the banner response; the carousel click position indexes it directly.
     */
    private List<BannersList.AdvsEntity> advs;
    /**
     * menu object
     */
    private ResideMenu resideMenu;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_find1;
    }

    @Override
    protected void initView() {

        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        // Inflated with swipeLayout as parent only for layout params, not attached; the adapter
        // receives it and shows it above the albums.
        header = LayoutInflater.from(context).inflate(R.layout.find_fragment_header, swipeLayout, false);
        flashView = (FlashView) header.findViewById(R.id.flash_view);
        // Runs after the header exists because it reads the carousel view from the header.
        setUpViews();

    }

    @Override
    protected void init() {
        CommendedalbumsList = new ArrayList<>();
        // The adapter shares CommendedalbumsList, so the album callbacks change the list and then
        // only notify.
        normalRecyclerViewAdapter = new NormalRecyclerViewAdapter(context,this,header,CommendedalbumsList);
        gridLayoutManager = new GridLayoutManager(context, 2);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.addOnScrollListener(mOnScrollListener);
        mRecyclerView.setAdapter(normalRecyclerViewAdapter);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(android.R.color.white,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // Created here because initBannerList, which runs later from the banner callback, appends
        // into it.
        imageUrls = new ArrayList<>();//轮播图片地址列表s

        flashView.setEffect(EffectConstants.DEFAULT_EFFECT);//设置flashview轮播动画效果
        flashView.setOnPageClickListener(new FlashViewListener() {
            @Override
            public void onClick(int position) {
                // Carousel positions line up with advs, because imageUrls is built from advs in
                // the same order.
                BannersList.AdvsEntity advsEntity = advs.get(position);
                lunchView(advsEntity);


            }
        });
    }

    /**
     * 打开flashview的点击事件
     */
    private void lunchView(BannersList.AdvsEntity advsEntity){
        // Link type 1 opens an album, 3 a category and 5 a URL; any other type does nothing. For
        // types 1 and 3 the link value must be a decimal integer, or parseInt throws
        // NumberFormatException.
        if (1==advsEntity.getAdvLinkType()){
            Intent intent = new Intent(getActivity(), ALbumDetialActivity.class);
            int albumId = Integer.parseInt(advsEntity.getAdvLinkValue());
            intent.putExtra("albumId",albumId);
            startActivity(intent);
        }else  if (3==advsEntity.getAdvLinkType()){
            Intent intent = new Intent();
            int categoryId = Integer.parseInt(advsEntity.getAdvLinkValue());
            intent.putExtra("categoryId", categoryId);
            intent.setClass(getActivity(), CategorizeDetileActivity.class);
            startActivity(intent);
        }else if (5==advsEntity.getAdvLinkType()){
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // The value is parsed as a URI and handed to ACTION_VIEW, so the system chooses which
            // app opens it.
            Uri content_url = Uri.parse(advsEntity.getAdvLinkValue());
            intent.setData(content_url);
            startActivity(intent);
        }

    }

    @Override
    protected void initData() {
        // The banner and album requests run independently, and their callbacks can arrive in
        // either order.
        getBannersListData();
        if (User.getUserInfo(getActivity())==null){
            userId =12345;
        }else {
            userId = User.getUserInfo(getActivity()).getSession().getUserId();
        }

        // The first page is loaded as a refresh, so it replaces the list; resetting currentPages
        // afterwards is fine because the result arrives asynchronously.
        getCommendedalbumsData(40,1,""+userId,true);
        currentPages = 1;

    }

    /**
     * 监听下拉刷新
     */
    @Override
    public void onRefresh() {
        // Going back to page 1 makes the next scroll to the end request page 2.
        currentPages = 1;
        getCommendedalbumsData(40,1,""+userId,true);
    }

    /**
     * isRefresh is final so the callback can read it to decide between replacing and appending.
     */
    private void getCommendedalbumsData(int pagesize, int pagenumber, String userId, final boolean isRefresh) {
        RequestManager.RequestListener requestListener =new RequestManager.RequestListener() {
            @Override
            public void onRequest() {

            }

            @Override
            public void onSuccess(String response, String url, int actionId) {

                KLog.d("getCommendedalbumsData "+response+"   url "+url);
                OkResponse<CommendedalbumsData> okResponse =new OkResponse<>(getActivity(),response,CommendedalbumsData.class);
                if(okResponse.isSuccessed()){
                    CommendedalbumsData entity = okResponse.getEntity();

                    // Updated after every successful response, whether it came from a refresh or a
                    // next page.
                    endNumber = entity.getPage().getPageCount();
                    List<CommendedalbumsData.AlbumsEntity> albums = entity.getAlbums();
                    // Refresh replaces the list. Paging appends and notifies only the inserted
                    // range, one past the size before the append (position 0 is the header). With
                    // 40 rows and 40 more arriving, the range starts at 41 with count 40.
                    if(isRefresh){
                        CommendedalbumsList.clear();
                        CommendedalbumsList.addAll(albums);
                        normalRecyclerViewAdapter.notifyDataSetChanged();
                        swipeLayout.setRefreshing(false);
                    }else {
                        int lastPosition = CommendedalbumsList.size();
                        CommendedalbumsList.addAll(albums);
                        normalRecyclerViewAdapter.notifyItemRangeInserted(lastPosition + 1, albums.size());
                    }

                }else {
                    // An unsuccessful response also stops the refresh spinner, so it does not stay
                    // visible.
                    swipeLayout.setRefreshing(false);
                }
            }

            @Override
            public void onError(VolleyError errorMsg, String url, int actionId) {
                try {
                    Toast.makeText(getActivity(), "失去网络连接，请检查网络设置！", Toast.LENGTH_SHORT).show();
                }catch (Exception e){
                    Toast.makeText(getActivity(),"失去网络连接，请检查网络设置！",Toast.LENGTH_SHORT).show();
                }

                KLog.e(errorMsg+"     url   "+url);
                // The spinner is stopped on any failure, whether it came from a refresh or a next
                // page.
                swipeLayout.setRefreshing(false);
                // A next page that failed is asked for again on the next scroll to the end.
                if (!isRefresh) {
                    currentPages--;
                }
            }
        };
        ApiManager.getInstance().getCommendedalbums(requestListener,pagesize,pagenumber,userId);
    }
    /**
     * setup titlebar
     */
    private void setUpViews() {
        MainActivity parentActivity = ((MainActivity) getActivity());
        // The cast requires MainActivity as host, and its side menu is reused here.
        resideMenu = parentActivity.getResideMenu();
        parentActivity.getTvTitle().setText(R.string.tv_find);
        parentActivity.btn.setVisibility(View.GONE);
        parentActivity.title_bar_right_menu.setVisibility(View.VISIBLE);
        // The carousel is registered as an ignored view with the side menu.
        FrameLayout ignored_view = (FrameLayout) header.findViewById(R.id.flash_view);
        resideMenu.addIgnoredView(ignored_view);
    }

    //RecyclerView滑动监听
    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {

        private int lastVisibleItem;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Recorded on every scroll so that onScrollStateChanged can check it once scrolling
            // stops.
            lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();

        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // (lastVisibleItem - 1) == getItemCount() - 2 is the same as lastVisibleItem ==
            // getItemCount() - 1, the last adapter position. For example, with getItemCount() at
            // 41 it fires when position 40 is visible and the list comes to rest.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && (lastVisibleItem - 1) == normalRecyclerViewAdapter.
                    getItemCount() - 2) {
                // With endNumber 3, reaching the end twice loads pages 2 and 3; a third time shows
                // the all-loaded toast.
                if (currentPages < endNumber) {
                    // The page number is raised before the request; onError lowers it again if the
                    // request fails.
                    currentPages++;
                    getCommendedalbumsData(40, currentPages, "" + userId,false);
                } else {
                    Toast.makeText(context, "已经是全部数据了", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    //获取广告数据
    private void getBannersListData() {
        RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {
            @Override
            public void onRequest() {

            }

            @Override
            public void onSuccess(String response, String url, int actionId) {
                KLog.d("getBannersListData"+response+"   url   "+url);
                OkResponse<BannersList> okResponse = new OkResponse<BannersList>(getActivity(),response,BannersList.class);
                if(okResponse.isSuccessed()){
                    BannersList entity = okResponse.getEntity();
                    // advs is replaced with the new list, and initBannerList adds its image URLs
                    // to imageUrls in the same order.
                    advs = entity.getAdvs();
                    initBannerList(advs);
                }
            }

            @Override
            public void onError(VolleyError errorMsg, String url, int actionId) {
                // A failure is only logged, so advs stays as it was and the carousel gets no
                // images.
                KLog.e(errorMsg+"");
            }
        };
        ApiManager.getInstance().getBannersList(requestListener);
    }

    //初始化轮播图
    private void initBannerList(List<BannersList.AdvsEntity> advs) {
        // If the response has no advs, the carousel is left without images.
        if (advs!=null){
            for (int i = 0; i <advs.size() ; i++) {
                imageUrls.add(advs.get(i).getImgTwice());
            }
            flashView.setImageUris(imageUrls);
        }
    }

    //RecyclerView item点击事件
    @Override
    public void onItemClick(View v, int albumId) {
        // Opens the album detail screen with the same "albumId" extra used for banner link type 1.
        Intent intent = new Intent();
        intent.putExtra("albumId", albumId);
        intent.setClass(getActivity(), ALbumDetialActivity.class);
        startActivity(intent);
    }
}
