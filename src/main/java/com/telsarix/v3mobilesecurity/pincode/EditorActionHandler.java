/*
 * Handles the keyboard Done action on the pincode screen. With matching entries it acts as a tap
 * on the done button; otherwise it posts the activity's pendingTask to the confirm field.
 * Returning false leaves the action unconsumed.
 */
package com.telsarix.v3mobilesecurity.pincode;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class EditorActionHandler implements TextView.OnEditorActionListener {

	final PincodeSettingActivity activity;

	EditorActionHandler(PincodeSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			if (!activity.isPincodeMatching()) {
				activity.pincodeConfirm.post(activity.pendingTask);
			} else {
				activity.onClick(activity.doneButton);
			}
		}
		return false;
	}
}
