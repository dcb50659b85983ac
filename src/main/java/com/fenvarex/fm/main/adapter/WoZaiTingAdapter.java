/*
 * Binds album subject entries into list rows, showing each one's cover image, title and view
 * count. It uses the same BaseAdapter flow: getLayoutId names the row layout, initHolder finds its
 * views once, and initItem fills them for a position. Images go through the loader shared by the
 * application singleton.
 */
package com.fenvarex.fm.main.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvarex.fm.MoWangApplition;
import com.fenvarex.fm.R;
import com.fenvarex.fm.base.adapter.BaseAdapter;
import com.fenvarex.fm.entity.Album;
import com.fenvarex.fm.utils.ImageLoaderTools;

import java.util.List;

public class WoZaiTingAdapter extends BaseAdapter<Album.SubjectsEntity> {

    /**
     * The application singleton's loader is read at construction and shared with the other
     * adapters that use it.
     */
    private ImageLoaderTools imageLoaderTools = MoWangApplition.getInstance().getImageLoaderTools();

    public WoZaiTingAdapter(Activity context, List datas) {
        super(context, datas);
    }

    @Override
    public int getLayoutId() {
        return R.layout.album_item;
    }

    @Override
    public Holder initHolder(View convertView) {
        ViewHolder viewHolder = new ViewHolder();
        // Found only when a row is inflated; recycled rows reuse these references through the
        // holder.
        viewHolder.ivAlbumImage = (ImageView) convertView.findViewById(R.id.iv_album_image);
        viewHolder.tvAlbumItemTitle = (TextView) convertView.findViewById(R.id.tv_album_item_title);
        viewHolder.tvAlbumItemNumber = (TextView) convertView.findViewById(R.id.tv_album_item_number);
        return viewHolder;

    }

    @Override
    public void initItem(View convertView, Holder holder, int position) {
        imageLoaderTools.displayImage(mDatas.get(position).getImgThrice(), ((ViewHolder)holder).ivAlbumImage);
        ((ViewHolder)holder).tvAlbumItemTitle.setText(mDatas.get(position).getSubjectTitle());
        ((ViewHolder)holder).tvAlbumItemNumber.setText(""+mDatas.get(position).getSubjectViewNumber());

    }

    /**
     * The fields are private, but the outer adapter can still read them because this is a nested
     * class.
     */
    public class ViewHolder extends BaseAdapter.Holder{
        private ImageView ivAlbumImage;
        private TextView tvAlbumItemTitle;
        private TextView tvAlbumItemNumber;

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
