/*
 * Fills rows of the categro_tetial_item layout with albums from a category search result. The rows
 * use the same layout and five fields as the category detail rows, but the items are
 * CategorzeDetileSearch.AlbumsEntity. initHolder keeps the cover, title, artist, chapter count and
 * play count views in a ViewHolder, and initItem sets them from the entry at the position in
 * mDatas.
 */
package com.fenvarex.fm.main.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvarex.fm.MoWangApplition;
import com.fenvarex.fm.R;
import com.fenvarex.fm.base.adapter.BaseAdapter;
import com.fenvarex.fm.entity.CategorzeDetileSearch;
import com.fenvarex.fm.utils.ImageLoaderTools;

import java.util.List;

public class CategorizeDetialSearchAdapter extends BaseAdapter<CategorzeDetileSearch.AlbumsEntity>{

	private ImageLoaderTools imageLoaderTools = MoWangApplition.getInstance()
			.getImageLoaderTools();
	
    /**
     * The raw list must contain CategorzeDetileSearch.AlbumsEntity; other element types throw a
     * ClassCastException when a row is bound.
     */
    public CategorizeDetialSearchAdapter(Activity context, List datas) {
		super(context, datas);
	}
	@Override
	public int getLayoutId() {
         return R.layout.categro_tetial_item;
	}
	
	@Override
	public Holder initHolder(View container) {
		ViewHolder viewHolder = new ViewHolder();
        viewHolder. ivItem = (ImageView) container. findViewById(R.id. iv_item);
        viewHolder. tvCateroItemTitle = (TextView) container. findViewById(R.id. tv_catero_item_title);
        viewHolder. tvCateroItemName = (TextView) container. findViewById(R.id. tv_catero_item_name);
        viewHolder. tvCateroItemJishu = (TextView) container. findViewById(R.id. tv_catero_item_jishu);
        viewHolder. tvCateroItemPlayNumber= (TextView) container. findViewById(R.id. tv_catero_item_play_number);
		return viewHolder;
	}
	

	@Override
	public void initItem(View view, Holder holder, int position) {
     
		// The numeric counts become text by appending an empty string, because
		// TextView.setText(int) reads an int as a resource id. The image request runs
		// asynchronously.
		imageLoaderTools.displayImage(mDatas.get(position).getImgThrice(), ((ViewHolder)holder).ivItem);
		((ViewHolder)holder).tvCateroItemTitle.setText(mDatas.get(position).getAlbumName());
		((ViewHolder)holder).tvCateroItemName.setText(mDatas.get(position).getArtistName());
		((ViewHolder)holder).tvCateroItemJishu.setText(mDatas.get(position).getAlbumChapter()+"");
		((ViewHolder)holder).tvCateroItemPlayNumber.setText(mDatas.get(position).getPlayNumber()+"");//设置播放的次数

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
					case R.id.iv_item://点击每一项中的图片 。
						
						break;

					default:
						break;
					}
					
				}
				
			}
	
	/**
	 * Returned by initHolder and cast back in initItem, so both must agree on this type.
	 */
	public class ViewHolder extends Holder {
    private ImageView ivItem;
	private TextView tvCateroItemTitle;
	private TextView tvCateroItemName;
	private TextView tvCateroItemJishu;
	private TextView tvCateroItemPlayNumber;

	}

	

}
