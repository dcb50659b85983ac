/*
 * Fills each cell of a category grid: getLayoutId names the cell layout, initHolder looks up the
 * cell's image and text views once and keeps them in a ViewHolder, and initItem loads the entry's
 * image through the image loader and sets the entry's name as the label.
 */
package com.fenvarex.fm.login.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvarex.fm.MoWangApplition;
import com.fenvarex.fm.R;
import com.fenvarex.fm.base.adapter.BaseAdapter;
import com.fenvarex.fm.entity.Category;
import com.fenvarex.fm.utils.ImageLoaderTools;

import java.util.List;

public class CategoryAdapter extends BaseAdapter<Category.CategoriesEntity> {
    private ImageLoaderTools imageLoaderTools;

    public CategoryAdapter(Activity context, List datas) {
        super(context, datas);
        // The loader is fetched once here from the application object and is reused for every cell
        // this adapter binds.
        imageLoaderTools = MoWangApplition.getInstance().getImageLoaderTools();
    }

    @Override
    public int getLayoutId() {
        return R.layout.gridview_categorize_item;
    }

    @Override
    public Holder initHolder(View container) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.iv_item = (ImageView) container.findViewById(R.id.iv_item);
        viewHolder.tv_item_text = (TextView) container.findViewById(R.id.tv_item_text);
        return viewHolder;
    }

    @Override
    public void initItem(View view, Holder holder,final int position) {
        // The position indexes mDatas, the list the base adapter holds, so it must lie within that
        // list; the same entry supplies both the image address and the name.
        imageLoaderTools.displayImage(mDatas.get(position).getImg(),
        ((ViewHolder)holder).iv_item);
        ((ViewHolder)holder).tv_item_text.setText(mDatas.get(position).getName());
    }

    public class ViewHolder extends BaseAdapter.Holder {

        public ImageView iv_item;
        public TextView tv_item_text;

    }

    class MyOnClickListener implements View.OnClickListener {
        private int position;
        private ViewHolder holder;

        private MyOnClickListener(int position, ViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            v.getId();
        }
    }




}
