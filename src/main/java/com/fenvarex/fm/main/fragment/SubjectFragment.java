/*
 * Shows a vertically scrolling list of subjects fetched 40 per page, with pull-to-refresh and
 * load-more paging. initView sets the host activity's title bar and finds the views, init binds
 * albumList to the adapter and wires the scroll and refresh listeners, and initData loads page 1.
 * currentPages and endNumber are shared between the scroll listener, which requests the next page,
 * and the request callbacks, which record the server's page count and roll back a failed page.
 * Tapping an item opens SubjectsDetialActivity for that subject.
 */
package com.fenvarex.fm.main.fragment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.android.http.RequestManager;
import com.android.volley.VolleyError;
import com.fenvarex.fm.R;
import com.fenvarex.fm.base.fragment.BaseFragment;
import com.fenvarex.fm.entity.Album;
import com.fenvarex.fm.main.activity.MainActivity;
import com.fenvarex.fm.main.activity.SubjectsDetialActivity;
import com.fenvarex.fm.main.adapter.AlbumAdapter;
import com.fenvarex.fm.main.adapter.MyItemClickListener;
import com.fenvarex.fm.manager.ApiManager;
import com.fenvarex.fm.oknet.OkResponse;
import com.fenvarex.fm.utils.KLog;

import java.util.ArrayList;
import java.util.List;

/***
 * 专辑fragment
 */
public class SubjectFragment extends BaseFragment implements MyItemClickListener,
        SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout swipeLayout;
    private ArrayList<Album.SubjectsEntity> albumList;
    private RecyclerView mRecyclerView;
    private AlbumAdapter albumAdapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Last page requested; it goes back to 1 on each refresh.
     */
    private int currentPages = 1;
    /**
     * Page count from the last successful response; it is 0 before any arrives, so reaching the
     * end before then only shows the toast.
     */
    private int endNumber = 0;
    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        // Updated on every scroll so the idle check below sees where the list stopped.
        private int lastVisibleItem;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE
                    && lastVisibleItem + 1 == albumAdapter.getItemCount()) {
                // With a page count of 3, this loads pages 2 and 3, and after that each scroll to
                // the end only shows the toast.
                if (currentPages < endNumber) {
                    currentPages += 1;
                    getSubjects(40, currentPages, false);
                } else {
                    Toast.makeText(context, "已经是全部数据了", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_find1;
    }

    @Override
    protected void initView() {
        // setUpViews casts the host activity to MainActivity, so this fragment must live inside
        // one.
        setUpViews();
        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
    }

    @Override
    protected void init() {
        albumList = new ArrayList<>();
        // The adapter keeps this list, so later loads change it in place.
        albumAdapter = new AlbumAdapter(context, this, albumList);
        mRecyclerView.setAdapter(albumAdapter);

        linearLayoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addOnScrollListener(mOnScrollListener);

        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(android.R.color.white, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
    }

    @Override
    protected void initData() {
        getSubjects(40, 1, true);
    }

    /**
     * 获取专辑主题
     */
    private void getSubjects(int pageSize, int pageindex, final boolean isrefresh) {
        RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {
            @Override
            public void onRequest() {
            }

            @Override
            public void onSuccess(String response, String url, int actionId) {
                KLog.d("getSubjects " + response + "url  " + url);
                OkResponse<Album> okResponse = new OkResponse<>(
                        getActivity(), response, Album.class);
                if (okResponse.isSuccessed()) {
                    Album albums = okResponse.getEntity();
                    // The page limit is refreshed on every successful response, so a changed page
                    // count takes effect at once.
                    endNumber = albums.getPage().getPageCount();
                    List<Album.SubjectsEntity> list = albums.getSubjects();
                    // A refresh replaces the whole list and stops the spinner; a load-more only
                    // appends.
                    if (isrefresh) {
                        albumList.clear();
                        albumList.addAll(list);
                        albumAdapter.notifyDataSetChanged();
                        swipeLayout.setRefreshing(false);
                    } else {
                        // The new rows are inserted after the old end of the list.
                        int position = albumList.size();
                        albumList.addAll(list);
                        albumAdapter.notifyItemRangeInserted(position, list.size());
                    }
                } else {
                    // A response that fails the success check also stops the spinner.
                    swipeLayout.setRefreshing(false);
                }
            }

            @Override
            public void onError(VolleyError errorMsg, String url, int actionId) {
                KLog.e(errorMsg + "url " + url);
                swipeLayout.setRefreshing(false);
                // A next page that failed is asked for again on the next scroll to the bottom.
                if (!isrefresh) {
                    currentPages -= 1;
                }
            }
        };
        ApiManager.getInstance().getSubjects(requestListener, pageSize, pageindex);
    }

    private void setUpViews() {
        MainActivity parentActivity = (MainActivity) getActivity();
        parentActivity.getTvTitle().setText(R.string.tv_Album);
        parentActivity.btn.setVisibility(View.GONE);
        parentActivity.title_bar_right_menu.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(View v, int subjectId) {
        Intent intent = new Intent();
        // The value sent as subjectId is the id of the tapped subject.
        intent.putExtra("subjectId", subjectId);
        intent.setClass(context, SubjectsDetialActivity.class);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // With the counter reset, the next load-more asks for page 2 again.
        currentPages = 1;
        getSubjects(40, 1, true);
    }
}
