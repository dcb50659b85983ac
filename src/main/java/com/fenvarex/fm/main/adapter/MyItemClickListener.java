/*
 * Callback taking the clicked view and an id; NormalRecyclerViewAdapter passes album ids.
 */
package com.fenvarex.fm.main.adapter;

import android.view.View;

public interface MyItemClickListener {
    public void onItemClick(View view, int id);
}
