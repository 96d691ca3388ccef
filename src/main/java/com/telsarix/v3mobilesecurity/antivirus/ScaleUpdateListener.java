/*
 * Applies each animated value of a ValueAnimator to the scan button's X and Y scale alike. The
 * animator must produce Float values for the cast to succeed.
 */
package com.telsarix.v3mobilesecurity.antivirus;

import android.animation.ValueAnimator;

class ScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
   final ScanActivity activity;

   ScaleUpdateListener(ScanActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onAnimationUpdate(ValueAnimator animation) {
      float scale = ((Float)animation.getAnimatedValue()).floatValue();
      this.activity.scanButton.setScaleX(scale);
      this.activity.scanButton.setScaleY(scale);
   }
}
