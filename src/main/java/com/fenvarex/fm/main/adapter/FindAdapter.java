/*
 * Binds a list of album entries to the cells of a grid, one gridview_find_item layout per entry.
 * getLayoutId names the cell layout, initHolder looks up the cell's child views once and keeps
 * them in a ViewHolder, and initItem fills those views for one position from mDatas. Images load
 * through the application's shared ImageLoaderTools, and the cell backgrounds alternate between
 * two colours.
 */
package com.fenvarex.fm.main.adapter;

import android.content.Context;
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

/**
 *
 *  发现适配器
 *
 */
public class FindAdapter extends BaseAdapter<CommendedalbumsData.AlbumsEntity> {

	/**
	 * Taken from the application singleton when the adapter is built, so every FindAdapter shares
	 * one image loader.
	 */
	private ImageLoaderTools imageLoaderTools = MoWangApplition.getInstance().getImageLoaderTools();

    /**
     * The list is raw, but initItem reads its items as AlbumsEntity, so items of any other type
     * throw ClassCastException there.
     */
    public FindAdapter(Context context, List datas) {
		super(context, datas);
	}

	@Override
	public int getLayoutId() {
	    return R.layout.gridview_find_item;
	}

	@Override
	public Holder initHolder(View convertView) {
		// initItem casts the holder back to ViewHolder, so this method must keep returning that
		// type.
		ViewHolder holder = new ViewHolder();
		holder.rlBackColcr = (RelativeLayout) convertView.findViewById(R.id.rl_back_colcr);
		holder.iv_find_image = (ImageView) convertView.findViewById(R.id.iv_find_image);
		holder.tv_find_item_name = (TextView) convertView.findViewById(R.id.tv_find_item_name);
		holder.tv_find_item_title= (TextView) convertView.findViewById(R.id.tv_find_item_title);
		holder.tv_find_item_number= (TextView) convertView.findViewById(R.id.tv_find_item_number);

        return holder;
	}

	@Override
	public void initItem(View mview, Holder holder, int position) {
		// The play number gets an empty-string prefix so setText receives text; an int passed
		// alone would be taken as a string resource id.
		imageLoaderTools.displayImage(mDatas.get(position).getImgThrice(), ((ViewHolder)holder).iv_find_image);
		((ViewHolder)holder).tv_find_item_name.setText(mDatas.get(position).getArtistName());
		((ViewHolder)holder).tv_find_item_title.setText(mDatas.get(position).getAlbumName());
		((ViewHolder)holder).tv_find_item_number.setText("" + mDatas.get(position).getPlayNumber());
		// Even positions (0, 2, 4) get find_one_color and odd positions get find_two_color.
		if(position%2==0){
			((ViewHolder)holder).rlBackColcr.setBackgroundColor(mContext.getResources().getColor(R.color.find_one_color));
		}else{
			((ViewHolder)holder).rlBackColcr.setBackgroundColor(mContext.getResources().getColor(R.color.find_two_color));
		}

	}

	public class ViewHolder extends Holder {
		private RelativeLayout rlBackColcr;
		public ImageView iv_find_image;
		public TextView tv_find_item_name;
		public TextView tv_find_item_title;
		public TextView tv_find_item_number;
	}
	class MyOnClickListener implements View.OnClickListener{
		private ViewHolder holder;
		private int position;
		private MyOnClickListener(int position, ViewHolder holder){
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
