/*
 * Draws a gauge of three arcs (background, current and optimised) under a percent label. All three
 * use one stroke paint and sweep from a shared start by angles set from outside. Callers set the
 * angles and boostType, then invalidate. onDraw reads them and computes the arc bounds once, from
 * the first canvas width. In boostType 101, the first frame with bgAngle at 0 also draws a dot and
 * reports its position through onDotDrawn, once per view. Only the single-argument constructor
 * sets context and the paint.
 */
package com.telsarix.v3mobilesecurity.boostplus.drawview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.telsarix.v3mobilesecurity.boostplus.listener.BoostAnimationListener;

public class BoostGaugeView extends View {

	private Context context = null;

	private final int arcSize = 150;
	private final int topMargin = 5;
	/**
	 * -225° and the 135° used by the lower variants point the same way (lower left, since Android
	 * angles run clockwise from three o'clock). Both modes therefore start their arcs at the same
	 * spot.
	 */
	private final int startAngle = -225;
	/**
	 * 100 selects the drawArc group and 101 the lower group with the dot. Any other value draws
	 * only the percent text.
	 */
	private int boostType = 100;
	
	private Paint arcPaint;
	private RectF arcBounds = null;

	private float bgAngle = 0;
	private float curAngle = 0;
	private float optAngle = 0;
	
	private boolean dotDrawn = false;
	private BoostAnimationListener onDrawListener = null;
	
	public BoostGaugeView(Context context)
	{
		super(context);
		
		this.context = context;
		arcPaint = new Paint();
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeWidth(dpToPx(9));
		arcPaint.setStrokeCap(Paint.Cap.ROUND);
		arcPaint.setAntiAlias(true);
	}
	
	public BoostGaugeView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public BoostGaugeView(Context context, AttributeSet attrs, int defStyleAttr)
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
		
		// A 150 dp square, centred horizontally and 5 dp from the top. Because onDraw builds it
		// only while arcBounds is null, a later width change does not move it.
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
        // 270° is a full gauge, so a curAngle of 135 shows 50. Values outside 0 to 270 clamp to 0
        // or 100.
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
		paint.setTextSize(dpToPx(49));
		canvas.drawText(
				String.valueOf((int)percent), 
				arcBounds.centerX() - dpToPx(5), 
				arcBounds.centerY() + dpToPx(15), 
				paint);
		
		// Draw % sign
		paint.setTextSize(dpToPx(20));
		canvas.drawText(
				"%", 
				arcBounds.centerX() + dpToPx(30), 
				arcBounds.centerY() - dpToPx(5), 
				paint);
	}
	
	private void drawBgArc(Canvas canvas)
	{
		arcPaint.setColor(Color.rgb(0xe7, 0xf5, 0xfd));
		canvas.drawArc(arcBounds, startAngle, bgAngle, false, arcPaint);
	}
	
	private void drawCurArc(Canvas canvas)
	{
		arcPaint.setColor(Color.rgb(0x93, 0xd3, 0xf4));
		canvas.drawArc(arcBounds, startAngle, curAngle, false, arcPaint);
	}
	
	private void drawOptArc(Canvas canvas)
	{
		arcPaint.setColor(Color.rgb(0x15, 0x9f, 0xe8));
		canvas.drawArc(arcBounds, startAngle, optAngle, false, arcPaint);
	}
	
	private void drawBgArcLower(Canvas canvas)
	{
		arcPaint.setColor(Color.rgb(0xe7, 0xf5, 0xfd));
		canvas.drawArc(arcBounds, 180 - 45, bgAngle, false, arcPaint);
	}
	
	private void drawCurArcLower(Canvas canvas)
	{
		arcPaint.setColor(Color.rgb(0x93, 0xd3, 0xf4));
		canvas.drawArc(arcBounds, 180 - 45, curAngle, false, arcPaint);
	}
	
	private void drawOptArcLower(Canvas canvas)
	{
		arcPaint.setColor(Color.rgb(0x15, 0x9f, 0xe8));
		canvas.drawArc(arcBounds, 180 - 45, optAngle, false, arcPaint);
	}
	
	public float getBgAngle()
	{
		return this.bgAngle;
	}
	
	public float getCurAngle()
	{
		return this.curAngle;
	}
	
	public float getOptAngle()
	{
		return this.optAngle;
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		canvas.drawColor(Color.alpha(Color.CYAN));
		
		if (arcBounds == null)
			initBounds(canvas);

		drawPercentText(canvas);
		
		switch (boostType)
		{
		case 100:
			// Drawn in this order so the optimised arc sits on the current arc, which sits on the
			// background.
			drawBgArc(canvas);
			drawCurArc(canvas);
			drawOptArc(canvas);
			break;
		case 101:
			drawBgArcLower(canvas);
			drawCurArcLower(canvas);
			drawOptArcLower(canvas);
			
			// True only while bgAngle is exactly 0 and no dot has been drawn yet.
			if (!(bgAngle != 0 || dotDrawn)) {
				Paint paint = new Paint();
				paint.setColor(Color.rgb(0x15, 0x9f, 0xe8));

				// Offsetting by minus 120 dp at 225° places the dot about 85 dp right of and below
				// the arc centre, outside the 75 dp arc radius.
				float dotX = (arcBounds.centerX() - dpToPx(120) * (float)(Math.cos(Math.toRadians(225))));
				float dotY = (arcBounds.centerY() - dpToPx(120) * (float)(Math.sin(Math.toRadians(225))));

				canvas.drawCircle(dotX, dotY, dpToPx(10), paint);

				onDrawListener.onDotDrawn(dotX, dotY);
				// Set after the callback, so each view reports the dot once.
				dotDrawn = true;
			}
			break;
		}
	}
	
	public void setBgAngle(float angle)
	{
		this.bgAngle = angle;
	}
	
	public void setBoostType(int type)
	{
		this.boostType = type;
	}
	
	public void setCurAngle(float angle)
	{
		this.curAngle = angle;
	}
	
	public void setOnDrawListener(BoostAnimationListener listener)
	{
		this.onDrawListener = listener;
	}
	
	public void setOptAngle(float angle)
	{
		this.optAngle = angle;
	}
}
