package com.telsarix.v3mobilesecurity.auth;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches a license key field of GlobalLicenseActivity (both key fields use it).
 */
class LicenseFirstFieldWatcher implements TextWatcher {

	final GlobalLicenseActivity activity;

	LicenseFirstFieldWatcher(GlobalLicenseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Every edit re-evaluates the submit button in the activity.
		activity.updateSubmitButton();
	}
}
