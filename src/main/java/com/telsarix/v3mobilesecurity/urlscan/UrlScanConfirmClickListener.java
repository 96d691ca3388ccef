/*
 * On confirm, turns off this app's link handling, opens the pending URL by the path that matches
 * the API level, and finishes; the steps match UrlScanCancelListener.
 */
package com.telsarix.v3mobilesecurity.urlscan;

import android.content.DialogInterface;
import android.os.Build;

class UrlScanConfirmClickListener implements DialogInterface.OnClickListener {
	final UrlScanActivity activity;

	UrlScanConfirmClickListener( final UrlScanActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public void onClick( final DialogInterface dialog, final int which )
	{
		if( Build.VERSION.SDK_INT < 23 )
		{
			UrlScanUtil.clearPreferredBrowser( this.activity );
		}

		// Below API 23 the preferred-activity entries are cleared first; at every level the
		// component is disabled before the URL opens.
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
