/*
 * Starts the fade_out animation on the dialog's mainView. The dialog is dismissed only when that
 * animation ends, through FadeOutAnimationListener, and mainView must exist in the dialog's
 * layout.
 */
package com.telsarix.v3mobilesecurity.callblock;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.telsarix.v3mobilesecurity.R;

class FadeOutRunnable implements Runnable {

   final BlockNoticeDialog dialog;

   FadeOutRunnable(BlockNoticeDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public void run() {
      Animation fadeOut = AnimationUtils.loadAnimation(this.dialog.getContext(), R.anim.fade_out);
      fadeOut.setAnimationListener(new FadeOutAnimationListener(this));
      this.dialog.findViewById(R.id.mainView).startAnimation(fadeOut);
   }
}
