/*
 * Draws a white dashed curve sweeping from the bottom-left corner to near the top-right corner,
 * capped with a solid arrowhead at its end. onDraw paints the curve and then the arrow on every
 * pass. Both use the inset read from a dimension resource, so the arrow tip and the curve's end
 * meet at the same point, that distance from the right edge.
 */
package com.telsarix.v3mobilesecurity.privategallery.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.telsarix.v3mobilesecurity.R;

public class DashedCurveView extends View {
    private static final float ARROW_SIZE = 20.0f;
    private DashPathEffect dEffect;
    /**
     * Field initializers run after the View super constructor, so getContext is already set here
     * in every constructor.
     */
    private float inset = ((float) getContext().getResources().getDimensionPixelSize(R.dimen.height_1_2));

    public DashedCurveView(Context context) {
        super(context);
        this.dEffect = new DashPathEffect(new float[]{5.0f, 5.0f}, 2.0f);
    }

    public DashedCurveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.dEffect = new DashPathEffect(new float[]{5.0f, 5.0f}, 2.0f);
    }

    public DashedCurveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.dEffect = new DashPathEffect(new float[]{5.0f, 5.0f}, 2.0f);
    }

    private void drawCurve(Canvas canvas) {
        float w = (float) canvas.getWidth();
        float h = (float) canvas.getHeight();
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2.0f);
        paint.setColor(Color.WHITE);
        paint.setPathEffect(this.dEffect);
        Path path = new Path();
        path.moveTo(0.0f, h);
        // Example: on a 400 by 200 canvas with a 10 pixel inset, the curve runs from (0, 200)
        // toward control point (350, 175) and ends at (390, 0).
        path.quadTo((7.0f * w) / 8.0f, (7.0f * h) / 8.0f, w - this.inset, 0.0f);
        path.setLastPoint(w - this.inset, 0.0f);
        canvas.drawPath(path, paint);
    }

    private void drawArrow(Canvas canvas) {
        // Both arms start at the tip and go 20 pixels down and to either side, so with the example
        // tip at (390, 0) they end at (370, 20) and (410, 20).
        float w = ((float) canvas.getWidth()) - this.inset;
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2.0f);
        paint.setColor(Color.WHITE);
        Path path = new Path();
        path.moveTo(w, 0.0f);
        path.lineTo(w - ARROW_SIZE, ARROW_SIZE);
        path.moveTo(w, 0.0f);
        path.lineTo(ARROW_SIZE + w, ARROW_SIZE);
        canvas.drawPath(path, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawCurve(canvas);
        drawArrow(canvas);
    }
}
