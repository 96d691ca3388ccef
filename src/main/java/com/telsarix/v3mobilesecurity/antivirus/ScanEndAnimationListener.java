package com.telsarix.v3mobilesecurity.antivirus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ScanEndAnimationListener extends AnimatorListenerAdapter {
   final ScanActivity activity;

   ScanEndAnimationListener(ScanActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onAnimationEnd(Animator animation) {
      // While iconCycling is set, each end posts message 2001 to the handler 100 ms later;
      // otherwise the loop stops.
      if(this.activity.iconCycling) {
         this.activity.handler.sendEmptyMessageDelayed(2001, 100L);
      }

   }
}
