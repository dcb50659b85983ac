/*
 * RecyclerView adapter that puts a caller-supplied header view at position 0 and one album card
 * per list entry after it, so adapter position p shows list index p - 1. Each card shows cover,
 * artist name, album name and play count, with the cover height set to half the screen width. The
 * card background is tinted from the cover's muted Palette swatch, or from two alternating colour
 * resources when there is none. Under a GridLayoutManager the header spans the whole row and each
 * card one span. Tapping a cover reports the album id through MyItemClickListener.
 */
package com.fenvarex.fm.main.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvarex.fm.MoWangApplition;
import com.fenvarex.fm.R;
import com.fenvarex.fm.entity.CommendedalbumsData;
import com.fenvarex.fm.utils.ImageLoaderTools;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

public class NormalRecyclerViewAdapter extends RecyclerView.Adapter<NormalRecyclerViewAdapter.NormalTextViewHolder> {

    private final Activity mContext;
    private ArrayList<CommendedalbumsData.AlbumsEntity> mCommendedalbumsList;
    private final LayoutInflater mLayoutInflater;
    private ImageLoaderTools imageLoaderTools;
    /**
     * View-type ids: 0 for the header at position 0 and 1 for every album card.
     */
    private static final int ITEM_VIEW_TYPE_HEADER = 0;
    private static final int ITEM_VIEW_TYPE_ITEM = 1;
    /**
     * Header view from the caller, reused as-is for the type-0 holder.
     */
    private View mView;
    /**
     * May be null; cover taps are then ignored.
     */
    private MyItemClickListener mListener;

    public NormalRecyclerViewAdapter(Activity context, MyItemClickListener listener, View view, ArrayList<CommendedalbumsData.AlbumsEntity> commendedalbumsList) {
        mCommendedalbumsList = commendedalbumsList;
        mContext = context;
        mListener = listener;
        mView = view;
        mLayoutInflater = LayoutInflater.from(context);
        imageLoaderTools = MoWangApplition.getInstance().getImageLoaderTools();
    }

    @Override
    public NormalTextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_VIEW_TYPE_HEADER) {
            // The header holder looks up no child views, so its view fields stay null; that is why
            // onBindViewHolder skips position 0.
            return new NormalTextViewHolder(mView, viewType);
        }
        return new NormalTextViewHolder(mLayoutInflater.inflate(R.layout.gridview_find_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final NormalTextViewHolder holder, final int position) {
        // Every list access below uses position - 1 because the header takes position 0. Example:
        // position 1 shows list index 0.
        if (!isHeader(position)) {
            imageLoaderTools.displayImage(mCommendedalbumsList.get(position - 1).getImgThrice(), holder.iv_find_image);
            // 根据图片的颜色创建与颜色匹配的背景
            imageLoaderTools.loadImage(mCommendedalbumsList.get(position - 1).getImgThrice(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    // Palette runs asynchronously, so the colour arrives after this bind returns.
                    Palette.Builder b = new Palette.Builder(loadedImage);
                    b.generate(new Palette.PaletteAsyncListener() {
                        @Override
                        public void onGenerated(Palette palette) {
                            // A holder rebound to another album meanwhile is coloured by that bind.
                            if (holder.getAdapterPosition() != position) {
                                return;
                            }
                            // getMutedSwatch returns null when the image has no muted colour.
                            Palette.Swatch swatch = palette.getMutedSwatch();
                            if (swatch != null) {
                                holder.rlBackColcr.setBackgroundColor(swatch.getRgb());
                            } else {
                                // The fallback alternates by adapter position: position 2 gets
                                // find_one_color and position 1 gets find_two_color.
                                if (position % 2 == 0) {
                                    holder.rlBackColcr.setBackgroundColor(mContext.getResources().getColor(R.color.find_one_color));
                                } else {
                                    holder.rlBackColcr.setBackgroundColor(mContext.getResources().getColor(R.color.find_two_color));
                                }
                                Log.e("smallsoho", "swatch为空");
                            }
                        }
                    });
                }
            });

            holder.tv_find_item_name.setText(mCommendedalbumsList.get(position - 1).getArtistName());
            holder.tv_find_item_title.setText(mCommendedalbumsList.get(position - 1).getAlbumName());
            // The empty-string prefix makes the argument a String, so the count is shown as text
            // and is not taken as a string resource id by setText(int).
            holder.tv_find_item_number.setText(""+mCommendedalbumsList.get(position - 1).getPlayNumber());

            WindowManager manager = mContext.getWindowManager();
            DisplayMetrics outMetrics = new DisplayMetrics();
            manager.getDefaultDisplay().getMetrics(outMetrics);
            // The width comes from the default display's metrics, not from the RecyclerView or the
            // cell.
            int width = outMetrics.widthPixels;
            ViewGroup.LayoutParams lp = holder.iv_find_image.getLayoutParams();
            // Only the height changes; for a 1080 px wide screen the cover becomes 540 px tall.
            lp.height = width / 2;
            holder.iv_find_image.setLayoutParams(lp);
            // Set again on each bind, so the captured position matches this row's current bind.
            holder.iv_find_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The album id is read at click time from list index position - 1.
                    int albumId = mCommendedalbumsList.get(position-1).getAlbumId();
                    mListener.onItemClick(v,albumId);
                }
            }
        });
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header; an empty list still gives a count of 1, the header alone.
        return mCommendedalbumsList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? ITEM_VIEW_TYPE_HEADER : ITEM_VIEW_TYPE_ITEM;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Example with a span count of 2: the header takes both spans, and each card
                    // takes 1, giving two cards per row.
                    return getItemViewType(position) == ITEM_VIEW_TYPE_HEADER
                            ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    /**
     * Only position 0 is the header.
     */
    public boolean isHeader(int position) {
        return position == 0;
    }

    /**
     * Two constructors: one for the header view with no lookups, and one for the inflated card
     * layout.
     */
    public static class NormalTextViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_find_image;
        public RelativeLayout rlBackColcr;
        public TextView tv_find_item_name;
        public TextView tv_find_item_title;
        public TextView tv_find_item_number;

        /**
         * Header constructor: binds no child views, so all view fields stay null.
         */
        NormalTextViewHolder(View itemView, int viewType) {
            super(itemView);
        }

        /**
         * Card constructor: looks up the five child views once so binds can reuse them.
         */
        NormalTextViewHolder(View itemView) {
            super(itemView);
            rlBackColcr = (RelativeLayout) itemView.findViewById(R.id.rl_back_colcr);
            iv_find_image = (ImageView) itemView.findViewById(R.id.iv_find_image);
            tv_find_item_name = (TextView) itemView.findViewById(R.id.tv_find_item_name);
            tv_find_item_title = (TextView) itemView.findViewById(R.id.tv_find_item_title);
            tv_find_item_number = (TextView) itemView.findViewById(R.id.tv_find_item_number);
        }
    }
}
