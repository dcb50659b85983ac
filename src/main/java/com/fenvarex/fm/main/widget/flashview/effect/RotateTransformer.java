package com.fenvarex.fm.main.widget.flashview.effect;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class RotateTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        // Pages outside [-1, 1] are left untouched and keep their last scale and rotation.
        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
        } else if (position <= 0) {// [-1,0]

            // Size reaches 0 at -1. Position -0.5 gives half size and -180 degrees.
            ViewHelper.setScaleX(page, 1.0f + position);
            ViewHelper.setScaleY(page, 1.0f + position);
            ViewHelper.setRotation(page, position * 360);

        } else if (position <= 1) {// (0,1]

            // Position 0.5 gives half size and 180 degrees of rotation.
            ViewHelper.setScaleX(page, 1.0f - position);
            ViewHelper.setScaleY(page, 1.0f - position);
            ViewHelper.setRotation(page, position * 360);

        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
        }
    }
}
