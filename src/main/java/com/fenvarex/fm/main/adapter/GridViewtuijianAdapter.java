/*
 * Fills grid cells from a list of RecommendAppsBean entries using the list_item layout, loading
 * each entry's app icon into the cell's image view through the shared image loader.
 */
package com.fenvarex.fm.main.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvarex.fm.MoWangApplition;
import com.fenvarex.fm.R;
import com.fenvarex.fm.base.adapter.BaseAdapter;
import com.fenvarex.fm.entity.RecommenDapps;
import com.fenvarex.fm.utils.ImageLoaderTools;

import java.util.List;

public class GridViewtuijianAdapter extends BaseAdapter<RecommenDapps.RecommendAppsBean> {

    /**
     * The loader is taken from the application singleton and shared with the other adapters.
     */
    private ImageLoaderTools imageLoaderTools;

    public GridViewtuijianAdapter(Activity context, List datas) {
        super(context, datas);
        imageLoaderTools = MoWangApplition.getInstance().getImageLoaderTools();
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_item;
    }

    @Override
    public Holder initHolder(View view) {
        // The two text views are looked up but initItem never writes them, so they keep the
        // layout's or a recycled cell's text.
        ViewHolder tempViewHolder = new ViewHolder();
        tempViewHolder.tvAlbumItemTitle = (TextView) view.findViewById(R.id.tvCity);
        tempViewHolder.tvAlbumItemNumber = (TextView) view.findViewById(R.id.tvCode);
        tempViewHolder.ivAlbumImage = (ImageView) view.findViewById(R.id.ItemImage);
        return tempViewHolder;
    }

    @Override
    public void initItem(View view, Holder holder, int position) {
        // Only the icon is bound for each position.
        imageLoaderTools.displayImage(mDatas.get(position).getAppIcon(), ((ViewHolder) holder).ivAlbumImage);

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
            switch (v.getId()) {
            }

        }
    }

    public class ViewHolder extends BaseAdapter.Holder {
        private TextView tvAlbumItemTitle;
        private TextView tvAlbumItemNumber;
        private ImageView ivAlbumImage;
    }

}
