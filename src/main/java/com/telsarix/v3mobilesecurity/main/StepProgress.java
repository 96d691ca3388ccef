/*
 * Animates a step indicator in an activity's layout: a line, one ball per step in a row, and a
 * marker that slides between balls. The first next() plays the intro, scaling the line, fading
 * balls in one by one and moving the marker to step 1; later calls advance, and the call after the
 * last step fades everything and resets. Marker slides set animating through
 * StepAnimationListener, and the navigation methods return early while it is true, so calls during
 * a slide are dropped.
 */
package com.telsarix.v3mobilesecurity.main;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telsarix.v3mobilesecurity.R;

import java.util.ArrayList;

public class StepProgress
{
  private static final int DEFAULT_STEP_COUNT = 4;
  private static final int BALL_FADE_DURATION = 250;
  private static final int LINE_FADE_DURATION = 250;
  private static final int DEFAULT_ANIMATION_DURATION = 500;
  private static final int FADE_DURATION = 250;
  private static final int STEP_START_DELAY = 100;
  private int stepCount = DEFAULT_STEP_COUNT;
  /**
   * 0 before the intro, then 1 to stepCount.
   */
  private int currentStep = 0;
  /**
   * Pixel distance between neighbouring balls, measured in startFirstStep.
   */
  private float stepSpacing;
  /**
   * Half the pixel distance from first to last ball; step 1's marker offset is its negative.
   */
  private float halfStepSpan;
  private boolean started = false;
  /**
   * Package-visible so StepAnimationListener can set it.
   */
  boolean animating = false;
  private int animationDuration = DEFAULT_ANIMATION_DURATION;
  private Animation.AnimationListener animationListener = null;
  private Activity activity;
  private FrameLayout stepBaseLayout;
  private LinearLayout stepContainer;
  private View lineView;
  private ArrayList<ImageView> ballViews;
  private ImageView stepImage;

  public StepProgress(Activity activity)
  {
    initViews(activity);
  }

  public StepProgress(Activity activity, int stepCount)
  {
    this.stepCount = stepCount;
    initViews(activity);
  }

  private float pxToDp(float px, Context context)
  {
    // densityDpi / 160 is the density scale; 300 px at 480 dpi gives 100.
    return px / (context.getResources().getDisplayMetrics().densityDpi / 160.0F);
  }

  private AlphaAnimation createAlphaAnimation(float fromAlpha, float toAlpha, int duration, int startOffset)
  {
    AlphaAnimation animation = new AlphaAnimation(fromAlpha, toAlpha);
    animation.setDuration(duration);
    animation.setStartOffset(startOffset);
    animation.setFillAfter(true);
    return animation;
  }

