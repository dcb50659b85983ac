/*
 * Draws a progress ring from two ints. setMax and setProgress store a value and call invalidate.
 * Each redraw then recomputes the geometry, the arc sweep and the label from the current size and
 * progress / max.
 */
package com.fenvarex.fm.main.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A grey ring with a red arc for progress / max, starting at 12 o'clock, and the percentage in
 * the middle.
 */
public class RoundProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float ringWidth;
    private int max = 100;
    private int progress;

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringWidth = 3 * context.getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The stroke is centred on the circle path, so pulling the radius in by ringWidth keeps
        // the stroke inside the view. A 100x80 view at density 2 gives ringWidth 6, centre (50,
        // 40) and radius 34.
        float radius = Math.min(cx, cy) - ringWidth;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float fraction = (float) progress / max;

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);
        paint.setColor(Color.LTGRAY);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(0xFFE64340);
        // Angle -90 is 12 o'clock and the sweep runs clockwise, so progress 25 of 100 sweeps 90
        // degrees.
        canvas.drawArc(oval, -90, 360 * fraction, false, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(radius / 2);
        // The int cast truncates, so 2 of 3 shows 66%. Ascent is negative, so subtracting the mean
        // of ascent and descent centres the glyphs vertically on cy.
        canvas.drawText((int) (100 * fraction) + "%", cx, cy - (paint.ascent() + paint.descent()) / 2, paint);
    }
}
