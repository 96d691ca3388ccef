/*
 * Draws a loader made of a filled centre dot and concentric rings whose outlines are stamped with
 * small circles by a PathDashPathEffect. Each onDraw call draws dotCount rings and then advances
 * the counters, so the animation moves only when something invalidates the view. While status is
 * 1, the rings grow by four per frame, and onInitCompleted fires on every frame once dotCount
 * reaches 24. With any other status, the rings grow to 24 the same way, and then a second pass
 * redraws up to sweepCount rings with the outer four tinted. Only the single-argument constructor
 * sets up context and the paints.
 */
package com.telsarix.v3mobilesecurity.boostplus.drawview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.telsarix.v3mobilesecurity.boostplus.listener.BoostAnimationListener;

public class BoostDotLoaderView extends View
{
	private Paint fillPaint = null;
	private Paint dotPaint = null;
	private Context context = null;

	private boolean[] dotFlags;
	private RectF dotBounds = null;
	private BoostAnimationListener onInitCompletedListener = null;
	/**
	 * Number of rings drawn per frame. It goes 0, 4, 8 and so on, so it first reaches 24 on the
	 * sixth onDraw, which has drawn 20 rings.
	 */
	private int dotCount = 0;
	/**
	 * Rings redrawn by the sweep pass. It cycles 0, 5, 10, 15, 20, 25; the next step to 30 exceeds
	 * 25 and resets it to 0.
	 */
	private int sweepCount = 0;
	/**
	 * 1 selects the growing phase in onDraw; any other value selects the sweep phase.
	 */
	private int status = 1;

	
	public BoostDotLoaderView(Context context)
	{
		super(context);
		
		this.context = context;
		fillPaint = new Paint();
		dotPaint = new Paint();
		dotFlags = new boolean[4];
		dotPaint.setStyle(Paint.Style.STROKE);
		dotPaint.setStrokeWidth(dpToPx(3f));
		dotPaint.setAntiAlias(true);
        dotPaint.setStrokeCap(Paint.Cap.BUTT);
        // Must run after dotPaint and context are assigned, because setArcPaint needs dotPaint and
        // its dpToPx call reads context.
        setArcPaint(0);
        
        initFillPaint();
	}
	
	public BoostDotLoaderView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public BoostDotLoaderView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}
	
	private float pxToDp(float px)
	{
		return px / context.getResources().getDisplayMetrics().density;
	}
	
	private void initFillPaint()
	{
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setStrokeWidth(dpToPx(2f));
		fillPaint.setAntiAlias(true);
		fillPaint.setStrokeCap(Paint.Cap.BUTT);
		fillPaint.setColor(Color.rgb(0x16, 0xd3, 0xe8));
	}
	
	private void drawCenterDot(Canvas canvas)
	{
		int cx = canvas.getWidth() / 2;
		float cy = (canvas.getHeight() / 2) - dpToPx(38);
		
		// The radius of 10 is raw pixels, while every ring offset goes through dpToPx.
		canvas.drawCircle(cx, cy, 10, fillPaint);
	}
	
	private void layoutDot(Canvas canvas, int index)
	{
		// Ring index i gets a square of half-side (i+1)*10 dp, centred 38 dp above the canvas
		// centre, the same point as drawCenterDot. For example, index 2 gives a 60 dp square.
		dotBounds = new RectF();
		
		float left = (canvas.getWidth() / 2) - dpToPx((index+1) * 10);
		float top = (canvas.getHeight() / 2) - dpToPx((index+1) * 10) - dpToPx(38);
		float right = (canvas.getWidth() / 2) + dpToPx((index+1) * 10);
		float bottom = (canvas.getHeight() / 2) + dpToPx((index+1) * 10) - dpToPx(38);
		
		dotBounds.set(left, top, right, bottom);
	}
	
	private float dpToPx(float dp)
	{
		return dp * context.getResources().getDisplayMetrics().density;
	}
	
	private void drawDotRing(Canvas canvas)
	{
		canvas.drawArc(dotBounds, 0f, 360f, dotFlags[2], dotPaint);
	}
	
	private void setArcPaint(int lineCount)
	{
		Path path = new Path();
		// Each stamp is a 1.5 dp circle. Advance and phase are both (lineCount+1)*4 raw pixels, so
		// ring 0 places a dot every 4 px and ring 5 every 24 px.
		path.addCircle(dpToPx(1), dpToPx(1), dpToPx(1.5f), Path.Direction.CW);
        PathDashPathEffect effect = new PathDashPathEffect(path, (lineCount + 1) * 4, (lineCount + 1) * 4,
                PathDashPathEffect.Style.ROTATE);
        dotPaint.setPathEffect(effect);
        dotPaint.setAntiAlias(true);
        // Color.rgb yields an opaque colour, so the setColor calls made after this in onDraw
        // replace this alpha.
        dotPaint.setAlpha(10);
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		drawCenterDot(canvas);
		
		for (int i = 0; i < dotCount; ++i)
		{
			// The path effect is rebuilt per ring because the dot spacing depends on the ring
			// index. The colour is set afterwards so that it holds for the draw.
			setArcPaint(i);
			dotPaint.setColor(Color.rgb(0x16, 0xd3, 0xe8));
			layoutDot(canvas, i);
			drawDotRing(canvas);
		}
		
		if (status == 1)
		{
			dotCount += 4;
			if (dotCount >= 24)
			{
				onInitCompletedListener.onInitCompleted();
			}
		}
		else
		{
			// The sweep starts only after the ring count has reached 24. Until then the rings keep
			// growing by four per frame.
			if (dotCount >= 24)
			{
				for (int i = 0; i < sweepCount; ++i)
				{
					setArcPaint(i);
					// Tints the outermost four rings of the sweep, where sweepCount - i is 1 to 4.
					// With sweepCount 20, rings 16 to 19 get red values 160 to 190.
					if (sweepCount - i < 5)
					{
						dotPaint.setColor(Color.rgb(i * 10, 128, 255));
					}
					else
                    {
						dotPaint.setColor(Color.rgb(0x16, 0xd3, 0xe8));
                    }
					layoutDot(canvas, i);
					drawDotRing(canvas);
				}
				
				sweepCount += 5;
				if (sweepCount > 25)
					sweepCount = 0;
			}
			else
            {
				dotCount += 4;
            }
		}
	}
	
	public void setOnInitCompletedListener(BoostAnimationListener listener)
	{
		this.onInitCompletedListener = listener;
	}
	
	public void setStatus(int status)
	{
		this.status = status;
	}
}
