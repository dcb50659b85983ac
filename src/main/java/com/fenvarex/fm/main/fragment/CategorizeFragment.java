/*
 * Shows the category grid and opens a category's detail screen when a cell is tapped. initView
 * sets the title bar and finds the grid, init attaches an adapter over an empty list, and initData
 * requests the categories. init uses the grid that initView assigns, so initView has to run first.
 * The list is created once and shared by the adapter and the click handler, and the network
 * callback fills it.
 */
package com.fenvarex.fm.main.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.http.RequestManager;
import com.android.volley.VolleyError;
import com.fenvarex.fm.R;
import com.fenvarex.fm.base.fragment.BaseFragment;
import com.fenvarex.fm.entity.Category;
import com.fenvarex.fm.login.adapter.CategoryAdapter;
import com.fenvarex.fm.main.activity.CategorizeDetileActivity;
import com.fenvarex.fm.main.activity.MainActivity;
import com.fenvarex.fm.manager.ApiManager;
import com.fenvarex.fm.oknet.OkResponse;
import com.fenvarex.fm.utils.KLog;

import java.util.ArrayList;
import java.util.List;

public class CategorizeFragment extends BaseFragment{

    private GridView gvCategory;
    private CategoryAdapter categoryAdapter;//分类适配器
    private List<Category.CategoriesEntity> categoriesEntities;//分类

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_categorize;
    }

    @Override
    protected void init() {
        // The adapter keeps this same list instance, so the later addAll followed by
        // notifyDataSetChanged is enough to show new items; assigning a new list here would leave
        // the adapter on the old one.
        categoriesEntities = new ArrayList<>();
        categoryAdapter = new CategoryAdapter(context,categoriesEntities);
        gvCategory.setAdapter(categoryAdapter);
    }

    @Override
    protected void initView() {
        // The title bar is set up before the grid is looked up; it only depends on the host
        // activity.
        setUpViews();
        gvCategory = (GridView) rootView.findViewById(R.id.gv_category);

        gvCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid has no header, so the tapped position indexes the list directly.
                int categoryId = categoriesEntities.get(position).getCategoryId();
                String categoryName = categoriesEntities.get(position).getName();
                Intent intent = new Intent();
                // The id and name travel as extras under the keys "categoryId" and "categoryName".
                intent.putExtra("categoryId", categoryId);
                intent.putExtra("categoryName",categoryName);
                intent.setClass(context, CategorizeDetileActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        category();
    }

    /**
     * Requests the category list through ApiManager and, on a successful parse, appends the
     * categories to the shared list and refreshes the grid.
     */
    private void category() {
        RequestManager.RequestListener requestListener =new RequestManager.RequestListener() {
            @Override
            public void onRequest() {

            }

            @Override
            public void onSuccess(String response, String url, int actionId) {
                KLog.d("category "+response+"  url  "+url);
                OkResponse<Category> okResponse =new OkResponse<>(context,response,Category.class);
                if(okResponse.isSuccessed()){
                    Category entity = okResponse.getEntity();
                    List<Category.CategoriesEntity> categories = entity.getCategories();
                    // Each successful response is appended to whatever the list already holds;
                    // nothing is cleared first.
                    categoriesEntities.addAll(categories);
                    categoryAdapter.notifyDataSetChanged();

                }
            }

            @Override
            public void onError(VolleyError errorMsg, String url, int actionId) {
                // Failures are only logged, and the grid keeps its current contents.
                KLog.e(errorMsg+"   url  "+url);
            }
        };
        ApiManager.getInstance().category(requestListener);
    }

    /**
     * setup titlebar
     */
    private void setUpViews() {
        // The cast requires the fragment to be hosted by MainActivity; any other host throws
        // ClassCastException.
        MainActivity parentActivity = ((MainActivity) getActivity());
        parentActivity.getTvTitle().setText(R.string.tv_Categorize);
        parentActivity.btn.setVisibility(View.GONE);
        parentActivity.title_bar_right_menu.setVisibility(View.VISIBLE);
    }

}
