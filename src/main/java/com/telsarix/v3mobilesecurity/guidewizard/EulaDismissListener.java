/*
 * Finishes the given activity when a dialog is cancelled; it is registered as a cancel listener,
 * not a dismiss listener.
 */
package com.telsarix.v3mobilesecurity.guidewizard;

import android.content.DialogInterface;

class EulaDismissListener implements DialogInterface.OnCancelListener {
	
	final EulaSupportActivity activity;
	EulaDismissListener(EulaSupportActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		activity.finish();
	}
}
