/*
 * Handles a cancelled patch prompt. It passes the stored server response to the callback, then
 * clears PatchUpdater's shared dialog so a new prompt can open.
 */
package com.telsarix.v3mobilesecurity.patch;

import android.content.DialogInterface;

import com.telsarix.mobilecommon.UpdateMgmt.auth.ServerResponse;

final class PatchCancelListener implements DialogInterface.OnCancelListener
{
	final PatchCallback callback;
	final ServerResponse patchInfo;

	PatchCancelListener(PatchCallback cb, ServerResponse pi)
	{
		callback = cb;
		patchInfo = pi;
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		callback.onPatchCancelled(patchInfo);
		PatchUpdater.dialog = null;
	}
}
