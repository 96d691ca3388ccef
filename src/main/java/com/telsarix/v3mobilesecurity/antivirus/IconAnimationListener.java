/*
 * Moves on to the next step when the icon fade-in ends. It reaches the ScanActivity through the
 * IconFadeInListener that created it and starts the update rotation.
 */
package com.telsarix.v3mobilesecurity.antivirus;

import android.view.animation.Animation;

class IconAnimationListener implements Animation.AnimationListener {
   final IconFadeInListener fadeInListener;

   IconAnimationListener(IconFadeInListener fadeInListener) {
      this.fadeInListener = fadeInListener;
   }

   @Override
   public void onAnimationEnd(Animation animation) {
      this.fadeInListener.activity.startUpdateRotation();
   }

   @Override
   public void onAnimationRepeat(Animation animation) {
   }

   @Override
   public void onAnimationStart(Animation animation) {
   }
}
