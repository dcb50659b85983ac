/*
 * Fills a grid of collected albums, each cell showing the album image, album name and artist name.
 * A cell's delete button is shown only while its entry's isDelete flag is set. Pressing it asks
 * the server, through ApiManager, to remove that album from the user's collection, and only a
 * successful reply removes the entry from mDatas and refreshes the grid. Tapping the image opens
 * ALbumDetialActivity with the album id as the albumId extra.
 */
package com.fenvarex.fm.main.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.http.RequestManager;
import com.android.volley.VolleyError;
import com.fenvarex.fm.MoWangApplition;
import com.fenvarex.fm.R;
import com.fenvarex.fm.base.adapter.BaseAdapter;
import com.fenvarex.fm.entity.MyCollection;
import com.fenvarex.fm.main.activity.ALbumDetialActivity;
import com.fenvarex.fm.manager.ApiManager;
import com.fenvarex.fm.utils.ImageLoaderTools;
import com.fenvarex.fm.utils.KLog;

import java.util.List;

/**
 * 收藏专辑列表Adapter
 */
public class GridViewAdapter extends BaseAdapter<MyCollection.CollHistoryEntity.AlbumCollHistoryEntity> {
    private int userId;
    private ImageLoaderTools imageLoaderTools;

    /**
     * The raw list becomes mDatas. userId is sent with every delete request made from this adapter.
     */
    public GridViewAdapter(Activity context, List datas, int userId) {
        super(context, datas);
        this.userId = userId;
        imageLoaderTools = MoWangApplition.getInstance().getImageLoaderTools();
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_item_history;
    }

    @Override
    public Holder initHolder(View container) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.tvAlbumItemTitle = (TextView) container.findViewById(R.id.tvCity);
        viewHolder.tvAlbumItemNumber = (TextView) container.findViewById(R.id.tvCode);
        viewHolder.ivAlbumImage = (ImageView) container.findViewById(R.id.ItemImage);
        viewHolder.collection_delete = (Button) container.findViewById(R.id.collection_delete);
        return viewHolder;
    }

    @Override
    public void initItem(View view, Holder holder, final int position) {
        // Binds every field for the given position. Both listeners are set again on each bind, so
        // a reused cell acts on the position it was last bound to.
        imageLoaderTools.displayImage(mDatas.get(position).getImgTwice(), ((ViewHolder) holder).ivAlbumImage);
        ((ViewHolder) holder).tvAlbumItemTitle.setText("" + mDatas.get(position).getAlbumName());
        ((ViewHolder) holder).tvAlbumItemNumber.setText("" + mDatas.get(position).getArtistName());
        ((ViewHolder) holder).collection_delete.setVisibility(mDatas.get(position).isDelete() ? View.VISIBLE : View.GONE);
        ((ViewHolder) holder).collection_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The album id is read when the button is pressed, from whatever mDatas holds at
                // this position at that moment.
                int albumId = mDatas.get(position).getAlbumId();
                collectionDelete(userId, albumId, position);
            }
        });
        ((ViewHolder) holder).ivAlbumImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int albumId = mDatas.get(position).getAlbumId();
                Intent intent = new Intent();
                intent.putExtra("albumId", albumId);
                intent.setClass(mContext, ALbumDetialActivity.class);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * 专辑取消收藏删除
     */
    private void collectionDelete(int userId, int albumId, final int position) {
        // The entry is taken now: by the time the reply comes, other deletes may have moved it.
        final MyCollection.CollHistoryEntity.AlbumCollHistoryEntity entry = mDatas.get(position);
        // Listener for the delete request: onRequest does nothing, success removes the captured
        // entry, and failure logs and shows a short failure toast while leaving the list
        // untouched.
        RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {
            @Override
            public void onRequest() {

            }

            @Override
            public void onSuccess(String response, String url, int actionId) {
                KLog.d("collectionDelete" + response + "   url   " + url);
                // entry is null only if mDatas held null at that position. List.remove(Object)
                // drops the first element equal to entry, so a reply for an entry already gone
                // changes nothing. notifyDataSetChanged then redraws the grid from the shorter
                // list.
                if (entry != null) {
                    mDatas.remove(entry);
                    GridViewAdapter.this.notifyDataSetChanged();
                }else{
                    Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(VolleyError errorMsg, String url, int actionId) {
                KLog.e(errorMsg + "     collectionDelete");
                Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
            }
        };
        // The request is only sent here; the outcome arrives later through requestListener.
        ApiManager.getInstance().collectionDelete(requestListener, userId, albumId);
    }

    /**
     * Holds the cell's views found by initHolder.
     */
    public class ViewHolder extends Holder {
        private TextView tvAlbumItemTitle;
        private TextView tvAlbumItemNumber;
        private ImageView ivAlbumImage;
        private Button collection_delete;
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
