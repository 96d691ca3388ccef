/*
 * Makes a BoostDotLoaderView lay out again on every animation frame, ignoring the interpolated
 * time, so the animation's duration sets how long the refreshes go on.
 */
package com.telsarix.v3mobilesecurity.boostplus.animation;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.telsarix.v3mobilesecurity.boostplus.drawview.BoostDotLoaderView;

public class ViewRefreshAnimation extends Animation {

	private BoostDotLoaderView view = null;

	public ViewRefreshAnimation(BoostDotLoaderView appView) {
		view = appView;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		view.requestLayout();
	}
}
