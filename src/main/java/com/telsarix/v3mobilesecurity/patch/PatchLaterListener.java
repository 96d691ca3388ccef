/*
 * Handles the prompt's later button. It passes the stored response to the callback, then clears
 * PatchUpdater's shared dialog so showUpdateDialog no longer sees an open prompt.
 */
package com.telsarix.v3mobilesecurity.patch;

import android.content.DialogInterface;

import com.telsarix.mobilecommon.UpdateMgmt.auth.ServerResponse;

final class PatchLaterListener implements DialogInterface.OnClickListener
{
	final PatchCallback callback;
	final ServerResponse patchInfo;

	PatchLaterListener(PatchCallback cb, ServerResponse pi)
	{
		callback = cb;
		patchInfo = pi;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		callback.onLaterSelected(patchInfo);
		PatchUpdater.dialog = null;
	}
}
