package com.telsarix.v3mobilesecurity.antivirus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class RingFadeListener extends AnimatorListenerAdapter {
   final ScanActivity activity;

   RingFadeListener(ScanActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onAnimationEnd(Animator animation) {
      // Forces the main ring fully transparent at fade end before the activity continues.
      this.activity.mainRing.setRingAlpha(0);
      this.activity.showResult();
   }
}
