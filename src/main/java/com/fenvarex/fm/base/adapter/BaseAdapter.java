/*
 * Gives list adapters the view-recycling pattern. getView inflates a row and builds its Holder
 * only when the list has no view to reuse, keeps the Holder as the row's tag, and hands both to
 * initItem on every call. Subclasses supply only the layout and the two hooks.
 */
package com.fenvarex.fm.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * List adapter over the caller's own list (not a copy): a row inflates getLayoutId(), initHolder
 * binds its views once, and initItem fills them for each position.
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {

    protected Context mContext;
    protected List<T> mDatas;

    public BaseAdapter(Context context, List<T> datas) {
        mContext = context;
        mDatas = datas;
    }

    public abstract int getLayoutId();

    public abstract Holder initHolder(View convertView);

    public abstract void initItem(View view, Holder holder, int position);

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(getLayoutId(), parent, false);
            holder = initHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A reused row always carries the Holder set when it was inflated, because every row
            // made here gets one.
            holder = (Holder) convertView.getTag();
        }
        initItem(convertView, holder, position);
        return convertView;
    }

    public class Holder {
    }
}
