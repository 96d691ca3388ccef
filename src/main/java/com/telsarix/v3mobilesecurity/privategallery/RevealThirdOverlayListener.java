/*
 * First stage of a two-step chain: when the watched animation ends, the activity's progress layout
 * is shown and faded in over 150 ms, then ConnectAfterRevealListener calls connect() on the
 * scanner. Other callbacks do nothing.
 */
package com.telsarix.v3mobilesecurity.privategallery;

import android.animation.Animator;
import android.view.View;

class RevealThirdOverlayListener implements Animator.AnimatorListener {
    final PGMultiViewActivity owner;

    RevealThirdOverlayListener(PGMultiViewActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        owner.progressLayout.setVisibility(View.VISIBLE);
        // Zeroing alpha after making it visible lets the layout fade in rather than appear at
        // once.
        owner.progressLayout.setAlpha(0.0F);
        owner.progressLayout.animate()
                .setDuration(150)
                .alpha(1.0F)
                .setListener(new ConnectAfterRevealListener(this))
                .start();
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
