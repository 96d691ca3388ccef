/*
 * After each edit it re-evaluates the confirmation. An empty confirm field resets its hint and
 * disables done; matching entries enable done and reset the hints; any other state disables done.
 */
package com.telsarix.v3mobilesecurity.pincode;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;

class PincodeTextWatcher implements TextWatcher {

	final PincodeSettingActivity activity;

	PincodeTextWatcher(PincodeSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (activity.getInputText(activity.pincodeConfirm).isEmpty()) {
			activity.resetConfirmHint();
			activity.setDoneEnabled(false);
		} else if (activity.isPincodeMatching()) {
			activity.setDoneEnabled(true);
			activity.resetHints();
			// Hides the soft keyboard once the entries match, using the confirm field's window
			// token to identify the window.
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(activity.pincodeConfirm.getWindowToken(), 0);
		} else {
			activity.setDoneEnabled(false);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
