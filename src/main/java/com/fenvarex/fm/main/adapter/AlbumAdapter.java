/*
 * Binds a list of album subjects to RecyclerView rows inflated from album_item, each showing a
 * cover image, the subject title and its view count. On every bind the cover URL is requested
 * twice from the shared image loader. The first request is displayed straight into the row's
 * ImageView; the second arrives as a bitmap that becomes the whole row's background. A tap on the
 * cover passes the subject id, not the row position, to the click listener given at construction.
 */
package com.fenvarex.fm.main.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvarex.fm.MoWangApplition;
import com.fenvarex.fm.R;
import com.fenvarex.fm.entity.Album;
import com.fenvarex.fm.utils.ImageLoaderTools;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.NormalTextViewHolder>{
	 /**
	  * Held by reference as passed in; getItemCount and every bind read it directly, so the
	  * caller's list and this adapter always see the same items.
	  */
	 private ArrayList<Album.SubjectsEntity> mDatas;
	 private LayoutInflater mLayoutInflater;
	 private Context mContext;
	 /**
	  * May be null; clicks are then ignored instead of failing.
	  */
	 private MyItemClickListener mListener;
	 private ImageLoaderTools imageLoaderTools = MoWangApplition.getInstance().getImageLoaderTools();
	 
	 public AlbumAdapter(Context context,MyItemClickListener mListener,ArrayList<Album.SubjectsEntity> albumlist){
	        this.mDatas = albumlist;
	        this.mContext = context;
	        this.mListener = mListener;
	        this.mLayoutInflater = LayoutInflater.from(context);
	        
	    }
	
	@Override
	public NormalTextViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		    // attachToRoot is false because RecyclerView adds the row to the parent itself; the
		    // parent is still passed so the row's layout params resolve against it.
		    NormalTextViewHolder holder = new NormalTextViewHolder(mLayoutInflater.inflate(R.layout.album_item, parent,false));
	       return holder;
	}

	@Override
	public void onBindViewHolder(final NormalTextViewHolder holder,
			final int position) {
		
		     imageLoaderTools.displayImage(mDatas.get(position).getImgThrice(), holder.ivAlbumImage);
	         // Second request for the same URL, delivered as a Bitmap through the callback instead
	         // of into a view, so it can be wrapped as the row background.
	         imageLoaderTools.loadImage(mDatas.get(position).getImgThrice(), new SimpleImageLoadingListener(){
	         // setBackground exists only from API 16, the level named by this annotation.
	         @Override
	         @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
		 				// A holder rebound to another row while this load ran keeps that row's background.
		 				if (holder.getAdapterPosition() != position) {
		 					return;
		 				}
		 				BitmapDrawable bd = new BitmapDrawable(loadedImage);
		 				holder.relativeLayout.setBackground(bd);
	 		}}
	 )	 ;
	 		holder.tvAlbumItemTitle.setText(mDatas.get(position).getSubjectTitle());
	 		holder.tvAlbumItemNumber.setText(mDatas.get(position).getSubjectViewNumber()+"");
	 		// A new listener is set on each bind, so the captured position is the one from the
	 		// latest bind of this holder.
	 		holder.ivAlbumImage.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						int subjectId = mDatas.get(position).getSubjectId();
						mListener.onItemClick(v, subjectId);
					}
				}
			});
	         
	}

	 @Override
	    public int getItemCount() {
	        return mDatas.size();
	    }
	 
	 /**
	  * Finds the four row views once, when the row is inflated, so each bind only sets their
	  * content.
	  */
	 public class NormalTextViewHolder extends RecyclerView.ViewHolder {
	    	private ImageView ivAlbumImage;
	    	private TextView tvAlbumItemTitle;
	    	private TextView tvAlbumItemNumber;
			private RelativeLayout relativeLayout;
	        public NormalTextViewHolder(View container) {
	            super(container);
	            this.ivAlbumImage = (ImageView) container.findViewById(R.id.iv_album_image);
	            this.tvAlbumItemTitle = (TextView) container.findViewById(R.id.tv_album_item_title);
	            this.tvAlbumItemNumber = (TextView) container.findViewById(R.id.tv_album_item_number);
	            this.relativeLayout = (RelativeLayout) container.findViewById(R.id.rl_album);
	        }
	    }

}
