/*
 * When run, finishes PermissionSettingActivity with RESULT_OK; it can be posted to a Handler or
 * run directly.
 */
package com.telsarix.v3mobilesecurity.guidewizard;

import android.app.Activity;

class PermissionFinishRunnable implements Runnable {
	final PermissionSettingActivity activity;

	PermissionFinishRunnable(PermissionSettingActivity instance) {
		this.activity = instance;
	}

	@Override
	public void run() {
		this.activity.setResult(Activity.RESULT_OK);
		this.activity.finish();
	}
}
