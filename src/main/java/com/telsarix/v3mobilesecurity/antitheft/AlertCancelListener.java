/*
 * Cancel listener that keeps its activity reference and takes no action when the dialog is
 * cancelled.
 */
package com.telsarix.v3mobilesecurity.antitheft;

import android.content.DialogInterface;

class AlertCancelListener implements DialogInterface.OnCancelListener {
	final ATMainActivity activity;

	AlertCancelListener(ATMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}
}
