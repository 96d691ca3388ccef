/*
 * When the dialog is cancelled rather than answered by a button, finishes
 * PermissionSettingActivity with RESULT_CANCELED, matching the cancel click listener.
 */
package com.telsarix.v3mobilesecurity.guidewizard;

import android.app.Activity;
import android.content.DialogInterface;

class PermissionCancelListener implements DialogInterface.OnCancelListener {
	final PermissionSettingActivity activity;

	PermissionCancelListener(PermissionSettingActivity instance) {
		this.activity = instance;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		this.activity.setResult(Activity.RESULT_CANCELED);
		this.activity.finish();
	}
}
