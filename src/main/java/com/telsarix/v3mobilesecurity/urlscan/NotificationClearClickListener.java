/*
 * On a button click, posts the update-available notification through NotificationHelper and then
 * dismisses the dialog; showUrlPopup uses it for its cancel button, alongside
 * NotificationClearCancelListener.
 */
package com.telsarix.v3mobilesecurity.urlscan;

import android.content.Context;
import android.content.DialogInterface;

import com.telsarix.v3mobilesecurity.notimgr.NotificationHelper;

final class NotificationClearClickListener implements DialogInterface.OnClickListener {
	final Context context;

	NotificationClearClickListener( final Context context )
	{
		this.context = context;
	}

	@Override
	public void onClick( final DialogInterface dialog, final int which )
	{
		( new NotificationHelper( this.context ) ).showUpdateAvailable();
		dialog.dismiss();
	}
}