  private TranslateAnimation createTranslateAnimation(float fromX, float toX)
  {
    // ABSOLUTE X offsets; RELATIVE_TO_SELF with no Y movement.
    TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, fromX, Animation.ABSOLUTE, toX, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);
    animation.setDuration(this.animationDuration);
    animation.setFillAfter(true);
    animation.setInterpolator(this.activity, android.R.anim.accelerate_decelerate_interpolator);
    if (this.animationListener == null)
    {
      // Created once and shared by every marker slide unless setAnimationListener supplied one.
      this.animationListener = new StepAnimationListener(this);
    }
    animation.setAnimationListener(this.animationListener);
    return animation;
  }

  private void moveStepImage(int fromStep, int toStep)
  {
    // Offsets are from the marker's laid-out X. With balls at 0, 100, 200, 300, halfStepSpan is
    // 150 and stepSpacing 100, so step 1 is -150, step 3 is +50, and moving 1 to 3 slides from
    // -150 to 50.
    float fromX = -this.halfStepSpan + this.stepSpacing * (fromStep - 1);
    float toX = this.stepSpacing * (toStep - fromStep) + fromX;
    this.stepImage.startAnimation(createTranslateAnimation(fromX, toX));
  }

  public void initViews(Activity activity)
  {
    this.activity = activity;
    this.stepBaseLayout = (FrameLayout)this.activity.findViewById(R.id.layout_stepprogress_base);
    this.lineView = this.activity.findViewById(R.id.view_stepprogress_line);
    // The line, balls and marker stay hidden until next plays the intro.
    this.lineView.setVisibility(View.INVISIBLE);
    this.stepContainer = (LinearLayout)this.activity.findViewById(R.id.layout_stepprogress);
    this.ballViews = new ArrayList();
    int i = 0;
    while (i < this.stepCount)
    {
      ImageView ball = new ImageView(activity);
      LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
      // Zero width with weight 1 gives each ball an equal share of the container width.
      layoutParams.weight = 1.0F;
      ball.setScaleType(ImageView.ScaleType.CENTER);
      ball.setImageResource(R.drawable.navi_ball_unfil);
      ball.setLayoutParams(layoutParams);
      ball.setVisibility(View.INVISIBLE);
      this.ballViews.add(ball);
      this.stepContainer.addView(ball);
      i += 1;
    }
    this.stepImage = (ImageView)this.activity.findViewById(R.id.img_stepprogress_step);
    this.stepImage.setVisibility(View.INVISIBLE);
  }

  private void startFirstStep()
  {
    int i = 0;
    int lastIndex = this.stepCount - 1;
    // Reads laid-out positions, so the first next must run after layout; with one step lastIndex
    // is 0 and the spacing divides by zero.
    halfStepSpan = (this.ballViews.get(lastIndex).getX() - this.ballViews.get(0).getX()) / 2.0F;
    stepSpacing = (this.ballViews.get(lastIndex).getX() - this.ballViews.get(0).getX()) / lastIndex;
    // The half span in dp becomes the line's X scale factor around its centre; 150 px at 320 dpi
    // scales it 75 times.
    float lineScale = pxToDp(halfStepSpan, this.activity);
    ScaleAnimation lineAnimation = new ScaleAnimation(1.0F, lineScale, 1.0F, 1.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.ABSOLUTE, 1.0F);
    lineAnimation.setDuration(this.animationDuration);
    lineAnimation.setFillAfter(true);
    lineAnimation.setInterpolator(this.activity, android.R.anim.accelerate_decelerate_interpolator);
    this.lineView.startAnimation(lineAnimation);
    while (i < this.stepCount)
    {
      // Ball i starts after the line grows plus i times 100 ms; with the default 500 ms, ball 0
      // starts at 500 ms and ball 3 at 800 ms, each fading over 250 ms.
      this.ballViews.get(i).startAnimation(createAlphaAnimation(0.0F, 1.0F, BALL_FADE_DURATION, this.animationDuration + i*STEP_START_DELAY));
      i+=1;
    }
    // Slides the marker from its laid-out X to step 1's offset, with the listener setting
    // animating meanwhile.
    this.stepImage.startAnimation(createTranslateAnimation(0.0F, 0 - halfStepSpan));
  }

  public int getAnimationDuration()
  {
    return animationDuration;
  }

  public int getStepCount()
  {
    return stepCount;
  }

  public void goToStep(int step)
  {
    // Equality is checked before clamping, so goToStep(9) at step 4 of 4 clamps to 4 and plays a
    // zero-length slide.
    if ((this.animating) || (!this.started) || (step == this.currentStep))
      return;
    if (step < 1)
      step = 1;
    if (step > this.stepCount)
      step = this.stepCount;
    moveStepImage(this.currentStep, step);
    this.currentStep = step;
  }

  public void hideProgress()
  {
    // Only the line and balls fade here; reset fades the marker.
    this.lineView.startAnimation(createAlphaAnimation(1.0F, 0.0F, LINE_FADE_DURATION, 0));
    int i = 0;
    while (i < this.stepCount)
    {
      this.ballViews.get(i).startAnimation(createAlphaAnimation(1.0F, 0.0F, BALL_FADE_DURATION, 0));
      i+=1;
    }
  }

  public void next()
  {
    if (this.animating)
      return;
    if (!this.started)
    {
      this.started = true;
      this.currentStep = this.currentStep + 1;
      this.stepImage.setVisibility(View.VISIBLE);
      startFirstStep();
      return;
    }
    if (this.currentStep < this.stepCount)
    {
      moveStepImage(this.currentStep, this.currentStep + 1);
      this.currentStep = this.currentStep + 1;
      return;
    }
    // Reached on the call after the last step: with 4 steps, the intro plus three advances come
    // first, then a fifth call hides and resets.
    hideProgress();
    reset();
  }

  public void previous()
  {
    if ((this.animating) || (!this.started) || (this.currentStep <= 1))
      return;
    int previousStep = this.currentStep - 1;
    moveStepImage(this.currentStep, previousStep);
    this.currentStep = previousStep;
  }

  public void reset()
  {
    this.stepImage.startAnimation(createAlphaAnimation(1.0F, 0.0F, FADE_DURATION, 0));
    this.currentStep = 0;
    // Clearing started makes the following next() replay the intro.
    this.started = false;
  }

  public void setAnimationDuration(int duration)
  {
    // Zero or negative durations are ignored; the new value applies to animations created later.
    if (duration <= 0)
      return;
    this.animationDuration = duration;
  }

  public void setAnimationListener(Animation.AnimationListener listener)
  {
    // Replaces the listener on later marker slides; a custom one must set animating itself, or
    // animating keeps its last value.
    this.animationListener = listener;
  }

  public void setBaseBackgroundColor(int color)
  {
    this.stepBaseLayout.setBackgroundColor(color);
  }

  public void setBaseBackgroundResource(int resId)
  {
    this.stepBaseLayout.setBackgroundResource(resId);
  }

  public void setLineColor(int color)
  {
    this.lineView.setBackgroundColor(color);
  }

  public void setLineResource(int resId)
  {
    this.lineView.setBackgroundResource(resId);
  }

  public void setStepCount(int stepCount)
  {
    // Counts below 4 or above the number of built balls are ignored; ball views are built only in
    // the constructor, so this adds or removes no balls.
    if ((stepCount < 4) || (stepCount > this.ballViews.size()))
      return;
    this.stepCount = stepCount;
  }
}
