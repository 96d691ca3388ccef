package com.telsarix.v3mobilesecurity.scanresult;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Hides the expand layout once the collapse has brought its height to 0. expand() shows it again
 * before animating.
 */
class CollapseAnimatorListener extends AnimatorListenerAdapter {
	final SecurityCardView view;

	CollapseAnimatorListener(SecurityCardView view) {
		this.view = view;
	}

	public void onAnimationEnd(Animator anim) {
		view.expandLayout.setVisibility(View.GONE);
	}
}
