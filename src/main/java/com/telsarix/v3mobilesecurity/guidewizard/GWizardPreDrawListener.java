package com.telsarix.v3mobilesecurity.guidewizard;

import android.view.ViewTreeObserver;

class GWizardPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	final GWizardActivity activity;

	GWizardPreDrawListener(GWizardActivity instance) {
		this.activity = instance;
	}

	/**
	 * Removes itself first so the step progress intro runs once; returning false cancels drawing
	 * for this frame.
	 */
	@Override
	public boolean onPreDraw() {
		this.activity.fragmentContainer.getViewTreeObserver().removeOnPreDrawListener(this);
		this.activity.stepProgress.next();
		return false;
	}
}
