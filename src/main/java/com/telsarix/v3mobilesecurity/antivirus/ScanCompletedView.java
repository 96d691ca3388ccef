/*
 * Plays a completion animation in which a filled circle, centred on a given point, grows from
 * nothing to the view's diagonal length over 30 ticks, then tells the listener it finished after a
 * pause. startAnimation sets the colour and centre, clears queued messages, resets the step
 * counter and posts the first tick. handleMessage counts the step down and schedules further
 * messages through the handler, and onDraw turns the step into a radius. The radius is nonzero
 * only after onSizeChanged has run.
 */
package com.telsarix.v3mobilesecurity.antivirus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.telsarix.v3mobilesecurity.R;

/**
 * 검사 완료 애니메이션
 */
public class ScanCompletedView extends View {

	private static final int MSG_TICK = 1000;
	private static final int MSG_FINISH = 1001;
	/**
	 * The first tick is sent at once and the next 30 follow 15 ms apart, so the circle reaches
	 * full size after about 450 ms; the finish message comes 1200 ms after that.
	 */
	private static final int STEP_COUNT = 30;
	private static final int TICK_DELAY_MS = 15;
	private static final int FINISH_DELAY_MS = 1200;

	// 원 그릴 paint
	private Paint	paint	= null;
	private Rect	bounds	= null;

	// 원 최대 크기
	private float	radius	= 0f;

	// 원 현재 크기
	private int	step	= -1;

	private Context context;

	/**
	 * 완료 콜백
	 */
	private ScanStateCallback			listener;

	private int centerX, centerY;

	public ScanCompletedView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;

		paint = new Paint();
		bounds = new Rect();
	}

	private ScanCompletedHandler handler=new ScanCompletedHandler(this);
	
	// 애니메이션 메시지 처리
	final void handleMessage(Message msg) {
		// Every tick invalidates, including the last one at step 0, so the full-size frame is
		// drawn before the pause.
		switch (msg.what) {
			case MSG_TICK: // 틱
				// Above 0 the tick lowers step and schedules the next tick; at 0 it schedules the
				// finish message instead, so exactly one finish follows each tick chain.
				if (step > 0) {
					step--;
					
				    handler.sendEmptyMessageDelayed(MSG_TICK, TICK_DELAY_MS);
				} else {
					handler.sendEmptyMessageDelayed(MSG_FINISH, FINISH_DELAY_MS);
				}
				invalidate();

				break;

			case MSG_FINISH:
				// No null check is made here, so setListener must be called before the finish
				// message is handled.
				listener.onFinish();
				break;

		}

	}

	/**
	 * 애니메이션을 시작한다.
	 *
	 * @param color = 원 색상 , centerX centerY : 정 중앙
	 */
	public void startAnimation(int color, int centerX, int centerY) {

		this.centerX = centerX;
		this.centerY = centerY;

		// 초기 설정
		if (color <= 0) {
			// The colour argument only chooses between two resources, zero or negative picking
			// R.color.B and positive picking R.color.O, and the argument itself is never painted.
			paint.setColor(ContextCompat.getColor(context, R.color.B));
		} else {
			paint.setColor(ContextCompat.getColor(context, R.color.O));
		}


		// Clearing both message types first lets a restart cut off a running animation, so two
		// tick chains never step the same counter.
		handler.removeMessages(MSG_TICK);
		handler.removeMessages(MSG_FINISH);
		step = STEP_COUNT;

		handler.sendEmptyMessage(MSG_TICK);
	}

	/**
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
	protected void onDraw(Canvas canvas) {

		if (bounds == null || paint == null) {
			return;
		}

		// step stays -1 until startAnimation runs, so nothing is drawn before it.
		if (step >= 0) {

			// With radius 500, step 30 gives 0, step 15 gives 250 and step 0 gives 500.
			float curRadius = radius - radius * step / (float) STEP_COUNT;

			// 원그리기
			canvas.drawCircle(centerX, centerY, curRadius, paint);
		}
	}

	/**
	 * @see android.view.View#onMeasure(int, int)
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		int viewWidth = 0;
		int viewHeight = 0;

		final int minWidth = 160;
		final int minHeight = 160;

		// AT_MOST takes 160 px whatever maximum is offered, and EXACTLY takes the given size.
		switch (MeasureSpec.getMode(widthMeasureSpec)) {
			case MeasureSpec.AT_MOST:
				viewWidth = minWidth;
				break;
			case MeasureSpec.EXACTLY:
				viewWidth = MeasureSpec.getSize(widthMeasureSpec);
				break;
			case MeasureSpec.UNSPECIFIED:
				viewWidth = widthMeasureSpec;
				break;
		}
		switch (MeasureSpec.getMode(heightMeasureSpec)) {
			case MeasureSpec.AT_MOST:
				viewHeight = minHeight;
				break;
			case MeasureSpec.EXACTLY:
				viewHeight = MeasureSpec.getSize(heightMeasureSpec);
				break;
			case MeasureSpec.UNSPECIFIED:
				viewHeight = heightMeasureSpec;
				break;
		}

		setMeasuredDimension(viewWidth, viewHeight);
	}

	/**
	 * @see android.view.View#onSizeChanged(int, int, int, int)
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The radius is the full diagonal: 300x400 gives 500. That is long enough for a circle
		// centred anywhere inside the view to cover it completely at step 0.
		bounds.set(0, 0, w, h);
		// 직사각형의 대각선 길이를 구합니다.
		radius = (float) Math.sqrt(w * w + h * h);

		invalidate();
	}

	/**
	 * @param listener the listener to set
	 */
	public void setListener(ScanStateCallback listener) {
		// Required before an animation finishes, because handleMessage calls the listener without
		// checking for null.
		this.listener = listener;
	}
}
