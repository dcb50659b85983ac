/*
 * Adds a header hint row and a footer hint row to a ListView. Two flags, refreshing and loading,
 * keep each callback from firing again until the caller ends it. Touch events drive the header: a
 * downward move at the top shows a hint whose text depends on the pull distance, and a lift past
 * pullDelta starts a refresh. The footer starts load-more from a tap, or from
 * onScrollStateChanged, which uses pulledUp from the last lift.
 */
package com.fenvarex.fm.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with pull-to-refresh and load-more. It always adds one header row (the refresh hint),
 * so item positions start at 1, and one footer row ("加载更多") shown while load-more is enabled.
 * A pull down at the top calls onRefresh; tapping the footer, or an upward scroll that stops on
 * the last row, calls onLoadMore. The caller ends either with stopRefresh / stopLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private final TextView headerHint;
    private final TextView footerHint;
    private final float pullDelta;
    private IXListViewListener listener;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable;
    private boolean refreshing;
    private boolean loading;
    private String refreshTime = "";
    private float downY;
    private boolean pulledUp;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This is 50dp in pixels. At density 2 a pull must pass 100 px to refresh, and addHint
        // pads each hint by a quarter of that, 25 px above and below.
        pullDelta = 50 * context.getResources().getDisplayMetrics().density;
        headerHint = addHint(true);
        // pullDelta must already be set here, since addHint reads it for the padding.
        footerHint = addHint(false);
        footerHint.setText("加载更多");
        footerHint.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        setOnScrollListener(this);
    }

    /** A hidden hint TextView inside a wrapper row, so the row takes no height while hidden. */
    private TextView addHint(boolean header) {
        LinearLayout row = new LinearLayout(getContext());
        TextView hint = new TextView(getContext());
        hint.setGravity(Gravity.CENTER);
        int padding = (int) (pullDelta / 4);
        hint.setPadding(0, padding, 0, padding);
        hint.setVisibility(GONE);
        row.addView(hint, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (header) {
            // Passing false for isSelectable keeps the hint rows from being selected as list
            // items.
            addHeaderView(row, null, false);
        } else {
            addFooterView(row, null, false);
        }
        return hint;
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        footerHint.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setRefreshTime(String time) {
        refreshTime = time;
    }

    public void stopRefresh() {
        refreshing = false;
        headerHint.setVisibility(GONE);
    }

    public void stopLoadMore() {
        loading = false;
        footerHint.setText("加载更多");
    }

    private void startLoadMore() {
        // The loading flag blocks a second onLoadMore, whether from a tap or from a scroll, until
        // stopLoadMore clears it.
        if (pullLoadEnable && !loading && listener != null) {
            loading = true;
            footerHint.setText("正在加载…");
            listener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // This is measured in screen coordinates from the last ACTION_DOWN. On the down event
        // itself it is stale, and the down case then resets downY.
        float pulled = ev.getRawY() - downY;
        // Position 0 is the header row, so a pull counts only while the list is at its top and no
        // refresh is running.
        boolean canPull = pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (canPull && pulled > 0) {
                    headerHint.setText((pulled > pullDelta ? "松开刷新" : "下拉刷新") + "  " + refreshTime);
                    headerHint.setVisibility(VISIBLE);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Kept for onScrollStateChanged. A lift above the point where the finger went down
                // means an upward swipe, which may then trigger load-more.
                pulledUp = pulled < 0;
                // Only a real lift refreshes; a cancelled gesture just hides the hint. While a
                // refresh runs, the header stays visible until stopRefresh.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && canPull && pulled > pullDelta
                        && listener != null) {
                    refreshing = true;
                    headerHint.setText("正在刷新…");
                    listener.onRefresh();
                } else if (!refreshing) {
                    headerHint.setVisibility(GONE);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount() includes the header and footer rows, so the last position is the footer row.
        // Reaching it when an upward swipe comes to rest loads more.
        if (scrollState == SCROLL_STATE_IDLE && pulledUp && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
