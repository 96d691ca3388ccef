/*
 * Handles a click from the activity's permission dialog. It opens the system Usage Access settings
 * for a result, dismisses the dialog and clears the activity's reference to it, then starts
 * FloatingHelpService with a help type and the settings package as extras.
 */
package com.telsarix.v3mobilesecurity.applock;

import android.content.Intent;
import android.view.View;

import com.telsarix.v3mobilesecurity.antivirus.FloatingHelpService;

class UsageAccessClickListener implements View.OnClickListener {
	final AppLockActivity activity;
	UsageAccessClickListener(AppLockActivity activity) {
		this.activity = activity;
	}

	@Override
		public void onClick(View v) {
			Intent intent = new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
			activity.startActivityForResult(intent, AppLockActivity.REQUEST_CODE_USAGE_ACCESS);
			// permissionDialog must be non-null when this runs.
			activity.permissionDialog.dismiss();
			activity.permissionDialog = null;

			Intent svci = new Intent(activity.getApplicationContext(), FloatingHelpService.class);
			svci.putExtra("floatinghelptype", 7); 
			svci.putExtra("floatinghelppkg", "com.android.settings"); 
			activity.startService(svci);
		}
}
