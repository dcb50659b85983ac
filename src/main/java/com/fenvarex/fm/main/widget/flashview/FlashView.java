/*
 * Shows images as pager pages and advances them on a timer. setImageUris rebuilds the ImageViews,
 * the dots and the adapter, then starts the timer. The next Runnable moves one page and reposts
 * itself. restart, the touch handler and the attach and detach hooks remove it before any new
 * post, so only one copy is pending. The page listener keeps the white dot on the selected page.
 */
package com.fenvarex.fm.main.widget.flashview;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenvarex.fm.MoWangApplition;
import com.fenvarex.fm.main.widget.flashview.constants.EffectConstants;
import com.fenvarex.fm.main.widget.flashview.effect.AccordionTransformer;
import com.fenvarex.fm.main.widget.flashview.effect.InRightDownTransformer;
import com.fenvarex.fm.main.widget.flashview.effect.InRightUpTransformer;
import com.fenvarex.fm.main.widget.flashview.effect.RotateTransformer;
import com.fenvarex.fm.main.widget.flashview.listener.FlashViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner carousel: a ViewPager with one image per URI and a row of dots below. It moves to the
 * next image every few seconds while attached and not touched, wrapping from the last to the
 * first. A click reports the image's index in the URI list.
 */
public class FlashView extends FrameLayout {

    private static final int DELAY = 4000;

    private final ViewPager pager;
    private final LinearLayout dots;
    private final List<ImageView> images = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private FlashViewListener listener;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // Modulo wraps the last page to the first: with 3 images, item 2 goes to (2 + 1) % 3 =
            // 0. restart posts this only when there are at least 2 images.
            pager.setCurrentItem((pager.getCurrentItem() + 1) % images.size());
            // Reposting itself keeps the carousel moving until removeCallbacks stops it.
            handler.postDelayed(this, DELAY);
        }
    };

    public FlashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager);
        dots = new LinearLayout(context);
        // Bottom-centre gravity lays the dot row over the lower edge of the pager.
        addView(dots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
    }

    public void setOnPageClickListener(FlashViewListener listener) {
        this.listener = listener;
    }

    /** Picks the page transformer for an {@link EffectConstants} code; codes without one slide plainly. */
    public void setEffect(int effect) {
        switch (effect) {
            case EffectConstants.ACCORDTION_EFFECT:
                // Passing true draws the pages in reverse order for this transformer. The default
                // case passes null, which removes any transformer.
                pager.setPageTransformer(true, new AccordionTransformer());
                break;
            case EffectConstants.IN_RIGHT_DOWN_EFFECT:
                pager.setPageTransformer(true, new InRightDownTransformer());
                break;
            case EffectConstants.IN_RIGHT_UP_EFFECT:
                pager.setPageTransformer(true, new InRightUpTransformer());
                break;
            case EffectConstants.ROTATE_EFFECT:
                pager.setPageTransformer(true, new RotateTransformer());
                break;
            default:
                pager.setPageTransformer(false, null);
                break;
        }
    }

    public void setImageUris(List<String> uris) {
        images.clear();
        dots.removeAllViews();
        // A dot side is 6dp. At density 3 that is 18 px, with 9 px margins left and right and 18
        // px above and below.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < uris.size(); i++) {
            // Copied into a final local so each click listener reports its own index.
            final int position = i;
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(position);
                    }
                }
            });
            MoWangApplition.getInstance().getImageLoaderTools().displayImage(uris.get(i), image);
            images.add(image);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 2, size, size / 2, size);
            dots.addView(new View(getContext()), params);
        }
        pager.setAdapter(new ImageAdapter());
        // Called directly because the new adapter starts on page 0, which the page listener may
        // not report.
        selectDot(0);
        restart();
    }

    private void selectDot(int position) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            dots.getChildAt(i).setBackgroundColor(i == position ? Color.WHITE : Color.GRAY);
        }
    }

    private void restart() {
        handler.removeCallbacks(next);
        // A null window token means the view is detached, and onAttachedToWindow calls restart
        // again later. One image or none needs no timer.
        if (images.size() > 1 && getWindowToken() != null) {
            handler.postDelayed(next, DELAY);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            handler.removeCallbacks(next);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            restart();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restart();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the callback keeps the main-thread Handler from running next after the view
        // leaves the window.
        handler.removeCallbacks(next);
        super.onDetachedFromWindow();
    }

    private class ImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page object is the ImageView kept in images, which is why isViewFromObject
            // compares identity. destroyItem must remove it from the container so it can be added
            // again when the pager returns to that page.
            container.addView(images.get(position));
            return images.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
