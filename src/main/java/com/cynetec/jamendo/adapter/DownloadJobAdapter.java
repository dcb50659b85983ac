package com.cynetec.jamendo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynetec.jamendo.api.PlaylistEntry;
import com.cynetec.jamendo.util.download.DownloadJob;
import com.fenvarex.fm.MoWangApplition;
import com.fenvarex.fm.R;
import com.fenvarex.fm.main.widget.RoundProgressBar;

import java.util.ArrayList;

/**
 * Grid of download jobs: cover, track and album name, and the progress of unfinished jobs. The
 * checkbox shows while isEdit is set.
 */
public class DownloadJobAdapter extends BaseAdapter {

    public boolean isEdit;
    private Context mContext;
    private ArrayList<DownloadJob> mList;

    public DownloadJobAdapter(Context context) {
        mContext = context;
    }

    public void setList(ArrayList<DownloadJob> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        if (v == null) {
            v = LayoutInflater.from(mContext).inflate(R.layout.item_album, null);
        }
        final DownloadJob job = mList.get(position);
        PlaylistEntry entry = job.getPlaylistEntry();
        MoWangApplition.getInstance().getImageLoaderTools()
                .displayImage(entry.getAlbum().getAlbumCover(), (ImageView) v.findViewById(R.id.imageView_album));
        ((TextView) v.findViewById(R.id.item_title)).setText(entry.getTrack().getName());
        ((TextView) v.findViewById(R.id.item_artist)).setText(entry.getAlbum().getAlbumName());
        ((TextView) v.findViewById(R.id.item_download)).setText(job.getProgress() + "%");
        RoundProgressBar progressBar = (RoundProgressBar) v.findViewById(R.id.progressBar);
        progressBar.setVisibility(job.getProgress() < 100 ? View.VISIBLE : View.GONE);
        progressBar.setMax(100);
        progressBar.setProgress(job.getProgress());
        CheckBox checkBox = (CheckBox) v.findViewById(R.id.collection_delete);
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(job.isChecked());
        checkBox.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                job.setChecked(isChecked);
            }
        });
        return v;
    }
}
