/*
 * Dialog click listener whose onClick ignores both arguments; it stores the
 * PermissionSettingActivity but never uses it.
 */
package com.telsarix.v3mobilesecurity.guidewizard;

import android.content.DialogInterface;

class PermissionNoOpClickListener implements DialogInterface.OnClickListener {
	final PermissionSettingActivity activity;

	PermissionNoOpClickListener(PermissionSettingActivity instance) {
		this.activity = instance;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Do nothing
	}
}
