/*
 * Refreshes the selected-browser display in the settings screen whenever the dialog it is attached
 * to is dismissed, however it was closed.
 */
package com.telsarix.v3mobilesecurity.urlscan;

import android.content.DialogInterface;

class SettingDismissListener implements DialogInterface.OnDismissListener {
	final UrlScanSettingActivity activity;

	SettingDismissListener( final UrlScanSettingActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public void onDismiss( final DialogInterface dialog )
	{
		this.activity.showSelectedBrowser();
	}
}
