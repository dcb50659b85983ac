/*
 * Declares the setters a pull-down refresh or pull-up load-more indicator offers for its text
 * labels, loading drawable and label typeface.
 */
package com.fenvarex.fm.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 *
 * 下拉刷新、上拉加载更多布局
 */
public interface ILoadingLayout {

	public void setLastUpdatedLabel(CharSequence label);

	public void setLoadingDrawable(Drawable drawable);

	public void setPullLabel(CharSequence pullLabel);

	public void setRefreshingLabel(CharSequence refreshingLabel);

	public void setReleaseLabel(CharSequence releaseLabel);

	public void setTextTypeface(Typeface tf);

}
