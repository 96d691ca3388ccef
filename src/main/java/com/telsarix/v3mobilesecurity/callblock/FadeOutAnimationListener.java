/*
 * Dismisses the notice dialog once its fade-out animation ends; FadeOutRunnable attaches it, and
 * the start and repeat callbacks do nothing.
 */
package com.telsarix.v3mobilesecurity.callblock;

import android.view.animation.Animation;

class FadeOutAnimationListener implements Animation.AnimationListener {

   final FadeOutRunnable fadeRunnable;

   FadeOutAnimationListener(FadeOutRunnable fadeRunnable) {
      this.fadeRunnable = fadeRunnable;
   }

   @Override
   public void onAnimationEnd(Animation animation) {
      this.fadeRunnable.dialog.dismiss();
   }

   @Override
   public void onAnimationRepeat(Animation animation) {

   }

   @Override
   public void onAnimationStart(Animation animation) {

   }
}
