package com.fenvarex.fm.login.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.fenvarex.fm.AppHost;
import com.fenvarex.fm.R;
import com.fenvarex.fm.entity.Category;
import com.fenvarex.fm.manager.ApiManager;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Accounts made on the server through the app's own ApiManager, for the account tests. */
public final class Accounts {

    /** Fills the phone, code and password form that registration and password reset share. */
    public static void fill(Activity form, String phone, String code, String pwd) {
        ((EditText) form.findViewById(R.id.mobile)).setText(phone);
        ((EditText) form.findViewById(R.id.verification)).setText(code);
        ((EditText) form.findViewById(R.id.password)).setText(pwd);
    }

    /** Fills the form, taps next and returns the latest toast. */
    public static CharSequence next(Activity form, String phone, String code, String pwd) {
        fill(form, phone, code, pwd);
        form.findViewById(R.id.next).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /** The user's interests as the server lists them (category/list/{userId}). */
    public static String interests(int userId) {
        String reply = AppHost.call(l -> ApiManager.getInstance().category(l, userId));
        StringBuilder ids = new StringBuilder();
        for (Category.CategoriesEntity c : new Gson().fromJson(reply, Category.class).getCategories()) {
            ids.append(c.getCategoryId()).append(',');
        }
        return ids.toString();
    }

    /** Waits for the interest grid to hold the server's eight categories and lays it out as a screen would. */
    public static GridView interestGrid(Activity interest) {
        GridView grid = interest.findViewById(R.id.gv_category);
        AppHost.waitFor(() -> grid.getCount() == 8);
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 3000);
        return grid;
    }

    /** The category ids the grid shows ticked. */
    public static String ticked(GridView grid) {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((CheckBox) grid.getChildAt(i).findViewById(R.id.checkbox_fm)).isChecked()) {
                ids.append(((Category.CategoriesEntity) grid.getItemAtPosition(i)).getCategoryId()).append(',');
            }
        }
        return ids.toString();
    }

    /** A tap on the grid cell of this category. */
    public static void tick(GridView grid, int categoryId) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((Category.CategoriesEntity) grid.getItemAtPosition(i)).getCategoryId() == categoryId) {
                grid.performItemClick(grid.getChildAt(i), i, grid.getItemIdAtPosition(i));
            }
        }
    }

    /** True once the view shows the picture the image loader got from this URL. */
    public static boolean shows(ImageView view, String url) {
        List<Bitmap> got = MemoryCacheUtils.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache());
        return !got.isEmpty() && view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap() == got.get(0);
    }
}
