/*
 * On enable, records that URL scanning is on, finds the foreground app and its label, starts a URL
 * check with the popup flag set, and opens the URL in a browser right away.
 */
package com.telsarix.v3mobilesecurity.urlscan;

import android.content.DialogInterface;
import android.os.Build;

import com.telsarix.mobilecommon.Util.preference.PreferenceStore;
import com.telsarix.mobilecommon.Util.packages.PackageUtils;

class UrlScanEnableClickListener implements DialogInterface.OnClickListener {
	final UrlScanActivity activity;
	final int mode;

	UrlScanEnableClickListener( final UrlScanActivity activity, final int mode )
	{
		this.activity = activity;
		this.mode = mode;
	}

	@Override
	public void onClick( final DialogInterface dialog, final int which )
	{
		// From API 23 the setting is always stored; below that it is stored only when mode is 2,
		// so other modes leave KEY_URL_SCAN unchanged.
		if( Build.VERSION.SDK_INT >= 23 )
		{
			( new PreferenceStore( this.activity ) ).putBoolean( "KEY_URL_SCAN", true );
		}
		else if( 2 == this.mode )
		{
			( new PreferenceStore( this.activity ) ).putBoolean( "KEY_URL_SCAN", true );
		}

		this.activity.foregroundPackage = this.activity.findForegroundPackage();
		if( this.activity.foregroundPackage != null )
		{
			this.activity.browserLabel = PackageUtils.getAppLabel( this.activity, this.activity.foregroundPackage );
		}

		( new UrlCheckTask( this.activity ) ).execute( new Boolean[]{ true } );
		// The check started just before runs in the background, so the browser opens without
		// waiting for the verdict.
		this.activity.openUrlInBrowser( this.activity.url );
		this.activity.finish();
	}
}
