package com.fenvarex.fm.main.widget.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Pull-to-refresh container for a {@link Pullable} view. Only used as a field type
 * (CategorizeDetileActivity), so it has no refresh behaviour.
 */
public class PullToRefreshLayout extends RelativeLayout {

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
