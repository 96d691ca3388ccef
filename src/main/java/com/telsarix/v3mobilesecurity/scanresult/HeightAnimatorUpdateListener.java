/*
 * Drives an expand or collapse animation frame by frame by writing the animator's current integer
 * value into the expand layout's height.
 */
package com.telsarix.v3mobilesecurity.scanresult;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

class HeightAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final SecurityCardView view;

	HeightAnimatorUpdateListener(SecurityCardView view) {
		this.view = view;
	}

	public void onAnimationUpdate(ValueAnimator animation) {
		int height = ((Integer) animation.getAnimatedValue()).intValue();
		ViewGroup.LayoutParams lp = this.view.expandLayout.getLayoutParams();
		lp.height = height;
		// Setting the params again is what makes the layout pick up the new height.
		this.view.expandLayout.setLayoutParams(lp);
	}
}
