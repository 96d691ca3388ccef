/*
 * Runnable that moves input focus to the activity's pincode input field, so the focus change can
 * be posted and run later.
 */
package com.telsarix.v3mobilesecurity.pincode;

class FocusRequester implements Runnable {

	final PincodeSettingActivity activity;

	FocusRequester(PincodeSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.pincodeInput.requestFocus();
	}
}
