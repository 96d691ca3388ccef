/*
 * Handles clicks on the permission request button. It closes the dialog, then either opens app
 * settings or asks the system again, depending on the group's request history and rationale state.
 */
package com.telsarix.v3mobilesecurity.permission;

import android.view.View;

import java.util.ArrayList;

class RequestButtonListener implements View.OnClickListener
{
	final PermissionRequester requester;
	final int group;
	final ArrayList missing;
	final String[] permissions;
	final int requestCode;

	RequestButtonListener(PermissionRequester r, int g, ArrayList miss, String[] perms, int req)
	{
		requester = r;
		group = g;
		missing = miss;
		permissions = perms;
		requestCode = req;
	}

	@Override
	public void onClick(View v)
	{
		requester.dialog.dismiss();

		if(requester.wasRequested(group) && requester.isRequestFlagSaved(group) && requester.shouldShowRationale(missing))
		{
			requester.openAppSettings();
		}
		else
		{
			// Both flags are written as soon as the request is issued, before the user answers, so
			// the next click counts the group as already asked.
			requester.activity.requestPermissions(permissions, requestCode);
			requester.markPermissionRequested(group);
			requester.saveRequestedFlag(group);
		}
	}
}
