/*
 * Shows categories as items of the gridview_interest_item layout, each with its image and name.
 * initHolder looks up the image and text views once per inflated item. initItem then fills them
 * from mDatas at the given position, loading the image asynchronously from its URL through the
 * shared image loader.
 */
package com.fenvarex.fm.main.adapter;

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

public class CategorizeAdapter extends BaseAdapter<Category.CategoriesEntity>{

	private ImageLoaderTools imageLoaderTools = MoWangApplition.getInstance()
			.getImageLoaderTools();
	
    /**
     * The raw list must hold Category.CategoriesEntity items, or initItem fails when casting them.
     */
    public CategorizeAdapter(Activity context, List datas) {
		super(context, datas);
	}
	@Override
	public int getLayoutId() {
         return R.layout.gridview_interest_item;
	}
	
	@Override
	public Holder initHolder(View container) {
		ViewHolder viewHolder = new ViewHolder();
        viewHolder. iv_item = (ImageView) container. findViewById(R.id. iv_item);
        viewHolder. tv_item_text = (TextView) container. findViewById(R.id. tv_item_text);
		return viewHolder;
	}
	

	@Override
	public void initItem(View view, Holder holder, int position) {
     
		imageLoaderTools.displayImage(mDatas.get(position).getImg(), ((ViewHolder)holder).iv_item);
		((ViewHolder)holder).tv_item_text.setText(mDatas.get(position).getName());    ///设置item上的名称

	}
	
			 class MyOnClickListener implements android.view.View.OnClickListener{

				private ViewHolder holder;
				private int position;

				private MyOnClickListener(int position, ViewHolder holder) {
					this.position=position;
					this.holder=holder;
				}

				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.iv_item:
						
						break;

					default:
						break;
					}
					
				}
				
			}
	
	/**
	 * The fields are public and set by initHolder; initItem casts the base Holder back to this
	 * type.
	 */
	public class ViewHolder extends Holder {
	public ImageView iv_item;
    public TextView tv_item_text;
	

	}

	

}
