/*
 * Five-page swipe guide held in a ViewFlipper. A GestureDetector fed from onTouchEvent turns
 * horizontal flings into next or previous page moves. When each slide animation ends, the
 * indicator image is switched to the page now displayed. Entering and finishing use slide
 * transitions, and the toolbar's up button goes back.
 */
package com.telsarix.v3mobilesecurity.urlscan;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.telsarix.v3mobilesecurity.R;

public class USGuideActivity extends AppCompatActivity implements GestureDetector.OnGestureListener, Animation.AnimationListener
{
	/**
	 * Thresholds for onFling in MotionEvent units. MIN_SWIPE_DISTANCE is the horizontal travel
	 * needed. MAX_VERTICAL_OFFSET is the vertical travel above which a fling is ignored.
	 * MIN_FLING_VELOCITY is the horizontal speed in pixels per second that must be exceeded.
	 */
	private static final int MIN_SWIPE_DISTANCE = 120;
	private static final int MAX_VERTICAL_OFFSET = 250;
	private static final int MIN_FLING_VELOCITY = 200;

	/**
	 * Flipper child indices, each mapped to one of the page_01 to page_05 indicator drawables.
	 */
	private static final int PAGE_FIRST = 0;
	private static final int PAGE_SECOND = 1;
	private static final int PAGE_THIRD = 2;
	private static final int PAGE_FOURTH = 3;
	private static final int PAGE_FIFTH = 4;

	private GestureDetector gestureDetector;
	
	private ViewFlipper flipper;
	private ImageView indicator;

	private Animation slideInFromRight;
	private Animation slideOutToLeft;
	private Animation slideInFromLeft;
	private Animation slideOutToRight;

	/**
	 * Plays the reverse of the slide used in onCreate when the screen closes.
	 */
	@Override
	public void finish()
	{
		super.finish();

		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	}

	/**
	 * All four animations register this listener, so one flip ends twice (in and out). Both calls
	 * read the same displayed child after showNext or showPrevious, so the indicator gets the same
	 * image. Indices outside 0 to 4 leave it unchanged.
	 */
	@Override
	public void onAnimationEnd(Animation animation)
	{
		switch (flipper.getDisplayedChild())
		{
			case PAGE_FIRST:
				indicator.setImageResource(R.drawable.page_01);
				break;
			case PAGE_SECOND:
				indicator.setImageResource(R.drawable.page_02);
				break;
			case PAGE_THIRD:
				indicator.setImageResource(R.drawable.page_03);
				break;
			case PAGE_FOURTH:
				indicator.setImageResource(R.drawable.page_04);
				break;
			case PAGE_FIFTH:
				indicator.setImageResource(R.drawable.page_05);
				break;
			default:
				break;
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
	}

	@Override
	public void onAnimationStart(Animation animation)
	{
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
		
		setContentView(R.layout.activity_us_guide);

		initViews();
		setUpToolbar();
	}

	@Override
	public boolean onDown(MotionEvent e)
	{
		return false;
	}

	/**
	 * Worked example: the fling starts at x=400 and ends at x=250. That is 150 px of leftward
	 * travel, above 120. With velocityX = -900, the absolute value 900 is above 200. Vertical
	 * travel is within 250, so the next page is shown. A rightward fling that passes the same
	 * tests shows the previous page.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		try
		{
			if (Math.abs(e1.getY() - e2.getY()) > MAX_VERTICAL_OFFSET)
			{
				return false;
			}

			if (e1.getX() - e2.getX() > MIN_SWIPE_DISTANCE && Math.abs(velocityX) > MIN_FLING_VELOCITY)
			{
				// Left swipes are ignored on the last page and right swipes on the first, so the
				// flipper never wraps around.
				if (flipper.getDisplayedChild() != PAGE_FIFTH)
				{
					// The animations are set before every flip because the direction decides which
					// slide pair to use.
					flipper.setInAnimation(slideInFromRight);
					flipper.setOutAnimation(slideOutToLeft);

					flipper.showNext();
				}
			}
			else if (e2.getX() - e1.getX() > MIN_SWIPE_DISTANCE && Math.abs(velocityX) > MIN_FLING_VELOCITY)
			{
				if (flipper.getDisplayedChild() != PAGE_FIRST)
				{
					flipper.setInAnimation(slideInFromLeft);
					flipper.setOutAnimation(slideOutToRight);

					flipper.showPrevious();
				}
			}
		}
		catch (Exception ex)
		{

		}

		// Reports the fling as consumed even when it moved no page.
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e)
	{

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
				onBackPressed();
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e)
	{

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e)
	{
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Touches that reach the activity are passed to the detector, which calls back into
		// onFling and the other listener methods here.
		return gestureDetector.onTouchEvent(event);
	}

	private void initViews()
	{
		// The detector and the animations must exist before touches or flips happen, so this runs
		// from onCreate right after setContentView.
		gestureDetector = new GestureDetector(this, this);
		flipper = (ViewFlipper)findViewById(R.id.flipper_us_guide);
		indicator = (ImageView)findViewById(R.id.image_us_guide_indicator);

		slideInFromRight = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_right);
		// Each animation reports to this activity so that onAnimationEnd can refresh the
		// indicator.
		slideInFromRight.setAnimationListener(this);

		slideOutToLeft = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_left);
		slideOutToLeft.setAnimationListener(this);

		slideInFromLeft = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_left);
		slideInFromLeft.setAnimationListener(this);

		slideOutToRight = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_right);
		slideOutToRight.setAnimationListener(this);
	}

	private void setUpToolbar()
	{
		Toolbar toolBar = (Toolbar)findViewById(R.id.toolbar);
		setSupportActionBar(toolBar);

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
		{
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		setUpTitle();
	}

	private void setUpTitle()
	{
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
		{
			actionBar.setTitle(R.string.WIZA_INFO_TTL01);
		}
	}
}
