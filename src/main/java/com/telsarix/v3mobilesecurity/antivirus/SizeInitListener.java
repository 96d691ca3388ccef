/*
 * When an animator ends, reads the initial sizes of the main and background rings, and the ring
 * width, into ScanActivity. It then starts the ring animation and the percent view, passing the
 * same restoreSize flag to both.
 */
package com.telsarix.v3mobilesecurity.antivirus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class SizeInitListener extends AnimatorListenerAdapter {
   final ScanActivity activity;
   final boolean restoreSize;

   SizeInitListener(ScanActivity activity, boolean restoreSize) {
      this.activity = activity;
      this.restoreSize = restoreSize;
   }

   @Override
   public void onAnimationEnd(Animator animation) {
      this.activity.mainRingSize = this.activity.mainRing.getInitSize();
      this.activity.bgRingSize = this.activity.bgRingOne.getInitSize();
      this.activity.ringWidth = this.activity.bgRingOne.getRingWidth();
      this.activity.startRingAnimation(this.restoreSize);
      this.activity.showPercentView(this.restoreSize);
   }
}
