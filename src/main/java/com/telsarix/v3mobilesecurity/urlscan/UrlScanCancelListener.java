/*
 * When the dialog is cancelled, turns off this app's link handling, opens the pending URL by the
 * path that matches the API level, and finishes the activity.
 */
package com.telsarix.v3mobilesecurity.urlscan;

import android.content.DialogInterface;
import android.os.Build;

class UrlScanCancelListener implements DialogInterface.OnCancelListener {
	final UrlScanActivity activity;

	UrlScanCancelListener( final UrlScanActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public void onCancel( final DialogInterface dialog )
	{
		dialog.dismiss();
		if( Build.VERSION.SDK_INT < 23 )
		{
			UrlScanUtil.clearPreferredBrowser( this.activity );
		}

		// Disabling happens before the URL is opened; a disabled component is not a candidate when
		// the platform resolves intents.
		UrlScanUtil.disableUrlScanActivity( this.activity );
		if( Build.VERSION.SDK_INT >= 23 )
		{
			this.activity.openUrlInBrowser( this.activity.url );
		}
		else
		{
			this.activity.openUrlInDefaultBrowser( this.activity.url );
		}

		this.activity.finish();
	}
}
