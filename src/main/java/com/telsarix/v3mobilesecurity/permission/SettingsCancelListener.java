/*
 * Reports a cancelled settings guide dialog by passing its group number to the requester's
 * callback, but only when a callback is registered.
 */
package com.telsarix.v3mobilesecurity.permission;

import android.content.DialogInterface;

class SettingsCancelListener implements DialogInterface.OnCancelListener
{
	final PermissionRequester requester;
	final int group;

	SettingsCancelListener(PermissionRequester r, int g)
	{
		requester = r;
		group = g;
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		if(requester.callback != null)
			requester.callback.onPermissionDismissed(group);
	}
}
