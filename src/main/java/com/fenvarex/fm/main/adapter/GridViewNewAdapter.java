/*
 * Binds a list of collected albums into rows showing the cover, album name, artist name and a
 * delete button that appears only when the entry's delete flag is set. Tapping the cover opens
 * ALbumDetialActivity with the album id. Tapping delete sends a collection-delete request for the
 * stored user and that album. When the reply succeeds, the entry is removed from the adapter's
 * data and the list refreshes; an error reply shows a short toast and leaves the list unchanged.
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

public class GridViewNewAdapter extends BaseAdapter<MyCollection.CollHistoryEntity.AlbumCollHistoryEntity> {

    private ImageLoaderTools imageLoaderTools;
    /**
     * User id sent with every delete request from this adapter.
     */
    private int userId;

    /**
     * The raw datas list goes to the base adapter; rows read it back as mDatas.
     */
    public GridViewNewAdapter(Activity context, List datas, int userId) {
        super(context, datas);
        this.userId = userId;
        imageLoaderTools = MoWangApplition.getInstance().getImageLoaderTools();
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_item_new_history;
    }

    @Override
    public Holder initHolder(View view) {
        ViewHolder tempViewHolder = new ViewHolder();
        // The views named tvCity and tvCode are reused here for album name and artist name.
        tempViewHolder.tvAlbumItemTitle = (TextView) view.findViewById(R.id.tvCity);
        tempViewHolder.tvAlbumItemNumber = (TextView) view.findViewById(R.id.tvCode);
        tempViewHolder.ivAlbumImage = (ImageView) view.findViewById(R.id.ItemImage);
        tempViewHolder.collection_delete = (Button) view.findViewById(R.id.collection_delete);
        return tempViewHolder;
    }

    @Override
    public void initItem(View view, Holder holder, final int position) {
        // Every bind reads the entry at this position again, so a recycled row shows the current
        // list contents.
        imageLoaderTools.displayImage(mDatas.get(position).getImgTwice(), ((ViewHolder) holder).ivAlbumImage);
        ((ViewHolder) holder).tvAlbumItemTitle.setText("" + mDatas.get(position).getAlbumName());
        ((ViewHolder) holder).tvAlbumItemNumber.setText("" + mDatas.get(position).getArtistName());
        ((ViewHolder) holder).collection_delete.setVisibility(mDatas.get(position).isDelete() ? View.VISIBLE : View.GONE);
        ((ViewHolder) holder).collection_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The album id is read when the button is clicked, from whatever entry sits at the
                // captured position then.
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
     * Sends the delete request and only touches the list when the reply arrives, on the listener
     * callbacks.
     */
    private void collectionDelete(int userId, int albumId, final int position) {
        // The entry is taken now: by the time the reply comes, other deletes may have moved it.
        final MyCollection.CollHistoryEntity.AlbumCollHistoryEntity entry = mDatas.get(position);
        RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {
            @Override
            public void onRequest() {
            }

            @Override
            public void onSuccess(String response, String url, int actionId) {
                KLog.d("collectionDelete" + response + "   url   " + url);
                // The else branch runs only when the list held a null element at this index.
                if (null != entry) {
                    // Removing by object rather than by index finds the right entry even if
                    // earlier removals shifted it, and does nothing if it is already gone.
                    mDatas.remove(entry);
                    // Needed so the rows rebind against the shortened list.
                    notifyDataSetChanged();
                } else {
                    Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(VolleyError errorMsg, String url, int actionId) {
                KLog.e(errorMsg + "     collectionDelete");
                // On error the entry stays in the list.
                Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
            }
        };
        // Returns at once; the listener above runs later with the server's reply.
        ApiManager.getInstance().collectionDelete(requestListener, userId, albumId);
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

    /**
     * Holds the four views looked up once in initHolder; initItem casts the base holder back to
     * this type to reach them.
     */
    public class ViewHolder extends BaseAdapter.Holder {
        private TextView tvAlbumItemTitle;
        private TextView tvAlbumItemNumber;
        private ImageView ivAlbumImage;
        private Button collection_delete;
    }

}
