/*
 * Reports a cancelled permission request dialog by passing its group number to the requester's
 * callback; nothing happens when no callback is set.
 */
package com.telsarix.v3mobilesecurity.permission;

import android.content.DialogInterface;

class RequestCancelListener implements DialogInterface.OnCancelListener
{
	final PermissionRequester requester;
	final int group;

	RequestCancelListener(PermissionRequester r, int g)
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
