/*
 * Draws a dashed white curve from the bottom-left corner up to a point near the top-right, then an
 * open arrowhead at that end point. Both drawing steps read the canvas size at draw time and use
 * the inset that every constructor reads from a dimension resource.
 */
package com.telsarix.v3mobilesecurity.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.telsarix.v3mobilesecurity.R;

public class CoachLineView extends View {
    /**
     * Horizontal and vertical reach, in pixels, of each arrowhead stroke.
     */
    private static final float ARROW_SIZE = 20.0f;

    private float inset;
    private DashPathEffect dashEffect;

    public CoachLineView(Context context){
        super(context);
        inset = context.getResources().getDimensionPixelSize(R.dimen.height_1_2);
        // Dashes of 5 pixels on and 5 off, starting 2 pixels into that pattern.
        dashEffect = new DashPathEffect(new float[] {5,5}, 2);
    }

    public CoachLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inset = context.getResources().getDimensionPixelSize(R.dimen.height_1_2);
        dashEffect = new DashPathEffect(new float[] {5,5}, 2);
    }

    public CoachLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inset = context.getResources().getDimensionPixelSize(R.dimen.height_1_2);
        dashEffect = new DashPathEffect(new float[] {5,5}, 2);
    }

    private void drawCurve(Canvas canvas){
        float width = canvas.getWidth();
        float height = canvas.getHeight();

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2);
        paint.setColor(0xFFFFFFFF);
        paint.setPathEffect(dashEffect);

        Path path = new Path();

        path.moveTo(0, height);
        // Quadratic curve. For example, width 400, height 200 and inset 10 give control point
        // (350, 175) and end point (390, 0), so the line bends close to the right edge.
        path.quadTo((width*7)/8, (height*7)/8, width-inset, 0);

        path.setLastPoint(width-inset, 0);
        canvas.drawPath(path, paint);
    }

    private void drawArrow(Canvas canvas){
        float width = canvas.getWidth();

        float x = width - inset;

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2);
        paint.setColor(0xFFFFFFFF);

        Path path = new Path();

        path.moveTo(x, 0);
        // Two strokes fan down from the curve's end. With x at 390 they reach (370, 20) and (410,
        // 20), forming a caret that points up.
        path.lineTo(x-ARROW_SIZE, 0+ARROW_SIZE);
        path.moveTo(x, 0);
        path.lineTo(x+ARROW_SIZE, 0+ARROW_SIZE);

        canvas.drawPath(path, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawCurve(canvas);
        drawArrow(canvas);
    }
}
