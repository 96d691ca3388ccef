/*
 * Plays a filled circle that grows from a given point and then notifies a listener. startAnimation
 * records the point, sets frameCount to 50 and posts a tick to StartInitHandler. Each tick lowers
 * frameCount, reposts after 15 ms and invalidates the view until frameCount hits 0. A finish
 * message then calls onStartInitFinished. onDraw sizes the circle from frameCount and from the
 * diagonal set in onSizeChanged, so it grows from 0 to the full diagonal.
 */
package com.telsarix.v3mobilesecurity.boostplus.drawview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.boostplus.listener.BoostAnimationListener;

public class BoostStartInitView extends View
{
	private Context context;
	private BoostAnimationListener listener;
	
	private static final int MSG_TICK = 1000;
	private static final int MSG_FINISH = 1001;
	private static final int FRAME_DELAY = 15;
	private static final int FRAME_COUNT = 50;

	private Paint paint;
	private Rect bounds;
	private float maxRadius;
	
	private int frameCount;
	private int originX, originY;
	private StartInitHandler handler;
	
	public BoostStartInitView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		paint = null;
		bounds = null;
		maxRadius = 0.0f;
		frameCount = -1;	// -1 means nothing is drawn
		handler = new StartInitHandler(this);
		
		this.context = context;
		paint = new Paint();
		bounds = new Rect();
	}
	
	/**
	 * @brief Process a message in message loop to treat events of change view process
	 * @param msg Message object to process
	 */
	final void handleMessage(Message msg)
	{
		// Fifty delayed ticks bring frameCount to 0. The next tick draws the full circle and posts
		// the finish message with no delay.
		switch (msg.what)
        {
        case MSG_TICK:
        	if (frameCount > 0)
        	{
        		--frameCount;
        		handler.sendEmptyMessageDelayed(MSG_TICK, FRAME_DELAY);
        	}
        	else
        	{
        		handler.sendEmptyMessageDelayed(MSG_FINISH, 0);
        	}
        	invalidate();
        	break;
        	
        case MSG_FINISH:
        	listener.onStartInitFinished();
        	break;
        	
        default:
        	break;
        }
	}
	
	/**
	 * @brief Start this animation at ( ox, oy )
	 * @param ox X position to start animation
	 * @param oy Y position to start animation
	 */
	public void startAnimation(float ox, float oy)
	{
		// The start point is truncated to whole pixels.
		originX = (int)ox;
		originY = (int)oy;
		paint.setColor(ContextCompat.getColor(context, R.color.B));
		frameCount = FRAME_COUNT;
		
		// The first tick runs at once. A second call before the finish message starts a second
		// tick chain that also lowers frameCount.
		handler.sendEmptyMessage(MSG_TICK);
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		if (bounds != null && paint != null && frameCount >= 0)
		{
			// For a 300x400 view, maxRadius is 500. frameCount 40 gives 100 and frameCount 0 gives
			// 500.
			float radius = maxRadius - (maxRadius * frameCount) / FRAME_COUNT;
			
			canvas.drawCircle(originX, originY, radius, paint);
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int defaultSize = 160;
		int width = 0, height = 0;
		
		switch (MeasureSpec.getMode(widthMeasureSpec))
		{
		case MeasureSpec.EXACTLY:
			width = MeasureSpec.getSize(widthMeasureSpec);
			break;
			
		case MeasureSpec.AT_MOST:
			// AT_MOST gives a fixed 160 px rather than the parent's limit.
			width = defaultSize;
			break;
			
		case MeasureSpec.UNSPECIFIED:
			// The spec has no mode bits here, so it holds the size itself
			width = widthMeasureSpec;
			break;
		}

		switch (MeasureSpec.getMode(heightMeasureSpec))
		{
		case MeasureSpec.EXACTLY:
			height = MeasureSpec.getSize(heightMeasureSpec);
			break;
			
		case MeasureSpec.AT_MOST:
			height = defaultSize;
			break;
			
		case MeasureSpec.UNSPECIFIED:
			height = heightMeasureSpec;
			break;
		}
		
		setMeasuredDimension(width, height);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		bounds.set(0, 0, w, h);
		// The view's diagonal is the farthest any point of the view can be from an origin inside
		// it, so the final circle covers the whole view.
		maxRadius = (float)Math.sqrt(w * w + h * h);
		invalidate();
	}
	
	public void setListener(BoostAnimationListener listener)
	{
		this.listener = listener;
	}
}
