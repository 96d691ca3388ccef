/*
 * Animator listener that acts only on animation end, calling connect() on the activity's scanner
 * once the progress fade started by RevealThirdOverlayListener finishes.
 */
package com.telsarix.v3mobilesecurity.privategallery;

import android.animation.Animator;

class ConnectAfterRevealListener implements Animator.AnimatorListener {
    final RevealThirdOverlayListener owner;

    ConnectAfterRevealListener(RevealThirdOverlayListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Two owner hops reach the activity: this listener's RevealThirdOverlayListener, then its
        // PGMultiViewActivity.
        owner.owner.scanner.connect();
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
