/*
 * Hides any touched view by setting it to GONE and returns true. This consumes the touch, so no
 * click handler on that view also fires.
 */
package com.telsarix.v3mobilesecurity.applock;

import android.view.MotionEvent;
import android.view.View;

class HideOnTouchListener implements View.OnTouchListener {
	final AppLockActivity activity;
	
	HideOnTouchListener(AppLockActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		v.setVisibility(View.GONE);
		return true;
	}
}
