/*
 * Shows the albums of one category, whose id and name arrive as intent extras, in a list loaded in
 * pages of 30, with a second list for searching albums in that category. The category list loads
 * page 1 at creation and one more page each time scrolling stops on its last row, while the next
 * page number does not exceed the page count the server last reported; a loading flag keeps these
 * requests from overlapping. An Enter press searches from page 1 with 50 results, and scrolling
 * the results fetches later pages. Tapping a row opens that album's detail screen.
 */
package com.fenvarex.fm.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.http.RequestManager;
import com.android.volley.VolleyError;
import com.fenvarex.fm.R;
import com.fenvarex.fm.entity.CategorzeDetile;
import com.fenvarex.fm.entity.CategorzeDetileSearch;
import com.fenvarex.fm.main.adapter.CategorizeDetialAdapter;
import com.fenvarex.fm.main.adapter.CategorizeDetialSearchAdapter;
import com.fenvarex.fm.main.widget.pullableview.PullToRefreshLayout;
import com.fenvarex.fm.manager.ApiManager;
import com.fenvarex.fm.oknet.OkResponse;
import com.fenvarex.fm.utils.KLog;

import java.util.ArrayList;
import java.util.List;

public class CategorizeDetileActivity extends BaseSwipeBackActivity implements View.OnClickListener {


    /**
     * Category to list and search within; it is 0 when the extra is missing.
     */
    private int categoryId;
    private ListView lvSearch;
    private CategorizeDetialSearchAdapter categorizeDetialearchAdapter;
    private List<CategorzeDetileSearch.AlbumsEntity> searchAlbums;
    private Button Button_back;
    private AutoCompleteTextView edSearch;
    private Button btnCancel;
    private LinearLayout llTopSearch;
    private View titleBar; //标题栏
    private String categoryName;
    private ListView lvCategorize;
    private List<CategorzeDetile.AlbumsEntity> categories;
    private CategorizeDetialAdapter categorizeDetialAdapter;
    /**
     * Next category page to ask for; it moves forward only after a page arrives.
     */
    private int currentPages = 1 ;
    /**
     * Page count from the last category response; while it is 0, a stop on the last row shows the
     * all-loaded toast instead of loading, because page 1 is greater than 0.
     */
    private int endNumber = 0 ;
    /**
     * Next search page to ask for; the Enter search sets it to 2, and it advances as each scroll
     * request is sent.
     */
    private int searchCurrentPages = 1 ;
    /**
     * Page count from the last successful search; while it is 0, no scroll paging happens.
     */
    private int  searchEndNumber = 0 ;
    /** True while a page of the category list is on its way, so a second stop asks for nothing. */
    private boolean loading;

    private PullToRefreshLayout ptrl;

    private Button titleBarLeftMenu;
    private TextView tvTitle;
    private Button titleBarRightMenu;
    private Button   title_bar_left_back;
    private Button  title_bar_right_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        categoryId = intent.getIntExtra("categoryId", 0);
        categoryName = intent.getStringExtra("categoryName");
        setContentView(R.layout.activity_categorize_detile);
        titleBar = findViewById(R.id.layout_top);
        titleBarLeftMenu = (Button) findViewById(R.id.title_bar_left_menu);
        titleBarLeftMenu.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        Button_back = (Button) findViewById(R.id.Button_back);
        Button_back.setOnClickListener(this);
        titleBarRightMenu = (Button) findViewById(R.id.title_bar_right_menu);
        title_bar_left_back = (Button) findViewById(R.id.title_bar_left_back);
        title_bar_left_back.setVisibility(View.VISIBLE);
        title_bar_left_back.setOnClickListener(this);
        title_bar_right_btn = (Button) findViewById(R.id.title_bar_right_btn);
        title_bar_right_btn.setVisibility(View.GONE);
        tvTitle.setText("" + categoryName);
        titleBarLeftMenu.setBackgroundResource(R.drawable.subject_back);
        titleBarLeftMenu.setVisibility(View.GONE);
        titleBarRightMenu.setVisibility(View.GONE);

