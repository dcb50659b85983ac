/*
 * Wraps an activity's content in a frame that also holds the inflated menu, and drives both
 * through view properties alone. Opening makes the menu visible and shifts and scales the content;
 * closing resets them. dispatchTouchEvent screens each touch before the children see it. The
 * public menu views are exposed so the caller can fill them in.
 */
package com.fenvarex.fm.main.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvarex.fm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A side menu behind the activity's content. {@link #attachToActivity} moves the content into this
 * view and puts this view into the window. Opening shifts the content right past the left menu
 * and scales it down; a touch on the shifted content closes the menu. A swipe to the right that
 * starts at the left edge, outside the ignored views, opens it. Only the left menu is used.
 */
public class ResideMenu extends FrameLayout {

    public static final int DIRECTION_LEFT = 0;
    public static final int DIRECTION_RIGHT = 1;

    public interface OnMenuListener {
        void openMenu();

        void closeMenu();
    }

    public ImageView ivUserHead;
    public TextView tvUserName;
    public View ibSeting;
    public View ibHelp;

    private final View menuView;
    private final View leftMenu;
    private final ImageView ivBackground;
    private final LinearLayout layoutLeftMenu;
    /**
     * A down event inside the visible screen area of any of these views does not start a swipe.
     */
    private final List<View> ignoredViews = new ArrayList<>();
    /**
     * A swipe starts only when DIRECTION_LEFT is absent from this list; duplicates do no harm,
     * since only contains is used.
     */
    private final List<Integer> disabledSwipeDirections = new ArrayList<>();
    /**
     * 24 dp in pixels: the width of the strip where a swipe may begin, and half the distance the
     * swipe must travel. At density 2 that is a 48px strip and a 96px travel.
     */
    private final float edge;
    private View content;
    private OnMenuListener menuListener;
    /**
     * 1 by default, so opening without setScaleValue shifts the content without shrinking it.
     */
    private float scaleValue = 1f;
    private boolean opened;
    private boolean swiping;
    private float downX;

    public ResideMenu(Context context) {
        super(context);
        menuView = LayoutInflater.from(context).inflate(R.layout.residemenu, this, false);
        addView(menuView);
        menuView.setVisibility(INVISIBLE);
        leftMenu = menuView.findViewById(R.id.sv_left_menu);
        ivBackground = (ImageView) menuView.findViewById(R.id.iv_background);
        layoutLeftMenu = (LinearLayout) menuView.findViewById(R.id.layout_left_menu);
        ivUserHead = (ImageView) menuView.findViewById(R.id.iv_user_head);
        tvUserName = (TextView) menuView.findViewById(R.id.tv_user_name);
        ibSeting = menuView.findViewById(R.id.ib_seting);
        ibHelp = menuView.findViewById(R.id.ib_help);
        edge = 24 * context.getResources().getDisplayMetrics().density;
        // The content is child 0 so that the activity's findViewById meets its views before the
        // menu's (the menu items reuse tv_title), but it is drawn and touched above the menu.
        setChildrenDrawingOrderEnabled(true);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // With two children, i 0 maps to the menu and i 1 to the content, so the content is drawn
        // last and appears on top.
        return childCount - 1 - i;
    }

    public void attachToActivity(Activity activity) {
        // Call this after the activity's layout is set: the decor's first child moves into this
        // frame at index 0, and this frame takes its place.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        content = decor.getChildAt(0);
        decor.removeViewAt(0);
        addView(content, 0);
        decor.addView(this, 0);
    }

    public void setMenuListener(OnMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    /** 3D rotation of the content is not drawn; the content only shifts and scales. */
    public void setUse3D(boolean use3D) {
    }

    public void setBackground(int imageResource) {
        ivBackground.setImageResource(imageResource);
    }

    public void setScaleValue(float scaleValue) {
        this.scaleValue = scaleValue;
    }

    public void setSwipeDirectionDisable(int direction) {
        disabledSwipeDirections.add(direction);
    }

    public void addMenuItem(ResideMenuItem menuItem, int direction) {
        layoutLeftMenu.addView(menuItem);
    }

    public void addIgnoredView(View view) {
        ignoredViews.add(view);
    }

    public void clearIgnoredViewList() {
        ignoredViews.clear();
    }

    public boolean isOpened() {
        return opened;
    }

    public void openMenu(int direction) {
        opened = true;
        menuView.setVisibility(VISIBLE);
        content.setPivotX(0);
        // A pivot at the left edge keeps the scaled content's left side at the translation, and a
        // pivot at the vertical centre leaves equal gaps. For example, scale 0.6 on a 1000px-tall
        // content leaves 200px above and 200px below.
        content.setPivotY(content.getHeight() / 2f);
        content.setScaleX(scaleValue);
        content.setScaleY(scaleValue);
        // The shift equals the menu's current width, so the content starts exactly where the menu
        // ends.
        content.setTranslationX(leftMenu.getWidth());
        if (menuListener != null) {
            menuListener.openMenu();
        }
    }

    public void closeMenu() {
        // Resets the scale and shift that openMenu set; the pivot stays, but it has no effect at
        // scale 1.
        opened = false;
        menuView.setVisibility(INVISIBLE);
        content.setScaleX(1f);
        content.setScaleY(1f);
        content.setTranslationX(0);
        if (menuListener != null) {
            menuListener.closeMenu();
        }
    }

    private boolean isInIgnoredView(MotionEvent ev) {
        Rect rect = new Rect();
        for (View view : ignoredViews) {
            // Raw coordinates match the screen-based global rect; a view with no visible area
            // returns false and is skipped.
            if (view.getGlobalVisibleRect(rect) && rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                // While the menu is open, the content's left edge sits at its translation, so a
                // down event there or to its right closes the menu and is consumed. A down event
                // on the menu falls through to the menu items.
                if (opened && downX >= content.getTranslationX()) {
                    closeMenu();
                    return true;
                }
                // A swipe can start only while the menu is closed, from the edge strip, outside
                // the ignored views and with the left direction enabled.
                swiping = !opened && downX < edge && !isInIgnoredView(ev)
                        && !disabledSwipeDirections.contains(DIRECTION_LEFT);
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: with an edge of 48px, a swipe that starts at x 10 opens the menu once a
                // move passes x 106.
                if (swiping && ev.getX() - downX > 2 * edge) {
                    swiping = false;
                    openMenu(DIRECTION_LEFT);
                    // Children that received the down event get a cancel copy, so a press that
                    // started on the content does not later fire as a click.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
