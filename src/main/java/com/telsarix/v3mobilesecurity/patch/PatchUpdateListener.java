/*
 * Handles the prompt's update button. It hands the stored response and patch URL to the callback,
 * then clears PatchUpdater's shared dialog so a later showUpdateDialog call can open a new prompt.
 */
package com.telsarix.v3mobilesecurity.patch;

import android.content.DialogInterface;

import com.telsarix.mobilecommon.UpdateMgmt.auth.ServerResponse;

final class PatchUpdateListener implements DialogInterface.OnClickListener
{
	final PatchCallback callback;
	final ServerResponse patchInfo;
	final String patchUrl;

	PatchUpdateListener(PatchCallback cb, ServerResponse pi, String url)
	{
		callback = cb;
		patchInfo = pi;
		patchUrl = url;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		callback.onUpdateSelected(patchInfo, patchUrl);
		PatchUpdater.dialog = null;
	}
}
