package com.telsarix.v3mobilesecurity.pincode;

import android.view.View;

/**
 * Clicking confirm button is equivalent to submitting a PIN input.
 *
 */
class PincodeDoneListener implements View.OnClickListener {
	final PincodeDialog dialog;

	PincodeDoneListener(PincodeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// This button is enabled only while the field holds text.
		dialog.submitPin();
	}
}
