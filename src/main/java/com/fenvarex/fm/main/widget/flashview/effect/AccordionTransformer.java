/*
 * Squeezes pages horizontally as they slide. The page leaving to the left shrinks toward its right
 * edge, and the page entering from the right grows from its left edge. Pages more than one
 * position away are reset to full width about their centre.
 */
package com.fenvarex.fm.main.widget.flashview.effect;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class AccordionTransformer implements ViewPager.PageTransformer{

    @Override
    public void transformPage(View view, float position) {
        if(position < -1.0f){
            ViewHelper.setPivotX(view, view.getMeasuredWidth() * 0.5f);
            ViewHelper.setPivotY(view, view.getMeasuredHeight() * 0.5f);
            ViewHelper.setScaleX(view, 1.0f);
        } else if(position <= 0.0f){
            // Pivoting on the right edge, position -0.25 gives scale 0.75.
            ViewHelper.setPivotX(view, view.getMeasuredWidth());
            ViewHelper.setPivotY(view, 0.0f);
            ViewHelper.setScaleX(view, 1.0f + position);
        } else if(position <= 1.0f){
            // Pivoting on the left edge, position 0.25 gives scale 0.75.
            ViewHelper.setPivotX(view, 0.0f);
            ViewHelper.setPivotY(view, 0.0f);
            ViewHelper.setScaleX(view, 1.0f - position);
        } else {
            // (1,+Infinity]
            // This page is way off-screen to the right.
            ViewHelper.setPivotX(view, view.getMeasuredWidth() * 0.5f);
            ViewHelper.setPivotY(view, view.getMeasuredHeight() * 0.5f);
            ViewHelper.setScaleX(view, 1.0f);
        }
    }
}
