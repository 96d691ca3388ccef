/*
 * Second stage after RevealOverlayListener: when the progress fade ends, a new DeleteTask is
 * created for the activity, stored in its listLoadTask field and started.
 */
package com.telsarix.v3mobilesecurity.privategallery;

import android.animation.Animator;

class StartWorkerListener implements Animator.AnimatorListener {
    final RevealOverlayListener owner;

    StartWorkerListener(RevealOverlayListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Any earlier task held in listLoadTask is cancelled before the field is replaced, so the
        // field tracks only the newest task.
        if (owner.owner.listLoadTask != null )
            owner.owner.listLoadTask.cancel(true);
        owner.owner.listLoadTask = new DeleteTask(owner.owner);
        owner.owner.listLoadTask.execute();
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
