/*
 * Animator listener bound to a SecurityCardView; its end-of-animation callback takes no action.
 */
package com.telsarix.v3mobilesecurity.scanresult;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ExpandAnimatorListener extends AnimatorListenerAdapter {
	final SecurityCardView view;

	ExpandAnimatorListener(SecurityCardView view) {
		this.view = view;
	}

	public void onAnimationEnd(Animator anim) {
	}
}
