/*
 * Animates a BoostRingView's background and current angles toward targets set through
 * setTargetAngles, writing the values to the view and requesting a layout each frame.
 */
package com.telsarix.v3mobilesecurity.boostplus.animation;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.telsarix.v3mobilesecurity.boostplus.drawview.BoostRingView;

public class DualAngleAnimation extends Animation {

	private BoostRingView angleView = null;

	private float startBgAngle = 0.0f;
	private float startCurAngle = 0.0f;

	private float endBgAngle = 0.0f;
	private float endCurAngle = 0.0f;

	public DualAngleAnimation(BoostRingView appView) {
		
		angleView = appView;
	}

	public void setTargetAngles(int bgAngle, int curAngle) {
		endBgAngle = bgAngle;
		endCurAngle = curAngle;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// Start angles stay 0 here, so a target of 200 at interpolatedTime 0.25 gives 0 + 200 *
		// 0.25 = 50.
		float bgAngle = startBgAngle + ((endBgAngle - startBgAngle) * interpolatedTime);
		float curAngle = startCurAngle + ((endCurAngle - startCurAngle) * interpolatedTime);

		angleView.setBgAngle(bgAngle);
		angleView.setCurAngle(curAngle);
		angleView.requestLayout();
	}
}
