/*
 * On confirm, clears this app's preferred browser activities when the platform is below API 23 and
 * the activity's previousMode exceeds 2, then finishes the settings activity.
 */
package com.telsarix.v3mobilesecurity.urlscan;

import android.content.DialogInterface;
import android.os.Build;

class SettingConfirmClickListener implements DialogInterface.OnClickListener {
	final UrlScanSettingActivity activity;

	SettingConfirmClickListener( final UrlScanSettingActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public void onClick( final DialogInterface dialog, final int which )
	{
		if( Build.VERSION.SDK_INT < 23 && this.activity.previousMode > 2 )
		{
			UrlScanUtil.clearPreferredBrowser( this.activity.context );
		}

		this.activity.finish();
	}
}
