package com.fenvarex.fm.base.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.fenvarex.fm.manager.ActivityManager;

/**
 * Base of the app's screens: sets context and keeps the activity on ActivityManager's stack while
 * it lives, so MoWangApplition.KillApp can finish every screen.
 */
public class BaseActivity extends FragmentActivity {

    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        ActivityManager.getActivityManager().pushActivity(this);
    }

    @Override
    protected void onDestroy() {
        ActivityManager.getActivityManager().popActivityOnlyInStack(this);
        super.onDestroy();
    }
}
