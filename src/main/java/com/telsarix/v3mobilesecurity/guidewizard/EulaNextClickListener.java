/*
 * Finishes the given activity on a click of the dialog button it is attached to, such as the OS
 * version dialog's Close button.
 */
package com.telsarix.v3mobilesecurity.guidewizard;

import android.content.DialogInterface;

class EulaNextClickListener implements DialogInterface.OnClickListener {
	final EulaSupportActivity activity;
	
	EulaNextClickListener(EulaSupportActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
