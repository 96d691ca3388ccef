/*
 * On dialog cancel, sets the activity's skipLockCheck back to false, undoing the true that
 * ActionClickListener sets on each click.
 */
package com.telsarix.v3mobilesecurity.applock;

import android.content.DialogInterface;

class ResetLockFlagOnCancelListener implements DialogInterface.OnCancelListener {
	final AppLockActivity activity;
	
	ResetLockFlagOnCancelListener(AppLockActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.skipLockCheck = false;
	}
}
