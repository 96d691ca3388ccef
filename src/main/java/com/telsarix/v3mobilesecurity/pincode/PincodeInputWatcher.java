/*
 * After each edit it resets the pincode hint and enables the done button only when the entries
 * match. While the pincode field has focus and a null tag, the confirm field is also emptied, its
 * tag cleared and its hint reset, so a changed pincode has to be confirmed again.
 */
package com.telsarix.v3mobilesecurity.pincode;

import android.text.Editable;
import android.text.TextWatcher;

class PincodeInputWatcher implements TextWatcher {

	final PincodeSettingActivity activity;

	PincodeInputWatcher(PincodeSettingActivity activity) {
		this.activity = activity;
	}

	public void afterTextChanged(Editable s) {
		activity.resetPincodeHint();
		if (activity.isPincodeMatching()) {
			activity.setDoneEnabled(true);
			activity.resetHints();
		} else {
			activity.setDoneEnabled(false);
		}
		if (activity.pincodeInput.hasFocus() && activity.pincodeInput.getTag() == null) {
			activity.pincodeConfirm.setText(null);
			activity.clearInputTag(activity.pincodeConfirm);
			activity.resetConfirmHint();
		}
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
