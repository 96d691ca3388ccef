/*
 * Draws a 220 dp ring gauge of two arcs, a pale background arc and a blue current arc, both
 * starting at -225°, with curAngle shown as a percent in the middle. Callers set bgAngle and
 * curAngle, then invalidate. onDraw computes the bounds from the first canvas width and draws the
 * text and then the arcs. Only the single-argument constructor initialises context and the paint.
 */
package com.telsarix.v3mobilesecurity.boostplus.drawview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * @brief Ring gauge that shows the current angle as a percentage
 */
public class BoostRingView extends View
{
	private Context context = null;

	private final int arcSize = 220;
	private final int topMargin = 5;
	private final int startAngle = -225;
	
	private Paint arcPaint;
	/**
	 * Four booleans left at their default of false. Index 2 is passed as drawArc's useCenter, so
	 * both arcs are open strokes.
	 */
	private boolean[] arcFlags;
	private RectF arcBounds = null;

	private float bgAngle = 0;
	private float curAngle = 0;
	
	public BoostRingView(Context context)
	{
		super(context);
		
		this.context = context;
		arcPaint = new Paint();
		arcFlags = new boolean[4];
		// Replaces the paint with a copy of the default one just made; the styling below applies
		// to the copy.
		arcPaint = new Paint(arcPaint);
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeWidth(dpToPx(10));
		arcPaint.setAntiAlias(true);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
	}
	
	public BoostRingView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public BoostRingView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}
	
	private float pxToDp(float px)
	{
		return px / context.getResources().getDisplayMetrics().density;
	}

	private void initBounds(Canvas canvas)
	{
		arcBounds = new RectF();
		
		// A 220 dp square centred horizontally, 5 dp from the top. It is built once, while
		// arcBounds is null.
		float left = (canvas.getWidth() - dpToPx(arcSize)) / 2f;
		float top = dpToPx(topMargin);
		float right = (canvas.getWidth() - dpToPx(arcSize)) / 2f + dpToPx(arcSize);
		float bottom = dpToPx(arcSize) + dpToPx(topMargin);

		arcBounds.set(left, top, right, bottom);
	}
	
	private float dpToPx(float dp)
	{
		return dp * context.getResources().getDisplayMetrics().density;
	}
	
	private void drawPercentText(Canvas canvas)
	{
		// 270° counts as 100 percent, so a curAngle of 202.5 shows 75. Values below 0 or above 270
		// clamp to 0 or 100.
		float percent = (curAngle / 270f) * 100f; 
		
		if (percent < 0)
			percent = 0;
		
		if (percent > 100)
			percent = 100;
		
		Paint paint = new Paint();
		paint.setColor(Color.rgb(0x15, 0x9f, 0xe8));
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setAntiAlias(true);
		
		// Draw percent number
		paint.setTextSize(dpToPx(70));
		canvas.drawText(
				String.valueOf((int)percent), 
				arcBounds.centerX() - dpToPx(5), 
				arcBounds.centerY() + dpToPx(20), 
				paint);
		
		// Draw % sign
		paint.setTextSize(dpToPx(30));
		canvas.drawText(
				"%", 
				arcBounds.centerX() + dpToPx(45), 
				arcBounds.centerY() - dpToPx(8), 
				paint);
	}
	
	private void drawBgArc(Canvas canvas)
	{
		arcPaint.setColor(Color.rgb(0xe7, 0xf5, 0xfd));
		canvas.drawArc(arcBounds, startAngle, bgAngle, arcFlags[2], arcPaint);
	}
	
	private void drawCurArc(Canvas canvas)
	{
		arcPaint.setColor(Color.rgb(0x15, 0x9f, 0xe8));
		canvas.drawArc(arcBounds, startAngle, curAngle, arcFlags[2], arcPaint);
	}
	
	public float getBgAngle()
	{
		return this.bgAngle;
	}
	
	public float getCurAngle()
	{
		return this.curAngle;
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		canvas.drawColor(Color.alpha(Color.CYAN));
		
		if (arcBounds == null)
			initBounds(canvas);
		
		drawPercentText(canvas);
		drawBgArc(canvas);
		// Drawn after the background arc so the current arc paints over it.
		drawCurArc(canvas);
	}
	
	public void setBgAngle(float angle)
	{
		this.bgAngle = angle;
	}
	
	public void setCurAngle(float angle)
	{
		this.curAngle = angle;
	}
}
