/*
 * Draws a circular progress ring on a gray background. setProgress stores a percentage and
 * requests a redraw, and onDraw sweeps an arc from 120 degrees in proportion to that value, using
 * a blue-to-white gradient stroke, with the value printed as text.
 */
package com.fenvarex.fm.main.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class CircleViewProgress extends View {

    Paint paint, textpaint;

    RectF area;

    /**
     * Starts at 100, so the ring is drawn full until setProgress is called.
     */
    int value = 100;

    LinearGradient shader;

    public CircleViewProgress(Context context) {
        super(context);
        init();
    }

    public CircleViewProgress(Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }

    public CircleViewProgress(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        init();
    }

    public void setProgress(int value){
        this.value = value;
        invalidate();
    }

    public void init(){
        paint = new Paint();
        paint.setStrokeWidth(50);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        textpaint = new Paint();
        textpaint.setTextSize(50);
        textpaint.setColor(Color.WHITE);

        // These are fixed pixel bounds that ignore the view's measured size: a 400-by-400 square
        // centred at (300, 300).
        area = new RectF(100, 100, 500, 500);

        shader = new LinearGradient(0, 0, 400,
                0, new int[] { Color.BLUE, Color.WHITE}, null,
                Shader.TileMode.CLAMP);
        paint.setShader(shader);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.GRAY);

        // The sweep uses integer math, so value 25 gives 360*25/100 = 90 degrees.
        canvas.drawArc(area, 120, 360 * value / 100, false, paint);

        canvas.drawText(value + "%", 270, 290, textpaint);
    }

}
