/*
 * Handles the settings guide button. It opens the app's system settings page through the
 * requester, then dismisses the guide dialog it was given.
 */
package com.telsarix.v3mobilesecurity.permission;

import android.app.Dialog;
import android.view.View;

class SettingsButtonListener implements View.OnClickListener
{
	final PermissionRequester requester;
	final Dialog dialog;

	SettingsButtonListener(PermissionRequester r, Dialog d)
	{
		requester = r;
		dialog = d;
	}

	@Override
	public void onClick(View v)
	{
		requester.openAppSettings();
		dialog.dismiss();
	}
}
