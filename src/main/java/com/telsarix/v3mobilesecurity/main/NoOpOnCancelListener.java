/*
 * Cancel listener that does nothing, so cancelling the dialog just closes it and leaves the
 * activity running.
 */
package com.telsarix.v3mobilesecurity.main;

import android.content.DialogInterface;

class NoOpOnCancelListener implements DialogInterface.OnCancelListener {
	final MainActivity activity;

	NoOpOnCancelListener(final MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		/* 무동작 */
	}
}
