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
      // Ring sizes and width are read only after the animation ends and stored before both apply
      // calls, which receive restoreSize.
      this.activity.outerRingInitSize = this.activity.outerRingView.getInitSize();
      this.activity.innerRingInitSize = this.activity.innerRingView.getInitSize();
      this.activity.innerRingWidth = this.activity.innerRingView.getRingWidth();
      this.activity.applyOuterRingSize(this.restoreSize);
      this.activity.applyInnerRingSize(this.restoreSize);
   }
}
