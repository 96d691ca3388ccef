/*
 * Animates a BoostGaugeView's three angles by a linear blend from values read off the view at
 * construction to targets given later, writing the blended angles back and requesting a layout on
 * each frame.
 */
package com.telsarix.v3mobilesecurity.boostplus.animation;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.telsarix.v3mobilesecurity.boostplus.drawview.BoostGaugeView;

public class AngleAnimation extends Animation {

	private BoostGaugeView angleView = null;

	private float startBgAngle = 0.0f;
	private float startCurAngle = 0.0f;
	private float startOptAngle = 0.0f;

	private float endBgAngle = 0.0f;
	private float endCurAngle = 0.0f;
	private float endOptAngle = 0.0f;

	public AngleAnimation(BoostGaugeView appView) {
		
		// Start angles are captured here, so the animation should be built just before it runs.
		startBgAngle = appView.getBgAngle();
		startCurAngle = appView.getCurAngle();
		startOptAngle = appView.getOptAngle();

		angleView = appView;
	}

	public void setTargetAngles(int bgAngle, int curAngle, int optAngle) {
		endBgAngle = bgAngle;
		endCurAngle = curAngle;
		endOptAngle = optAngle;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// At interpolatedTime 0.5, a start of 90 and a target of 270 give 90 + 180 * 0.5 = 180.
		float bgAngle = startBgAngle + ((endBgAngle - startBgAngle) * interpolatedTime);
		float curAngle = startCurAngle + ((endCurAngle - startCurAngle) * interpolatedTime);
		float optAngle = startOptAngle + ((endOptAngle - startOptAngle) * interpolatedTime);

		angleView.setBgAngle(bgAngle);
		angleView.setCurAngle(curAngle);
		angleView.setOptAngle(optAngle);
		angleView.requestLayout();
	}
}
