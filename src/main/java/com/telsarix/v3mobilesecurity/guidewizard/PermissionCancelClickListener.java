/*
 * On any dialog button click, finishes PermissionSettingActivity with RESULT_CANCELED; the result
 * is set before finish so the caller receives it.
 */
package com.telsarix.v3mobilesecurity.guidewizard;

import android.app.Activity;
import android.content.DialogInterface;

class PermissionCancelClickListener implements DialogInterface.OnClickListener {
	final PermissionSettingActivity activity;

	PermissionCancelClickListener(PermissionSettingActivity instance) {
		this.activity = instance;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.activity.setResult(Activity.RESULT_CANCELED);
		this.activity.finish();
	}
}
