/*
 * Finishes the given activity when the dialog it is registered on is cancelled, for example by the
 * back key.
 */
package com.telsarix.v3mobilesecurity.guidewizard;

import android.content.DialogInterface;

class EulaCancelListener implements DialogInterface.OnCancelListener {
	
	final EulaSupportActivity activity;
	EulaCancelListener(EulaSupportActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		activity.finish();
	}
}
