/*
 * Fills a list of play-history entries with the album image, the entry's artist name as the title
 * and the album name below it, plus a circular progress view. The adapter only displays data:
 * initItem sets no click listeners. The image loader is taken from the application instance when
 * the adapter is created.
 */
package com.fenvarex.fm.main.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvarex.fm.MoWangApplition;
import com.fenvarex.fm.R;
import com.fenvarex.fm.base.adapter.BaseAdapter;
import com.fenvarex.fm.entity.historyPlay;
import com.fenvarex.fm.main.widget.CircleViewProgress;
import com.fenvarex.fm.utils.ImageLoaderTools;

import java.util.List;

/**
 * 历史播放ListViewAdapter
 */
public class GridViewNativeAdapter extends BaseAdapter<historyPlay.ChapterPlayHistoryBean> {
    private ImageLoaderTools imageLoaderTools = MoWangApplition.getInstance().getImageLoaderTools();

    public GridViewNativeAdapter(Activity context, List datas) {
        super(context, datas);
    }

    @Override
    public int getLayoutId() {
        // Unlike the list_item_history layout of the other history adapters, this layout holds the
        // circleView progress view.
        return R.layout.list_item;
    }

    @Override
    public Holder initHolder(View container) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.tvAlbumItemTitle = (TextView) container.findViewById(R.id.tvCity);
        viewHolder.tvAlbumItemNumber = (TextView) container.findViewById(R.id.tvCode);
        viewHolder.ivAlbumImage = (ImageView) container.findViewById(R.id.ItemImage);
        // circleView is set to the same fixed value 30 on every bind, whatever the entry holds.
        viewHolder.circleView = (CircleViewProgress) container.findViewById(R.id.circleView);
        return viewHolder;
    }

    @Override
    public void initItem(View view, Holder holder, final int position) {
        // Both the image and the album name are read through getAlbum(), so an entry without an
        // album throws here.
        imageLoaderTools.displayImage(mDatas.get(position).getAlbum().getImgTwice(), ((ViewHolder) holder).ivAlbumImage);
        ((ViewHolder) holder).tvAlbumItemTitle.setText("" + mDatas.get(position).getArtistName());
        ((ViewHolder) holder).tvAlbumItemNumber.setText("" + mDatas.get(position).getAlbum().getAlbumName());
        ((ViewHolder) holder).circleView.setProgress(30);
    }

    /**
     * Holds the row's views found by initHolder.
     */
    public class ViewHolder extends Holder {
        private TextView tvAlbumItemTitle;
        private TextView tvAlbumItemNumber;
        private ImageView ivAlbumImage;
        private CircleViewProgress circleView;
    }

    class MyOnClickListener implements View.OnClickListener {
        private ViewHolder holder;
        private int position;

        private MyOnClickListener(int position, ViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        public void onClick(View v) {
            switch (v.getId()) {

                default:
                    break;
            }
        }
    }
}
