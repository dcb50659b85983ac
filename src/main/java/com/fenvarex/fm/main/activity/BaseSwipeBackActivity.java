package com.fenvarex.fm.main.activity;

import com.fenvarex.fm.base.activity.BaseActivity;

/**
 * Base of the detail screens. No subclass uses a swipe-back gesture, so it adds nothing to
 * BaseActivity.
 */
public class BaseSwipeBackActivity extends BaseActivity {
}
