/*
 * On dialog cancel, posts the update-available notification through NotificationHelper and then
 * dismisses the dialog; showUrlPopup attaches it so that cancelling acts like its cancel button.
 */
package com.telsarix.v3mobilesecurity.urlscan;

import android.content.Context;
import android.content.DialogInterface;

import com.telsarix.v3mobilesecurity.notimgr.NotificationHelper;

final class NotificationClearCancelListener implements DialogInterface.OnCancelListener {
	final Context context;

	NotificationClearCancelListener( final Context context )
	{
		this.context = context;
	}

	@Override
	public void onCancel( final DialogInterface dialog )
	{
		( new NotificationHelper( this.context ) ).showUpdateAvailable();
		dialog.dismiss();
	}
}
