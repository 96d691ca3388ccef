package com.telsarix.v3mobilesecurity.antitheft;

import android.content.DialogInterface;

/**
 * Cancelling the capture popup sets finishOnStop again, which onStart cleared while the popup was
 * shown, so leaving the screen afterwards closes it as usual.
 */
class DialogCancelListener2 implements DialogInterface.OnCancelListener {
	final ATMainActivity activity;

	DialogCancelListener2(ATMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.finishOnStop = true;
	}
}
