/*
 * Handles clicks for AppLockActivity. Any click sets skipLockCheck to true, and a click on the
 * R.id.view view also clears the PIN manager's pending state and rebuilds the options menu.
 */
package com.telsarix.v3mobilesecurity.applock;

import android.view.View;

import com.telsarix.v3mobilesecurity.R;

//ActionClickListener.java
class ActionClickListener implements View.OnClickListener {
	final AppLockActivity activity;
	
	ActionClickListener(AppLockActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Set before the switch, so it applies to every clicked view id, including ids the switch
		// does not handle.
		activity.skipLockCheck = true;
		switch (id) {
		case R.id.view:
		{
			activity.pinCodeManager.clearPending();
			activity.invalidateOptionsMenu();
			break;
		}
		}
	}

}
