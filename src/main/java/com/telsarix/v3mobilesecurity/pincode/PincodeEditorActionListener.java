/*
 * Lets the soft keyboard's Done action submit the PIN from the dialog's text field.
 */
package com.telsarix.v3mobilesecurity.pincode;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Responds to the done editor action.
 *
 */
class PincodeEditorActionListener implements TextView.OnEditorActionListener {
	final PincodeDialog dialog;

	PincodeEditorActionListener(PincodeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		boolean handled = false;

		if (actionId == EditorInfo.IME_ACTION_DONE) {
			if (v.getText().length() > 0) {
                dialog.submitPin();
			}
			// Done is consumed even when the field is empty, so an empty entry is neither
			// submitted nor passed on.
			handled = true;
		}

		return handled;
	}
}
