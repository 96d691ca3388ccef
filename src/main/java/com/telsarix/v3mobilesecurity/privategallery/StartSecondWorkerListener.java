/*
 * Second stage after RevealSecondOverlayListener: when the progress fade ends, a new EncryptTask
 * is created for the activity, stored in its fileLoadTask field and started.
 */
package com.telsarix.v3mobilesecurity.privategallery;

import android.animation.Animator;

class StartSecondWorkerListener implements Animator.AnimatorListener {
    final RevealSecondOverlayListener owner;

    StartSecondWorkerListener(RevealSecondOverlayListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Any earlier task held in fileLoadTask is cancelled before the field is replaced, so the
        // field tracks only the newest task.
        if (owner.owner.fileLoadTask != null )
            owner.owner.fileLoadTask.cancel(true);
        owner.owner.fileLoadTask = new EncryptTask(owner.owner);
        owner.owner.fileLoadTask.execute();
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
