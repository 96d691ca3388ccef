/*
 * When an animator ends, swaps the scan icon to the update drawable and fades it in over 150 ms,
 * unless the activity already has updateDone set. The listener on that fade then starts the update
 * rotation.
 */
package com.telsarix.v3mobilesecurity.antivirus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.animation.AlphaAnimation;

import com.telsarix.v3mobilesecurity.R;

class IconFadeInListener extends AnimatorListenerAdapter {
   final ScanActivity activity;

   IconFadeInListener(ScanActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onAnimationEnd(Animator animation) {
      super.onAnimationEnd(animation);
      if(!this.activity.updateDone) {
         this.activity.scanIconView.setImageResource(R.drawable.icon_scan_upda);
         AlphaAnimation fadeInUpda = new AlphaAnimation(0.0F, 1.0F);
         fadeInUpda.setDuration(150L);
         // Keeps the icon fully opaque after the fade instead of returning it to its pre-animation
         // state.
         fadeInUpda.setFillAfter(true);
         fadeInUpda.setAnimationListener(new IconAnimationListener(this));
         this.activity.scanIconView.startAnimation(fadeInUpda);
      }

   }
}
