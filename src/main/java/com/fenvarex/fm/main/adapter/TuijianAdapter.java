/*
 * Binds recommended album entries into grid cells. BaseAdapter inflates the layout from
 * getLayoutId, initHolder finds the cell's views once, and initItem fills them for each position.
 * Every cell gets a cover image from the image loader shared by the application singleton, plus
 * artist, album name and play count. Cell backgrounds alternate between two colours by position.
 */
package com.fenvarex.fm.main.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvarex.fm.MoWangApplition;
import com.fenvarex.fm.R;
import com.fenvarex.fm.base.adapter.BaseAdapter;
import com.fenvarex.fm.entity.CommendedalbumsData;
import com.fenvarex.fm.utils.ImageLoaderTools;

import java.util.List;

public class TuijianAdapter extends BaseAdapter<CommendedalbumsData.AlbumsEntity> {


    /**
     * Taken from the application singleton when the adapter is built, so every adapter that reads
     * it uses the same loader.
     */
    private ImageLoaderTools imageLoaderTools = MoWangApplition.getInstance().getImageLoaderTools();

    public TuijianAdapter(Activity context, List datas) {
        super(context, datas);
    }

    @Override
    public int getLayoutId() {
        return R.layout.gridview_tuijian_item;
    }

    @Override
    public Holder initHolder(View convertView) {
        ViewHolder viewHolder = new ViewHolder();
        // Views are looked up only here, once per inflated cell, and initItem reuses them through
        // the returned holder.
        viewHolder.rlBackColcr= (RelativeLayout) convertView.findViewById(R.id.rl_back_colcr);
        viewHolder.iv_find_image = (ImageView) convertView.findViewById(R.id.iv_find_image);
        viewHolder.tv_find_item_name = (TextView) convertView.findViewById(R.id.tv_find_item_name);
        viewHolder.tv_find_item_title = (TextView) convertView.findViewById(R.id.tv_find_item_title);
        viewHolder.tv_find_item_number = (TextView) convertView.findViewById(R.id.tv_find_item_number);
        return viewHolder;
    }

    @Override
    public void initItem(View convertView, Holder holder, int position) {
        imageLoaderTools.displayImage(mDatas.get(position).getImgThrice(), ((ViewHolder)holder).iv_find_image);
        ((ViewHolder)holder).tv_find_item_name.setText(mDatas.get(position).getArtistName());
        ((ViewHolder)holder).tv_find_item_title.setText(mDatas.get(position).getAlbumName());
        ((ViewHolder)holder).tv_find_item_number.setText(""+mDatas.get(position).getPlayNumber());
        // Even positions (0, 2, 4…) use find_one_color and odd positions (1, 3…) use
        // find_two_color.
        if (position%2==0){
            ((ViewHolder)holder).rlBackColcr.setBackgroundColor(mContext.getResources().getColor(R.color.find_one_color));
        }else {
            ((ViewHolder)holder).rlBackColcr.setBackgroundColor(mContext.getResources().getColor(R.color.find_two_color));
        }


    }

    /**
     * Holds the views found in initHolder so initItem can reach them without searching the layout
     * again.
     */
    public class ViewHolder extends BaseAdapter.Holder{
        private RelativeLayout rlBackColcr;
        public ImageView iv_find_image;
        public TextView tv_find_item_name;
        public TextView tv_find_item_title;
        public TextView tv_find_item_number;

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
            switch (v.getId()){

            }

        }
    }





}
