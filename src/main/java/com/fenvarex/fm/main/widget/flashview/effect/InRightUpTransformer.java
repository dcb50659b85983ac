package com.fenvarex.fm.main.widget.flashview.effect;

import android.support.v4.view.ViewPager;
import android.view.View;

public class InRightUpTransformer implements ViewPager.PageTransformer{

    @Override
    public void transformPage(View page, float position) {
        int pageHeight = page.getHeight();

        // Pages outside [-1, 1] return to full opacity and no offset.
        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            page.setAlpha(1);
            page.setTranslationY(0);
        } else if (position <= 0) { // [-1,0]
            // The sign is flipped: a page at -0.5 moves down half its height and one at 0.5 moves
            // up half, both at alpha 0.5.
            page.setTranslationY(pageHeight *  -position);
            page.setAlpha(1 + position);
        } else if (position <= 1) { // (0,1]
            // Fade the page out.
            page.setTranslationY(page.getHeight() * -position);
            page.setAlpha(1 - position);
        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            page.setTranslationY(0);
            page.setAlpha(1);
        }
    }
}
