/*
 * Records one message in the log on a background thread, replacing its package name with the app's
 * display label when a label is found; only the first array element is used.
 */
package com.telsarix.v3mobilesecurity.urlscan;

import android.os.AsyncTask;

import com.telsarix.mobilecommon.Util.packages.PackageUtils;
import com.telsarix.v3mobilesecurity.main.LogRecorder;

class SaveMessageTask extends AsyncTask {
	final UrlScanActivity activity;

	SaveMessageTask( UrlScanActivity activity )
	{
		this.activity = activity;
	}

	protected Integer sendMessage( AASMessage... messages )
	{
		String label = PackageUtils.getAppLabel( this.activity, messages[0].getPackageName() );
		if( label != null )
		{
			messages[0].setPackageName( label );
		}

		LogRecorder.getInstance( this.activity ).logMessage( messages[0], 51 );
		return 0;
	}

	@Override
	protected Object doInBackground( Object[] params )
	{
		return this.sendMessage( (AASMessage[]) params );
	}
}
