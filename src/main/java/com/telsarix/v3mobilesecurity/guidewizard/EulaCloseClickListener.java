/*
 * Finishes the given activity when the dialog button it is attached to is pressed; the dialog and
 * which arguments are ignored.
 */
package com.telsarix.v3mobilesecurity.guidewizard;

import android.content.DialogInterface;

class EulaCloseClickListener implements DialogInterface.OnClickListener {

	final EulaSupportActivity activity;
	
	EulaCloseClickListener(EulaSupportActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
