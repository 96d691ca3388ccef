/*
 * Finishes a restore run when the fade-out of the activity's background layout ends. It hides the
 * background and progress layouts, then reports the stopped flag to the activity's callback.
 */
package com.telsarix.v3mobilesecurity.privategallery;

import android.animation.Animator;
import android.view.View;

class RestoreFadeOutListener implements Animator.AnimatorListener {
    final RestoreTask task;

    RestoreFadeOutListener(RestoreTask restoreTask) {
        this.task = restoreTask;
    }

    public void onAnimationCancel(Animator animation) {
    }

    /**
     * Does the same three steps that RestoreTask.onPostExecute runs directly below API 16.
     */
    public void onAnimationEnd(Animator animation) {
        this.task.activity.backgroundLayout.setVisibility(View.INVISIBLE);
        this.task.activity.progressLayout.setVisibility(View.INVISIBLE);
        this.task.activity.callback.onTaskFinished(this.task.activity.stopped);
    }

    public void onAnimationRepeat(Animator animation) {
    }

    public void onAnimationStart(Animator animation) {
    }
}
