/*
 * Shows the category grid after registration and submits the ticked categories together with the
 * user id and sex. onCreate reads the extras and wires the grid; each cell click adds or removes a
 * category id in both selectedCategoryIds and insterest. A logged-in user first gets their saved
 * interests through category(int), which pre-ticks them and then calls category() for the full
 * list; other users go straight to category(). The start button joins the selected ids and calls
 * selectInstent, or opens MainActivity directly when nothing is selected. selectInstent opens
 * MainActivity on any reply and LoginActivity on error.
 */
package com.fenvarex.fm.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.http.RequestManager;
import com.android.volley.VolleyError;
import com.fenvarex.fm.R;
import com.fenvarex.fm.base.activity.BaseActivity;
import com.fenvarex.fm.entity.Category;
import com.fenvarex.fm.entity.User;
import com.fenvarex.fm.login.adapter.InterestAdapter;
import com.fenvarex.fm.main.activity.MainActivity;
import com.fenvarex.fm.manager.ApiManager;
import com.fenvarex.fm.oknet.OkResponse;
import com.fenvarex.fm.utils.KLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 注册成功兴趣标签页面
 */
public class InterestActivity extends BaseActivity {

    private GridView gvCategory;
    private List<Category.CategoriesEntity> categoriesEntities;
    private InterestAdapter categoryAdapter;
    private Button start;
    /**
     * Arrives as text from BasicInfoActivity and is passed to selectInstent unchanged.
     */
    private String userId;
    /**
     * A set, so the same id cannot be submitted twice. HashSet iteration order is not defined, so
     * the ids may appear in instent in any order, not the order they were tapped.
     */
    private Set<Integer> selectedCategoryIds;
    /**
     * The same ids as text, shared with the adapter so that a redrawn cell shows its own choice.
     */
    private ArrayList<String> insterest = new ArrayList<>();
    /**
     * Built from selectedCategoryIds when start is pressed, as "id," per entry. For example, {3, 7} gives
     * "3,7," including the trailing comma.
     */
    private String instent = "";
    private ImageButton ibBack;
    /**
     * "1" or "0" as BasicInfoActivity sends it; when the extra is missing, onCreate sets "1".
     */
    private String sex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interest);
        Intent intent = getIntent();
        userId = intent.getStringExtra("userId");
        sex = intent.getStringExtra("sex");
        //默认设置男的性别
        if (sex == null) {
            sex = "1";
        }
        selectedCategoryIds = new HashSet<Integer>();
        categoriesEntities = new ArrayList<>();
        gvCategory = (GridView) findViewById(R.id.gv_category);
        // The adapter is given categoriesEntities itself, so the later addAll in category()
        // followed by notifyDataSetChanged is enough to fill the grid.
        categoryAdapter = new InterestAdapter(this, categoriesEntities);
        gvCategory.setAdapter(categoryAdapter);
        // The adapter gets the same list object, so later adds and removes here reach the adapter
        // without another call.
        categoryAdapter.setInterest(insterest);
        gvCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView itemText = (TextView) view.findViewById(R.id.tv_item_text);
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox_fm);

                // position indexes categoriesEntities, the same list the adapter draws, so the id
                // belongs to the tapped cell.
                int categoryId = categoriesEntities.get(position).getCategoryId();

                // The checkbox in the tapped cell decides whether this tap removes or adds the id.
                boolean checked = checkBox.isChecked();
                if (checked) {
                    //改变背景
                    itemText.setBackgroundResource(0);
                    //设置不选中
                    checkBox.setChecked(false);
                    // The int is boxed to Integer for the set, while insterest removes only the
                    // first string that matches.
                    selectedCategoryIds.remove(categoryId);
                    insterest.remove("" + categoryId);
                    KLog.d("testSet", "remove" + position + "  ");
                } else {
                    //改变背景
                    itemText.setBackgroundResource(R.drawable.type_frame);
                    //记录选中的分类
                    selectedCategoryIds.add(categoryId);
                    insterest.add("" + categoryId);
                    KLog.d("testSet", "add" + position + "  ");
                    //设置选中
                    checkBox.setChecked(true);
                }

            }
        });
        ibBack = (ImageButton) findViewById(R.id.ib_back);//跳过,进入主页面
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // With CLEAR_TOP, if MainActivity is already in the task, the activities above it
                // are closed instead of a second copy being stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(context, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        start = (Button) findViewById(R.id.start);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built afresh on each tap, so a tap after a failed submit sends only the ticked ids.
                instent = "";
                // Example: ticking 3 and then 7 gives "3,7," or "7,3,", depending on HashSet
                // order.
                Iterator<Integer> iterator = selectedCategoryIds.iterator();
                while (iterator.hasNext()) {
                    instent += iterator.next() + ",";
                }
                KLog.d("testSet", instent + "  ");
                // The string is non-empty exactly when at least one category is selected.
                if (instent != null && instent.length() > 0) {
                        selectInstent(userId, instent, sex);
                } else {
                    //没有选择兴趣就直接跳去主页面
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setClass(context, MainActivity.class);
                    startActivity(intent);
                    finish();
                }


            }
        });
        // getUserInfo is read twice; the second read supplies the id used in the request.
        if (User.getUserInfo(this) == null) {//用户未登录,只查询分类
            category();
        } else {
            // This local int hides the String field userId only inside this branch.
            int userId = User.getUserInfo(this).getSession().getUserId();//已登录,先查询用户的兴趣标签
            category(userId);
        }

    }

    /**
     * 兴趣标签提交接口
     *
     * @param userId    用户ID
     * @param interests 分类id
     * @param sex       性别
     */
    private void selectInstent(String userId, String interests, String sex) {
        final RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {
            @Override
            public void onRequest() {

            }

            @Override
            public void onSuccess(String response, String url, int actionId) {
                KLog.d("selectInstent " + response + "  url  " + url);
                // The parsed result does not affect navigation; any reply that reaches onSuccess
                // leads to MainActivity.
                OkResponse<User> okResponse = new OkResponse<>(InterestActivity.this, response, User.class);
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(context, MainActivity.class);
                startActivity(intent);
                finish();
                if (okResponse.isSuccessed()) {
                }

            }

            @Override
            public void onError(VolleyError errorMsg, String url, int actionId) {
                KLog.e(errorMsg + "   url     " + url);
                // This activity is not finished here, so it stays below LoginActivity.
                startActivity(new Intent(context, LoginActivity.class));
            }
        };
        ApiManager.getInstance().selectInstens(requestListener, userId, interests, sex);
    }

    /**
     * 兴趣标签查询接口
     */
    private void category() {
        final RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {
            @Override
            public void onRequest() {

            }

            @Override
            public void onSuccess(String response, String url, int actionId) {
                KLog.d("category " + response + "  url  " + url);
                OkResponse<Category> okResponse = new OkResponse<>(InterestActivity.this, response, Category.class);
                if (okResponse.isSuccessed()) {
                    Category entity = okResponse.getEntity();
                    List<Category.CategoriesEntity> categories = entity.getCategories();
                    // New items are appended without clearing the list first; in the shown paths
                    // category() runs once per onCreate.
                    categoriesEntities.addAll(categories);
                    categoryAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onError(VolleyError errorMsg, String url, int actionId) {
                KLog.e(errorMsg + "   url  " + url);
            }
        };
        ApiManager.getInstance().category(requestListener);
    }

    /**
     * 用户兴趣标签查询接口
     *
     * @param userId 用户ID
     */
    private void category(int userId) {
        final RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {
            @Override
            public void onRequest() {

            }

            @Override
            public void onSuccess(String response, String url, int actionId) {
                KLog.d("categoryInstent " + response + "  url  " + url);
                OkResponse<Category> okResponse = new OkResponse<>(InterestActivity.this, response, Category.class);
                if (okResponse.isSuccessed()) {
                    Category entity = okResponse.getEntity();
                    List<Category.CategoriesEntity> categories = entity.getCategories();
                    for (int i = 0; i < categories.size(); i++) {
                        // Each id is stored in two forms: as text for the adapter and as an
                        // Integer for submission.
                        insterest.add(categories.get(i).getCategoryId() + "");
                        selectedCategoryIds.add(categories.get(i).getCategoryId());//已标记的兴趣随提交一起保存
                    }

                    // Marks the user's interests before the full list arrives.
                    categoryAdapter.setInterest(insterest);
                }
                // The full list is loaded whatever this request returns, so the grid is never empty.
                category();

            }

            @Override
            public void onError(VolleyError errorMsg, String url, int actionId) {
                KLog.e(errorMsg + "   url  " + url);
                // Even on error the full list is loaded, so the user can still pick categories.
                category();
            }
        };
        // This overload takes the user id, and the same ApiManager.category method without it
        // loads the full list.
        ApiManager.getInstance().category(requestListener, userId);
    }


}
