package com.telsarix.v3mobilesecurity.guidewizard;

import android.view.ViewTreeObserver;

class GWizardPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	final GWizardActivity activity;

	GWizardPreDrawListener(GWizardActivity instance) {
		this.activity = instance;
	}

	/**
	 * Removes itself first so onFirstPreDraw runs once; returning false cancels drawing for this
	 * frame.
	 */
	@Override
	public boolean onPreDraw() {
		this.activity.wizardView.getViewTreeObserver().removeOnPreDrawListener(this);
		this.activity.viewController.onFirstPreDraw();
		return false;
	}
}