        llTopSearch = (LinearLayout) findViewById(R.id.ll_top_search);
        edSearch =  (AutoCompleteTextView) findViewById(R.id.autotv_searchresult);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);

        lvCategorize = (ListView) findViewById(R.id.lv_categorize);
        // The load callbacks clear and fill this list in place, then call notifyDataSetChanged on
        // the adapter built from it.
        categories = new ArrayList();
        categorizeDetialAdapter = new CategorizeDetialAdapter(this, categories);
        lvCategorize.setAdapter(categorizeDetialAdapter);
        lvCategorize.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position indexes the category list directly to find the album to
                // open.
                int albumId = categories.get(position).getAlbumId();
                Intent intent = new Intent();
                intent.putExtra("albumId", albumId);
                intent.setClass(CategorizeDetileActivity.this, ALbumDetialActivity.class);
                startActivity(intent);
            }
        });
        lvCategorize.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // More rows load only when scrolling has come to rest with the last row in view;
                // with 30 rows, the last visible position must be 29.
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                    // After page 1 reports a page count of 3, currentPages is 2, so the next stops
                    // load pages 2 and 3; once it reaches 4, the toast shows instead.
                    if (currentPages<=endNumber){
                        if (!loading) {
                            // false makes the new page append below the rows already shown.
                            getCategoryDetialList(categoryId, 30, currentPages,false);
                        }
                    }else {
                        Toast.makeText(CategorizeDetileActivity.this,"已经是全部数据",Toast.LENGTH_SHORT).show();
                    }
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        lvSearch = (ListView) findViewById(R.id.lv_search);
        lvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int albumId = searchAlbums.get(position).getAlbumId();
                Intent intent = new Intent();
                intent.putExtra("albumId", albumId);
                intent.setClass(CategorizeDetileActivity.this,ALbumDetialActivity.class);
                startActivity(intent);
            }
        });
        searchAlbums = new ArrayList();
        categorizeDetialearchAdapter = new CategorizeDetialSearchAdapter(this, searchAlbums);
        lvSearch.setAdapter(categorizeDetialearchAdapter);
        lvSearch.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                    if (searchCurrentPages<=searchEndNumber){
                        if(!TextUtils.isEmpty(edSearch.getText().toString())){
                            // Each scroll page asks for 50 results, as the Enter search does, so the
                            // pages follow on from its first page.
                            getCategoryDetialSearch(categoryId,50,searchCurrentPages,edSearch.getText().toString());
                            // The page number advances as soon as the request is sent, before any
                            // reply.
                            searchCurrentPages++;
                        }else {
                            Toast.makeText(CategorizeDetileActivity.this,R.string.input_search,Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // The first load asks for page 1 and replaces whatever the list holds.
        getCategoryDetialList(categoryId, 30, 1, true);

    }

    /**
     * Requests one page of the category's albums. On success, isrefresh chooses between replacing
     * the list and appending to it, and currentPages moves on by one. On error only the loading
     * flag is cleared, so the same page is asked for again at the next stop on the last row.
     */
    private void getCategoryDetialList(int categoryId, int pageSize, int pageNumber, final boolean isrefresh) {
        RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {
            @Override
            public void onRequest() {

            }

            @Override
            public void onSuccess(String response, String url, int actionId) {
                loading = false;
                KLog.d("url  " + url + "  getCategoryDetialList " + response);
                OkResponse<CategorzeDetile> okResponse = new OkResponse(CategorizeDetileActivity.this, response, CategorzeDetile.class);
                if (okResponse.isSuccessed()) {
                    CategorzeDetile entity = okResponse.getEntity();
                    // Each response refreshes the page count that bounds further scroll loads.
                    endNumber = entity.getPage().getPageCount();
                    List<CategorzeDetile.AlbumsEntity> albums = entity.getAlbums();
                    if (isrefresh){
                        categories.clear();
                        categories.addAll(albums);
                    }else{
                        categories.addAll(albums);
                    }
                    categorizeDetialAdapter.notifyDataSetChanged();
                    // Advancing here, rather than when the request is sent, keeps a failed page
                    // from being skipped.
                    currentPages++ ;
                }
            }

            @Override
            public void onError(VolleyError errorMsg, String url, int actionId) {
                loading = false;
            }
        };
        // The flag is set before the call and cleared by either callback, so the scroll listener
        // sends no second request while this one is open.
        loading = true;
        ApiManager.getInstance().getCategoryDetialList(requestListener, categoryId, pageSize, pageNumber);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_cancel:
                // Cancel puts the title bar back in place of the search row.
                titleBar.setVisibility(View.VISIBLE);
                llTopSearch.setVisibility(View.GONE);
                break;
            case R.id.autotv_searchresult:
                Button_back.setVisibility(View.VISIBLE);
                break;
            case R.id.Button_back:
                // Leaving search clears the text and swaps the result list back for the category
                // list; the loaded results stay in searchAlbums.
                Button_back.setVisibility(View.GONE);
                edSearch.setText("");
                lvCategorize.setVisibility(View.VISIBLE);
                lvSearch.setVisibility(View.GONE);
                break;
            // Both the menu button and the back button close the screen.
            case R.id.title_bar_left_menu:
            case R.id.title_bar_left_back:
                finish();
                break;
        }

    }

    /**
     * Requests one page of search results for the text within the category; pageNumber is final
     * because the callback uses it to tell a first page from a later one.
     */
    private void getCategoryDetialSearch(int categoryId, int pageSize, final int pageNumber,String search) {
        RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {
            @Override
            public void onRequest() {

            }

            @Override
            public void onSuccess(String response, String url, int actionId) {
                KLog.d("url  " + url + "  getCategoryDetialSearch " + response);
                OkResponse<CategorzeDetileSearch> okResponse = new OkResponse(CategorizeDetileActivity.this, response, CategorzeDetileSearch.class);
                if (okResponse.isSuccessed()) {
                    // A successful first page replaces the whole result list; later pages are
                    // appended to it. The lists are swapped only on success, so a failed search
                    // leaves the category list showing.
                    if (pageNumber == 1) {
                        searchAlbums.clear();
                    }
                    lvCategorize.setVisibility(View.GONE);
                    lvSearch.setVisibility(View.VISIBLE);
                    CategorzeDetileSearch entity = okResponse.getEntity();
                    // The search page count comes from the getPage4Album part of the response and
                    // bounds scroll paging.
                    searchEndNumber = entity.getPage4Album().getPageCount();
                    List<CategorzeDetileSearch.AlbumsEntity> albums = entity.getAlbums();
                    searchAlbums.addAll(albums);
                    categorizeDetialearchAdapter.notifyDataSetChanged();
                }
            }
            @Override
            public void onError(VolleyError errorMsg, String url, int actionId) {
                // A failed search is only logged, and both lists stay as they are.
                KLog.e(errorMsg+"url "+url);

            }
        };
        ApiManager.getInstance().getCategoryDetialSearch(requestListener,categoryId,pageSize,pageNumber,search);
    }

    // The Enter key starts a search with the typed text
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Key events reach the activity before the focused view, so Enter is caught here whichever
        // view has focus.
        int code = event.getKeyCode();
        if (code == KeyEvent.KEYCODE_ENTER){
            // One press sends a down and an up; only the down searches, and both are consumed.
            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                return true;
            }
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                // The keyboard is hidden using the focused view's window token before the search
                // is sent.
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
            String str = edSearch.getText().toString();
            if (TextUtils.isEmpty(str)){
                // Empty text only shows a prompt; nothing is requested and the lists do not
                // change.
                Toast.makeText(this,R.string.input_search,Toast.LENGTH_SHORT).show();
            }else {
                // The back button appears at once, before the result arrives, so the user can
                // return to the category list.
                Button_back.setVisibility(View.VISIBLE);
                // An Enter search always starts at page 1 and asks for 50 results; scrolling goes on
                // from page 2.
                getCategoryDetialSearch(categoryId,50,1,str);
                searchCurrentPages = 2;
            }

            return true;
        }
        // Every other key, Back included, is passed on to the superclass.
        return super.dispatchKeyEvent(event);
    }
}
