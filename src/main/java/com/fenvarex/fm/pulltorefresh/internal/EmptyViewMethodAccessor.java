package com.fenvarex.fm.pulltorefresh.internal;

import android.view.View;

/**
 * Interface used internally to allow
 * PullToRefreshAdapterViewBase to access the empty view methods of the
 * wrapped {@link android.widget.AdapterView}.
 */
public interface EmptyViewMethodAccessor {

	/**
	 * Calls PullToRefreshAdapterViewBase's setEmptyView() method.
	 * 
	 * @see android.widget.AdapterView#setEmptyView(View)
	 */
	public void setEmptyView(View emptyView);

	/**
	 * Calls PullToRefreshAdapterViewBase's
	 * setEmptyViewInternal() method.
	 */
	public void setEmptyViewInternal(View emptyView);
}
