/*
 * When a dialog is cancelled, for example with the back key, this finishes the activity and then
 * calls its setPowerState with false.
 */
package com.telsarix.v3mobilesecurity.applock;

import android.content.DialogInterface;

class FinishOnCancelListener implements DialogInterface.OnCancelListener {
	final AppLockActivity activity;
	
	FinishOnCancelListener(AppLockActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onCancel(DialogInterface dialogInterface) {
		activity.finish();
        activity.setPowerState(false);
	}
}
