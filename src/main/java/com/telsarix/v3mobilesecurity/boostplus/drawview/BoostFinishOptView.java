/*
 * Plays a shrinking filled circle and then notifies a listener. startAnimation sets frameCount to
 * 50 and posts a tick to FinishOptHandler. Each tick lowers frameCount, reposts itself after 15 ms
 * and invalidates the view. When frameCount reaches 0, a finish message calls
 * onFinishOptCompleted. onDraw derives the radius from frameCount and from the diagonal computed
 * in onSizeChanged, and draws at a point set by the canvas size.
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
import com.telsarix.v3mobilesecurity.boostplus.util.SizeFormatter;

public class BoostFinishOptView extends View
{
	private static final int FRAME_DELAY = 15;
	private static final int FRAME_COUNT = 50;

	private Context context;
	private BoostAnimationListener listener;
	
	private static final int MSG_TICK = 1000;
	private static final int MSG_FINISH = 1001;

	private Paint paint;
	private Rect bounds;
	private float maxRadius;
	private int radius;
	
	private int frameCount;
	private int originX, originY;
	private FinishOptHandler handler;
	
	public BoostFinishOptView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		paint = null;
		bounds = null;
		maxRadius = 0.0f;
		radius = 0;
		frameCount = -1;	// -1 means nothing is drawn
		handler = new FinishOptHandler(this);
		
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
		switch (msg.what)
        {
        // Fifty ticks take frameCount from 50 to 0, and the next tick posts the finish message,
        // about 750 ms plus scheduling in all. Every tick, the last included, invalidates.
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
        	listener.onFinishOptCompleted();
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
		originX = (int)ox;
		originY = (int)oy;
		// The colour is read from resources on each start.
		paint.setColor(ContextCompat.getColor(context, R.color.B));
		frameCount = FRAME_COUNT;
		
		// The first tick runs at once. Calling this again before the finish message adds a second
		// tick chain, so frameCount then drops twice per delay.
		handler.sendEmptyMessage(MSG_TICK);
	}
	
	/**
	 * The radius works out to about maxRadius*frameCount/50. For a 300x400 view, maxRadius is 500,
	 * and frameCount 25 gives 500-(500-250) = 250. The centre uses cos and sin of 225°, both about
	 * -0.707, giving roughly (w/2 + 113 dp, h/2 - 12 dp).
	 */
	@Override
	protected void onDraw(Canvas canvas)
	{
		if (bounds != null && paint != null && frameCount >= 0)
		{
			canvas.drawCircle(
                    canvas.getWidth() / 2 - (SizeFormatter.dpToPx(context, 320) / 2) * (float)(Math.cos(Math.toRadians(225))),
                    (canvas.getHeight() / 2) - (SizeFormatter.dpToPx(context, 320) / 2) * (float)(Math.sin(Math.toRadians(225))) - SizeFormatter.dpToPx(context, 125),
                    radius - (maxRadius - (maxRadius * frameCount) / FRAME_COUNT),
                    paint
            );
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
		// The diagonal is the largest distance between two points of the view, so a circle of this
		// radius covers the view from any centre inside it.
		maxRadius = (float)Math.sqrt(w * w + h * h);
		radius = (int)maxRadius;
		invalidate();
	}
	
	public void setListener(BoostAnimationListener listener)
	{
		this.listener = listener;
	}
}
