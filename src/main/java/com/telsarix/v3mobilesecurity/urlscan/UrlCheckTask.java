/*
 * Checks the activity's URL against the URL check service off the main thread, then acts on the
 * verdict on the main thread. onPreExecute supplies the context and client that checkUrl needs, so
 * the task must be started with execute and not by calling checkUrl directly. checkUrl returns the
 * first id of a successful check, or -1 on any failure, and re-registers the device and retries
 * once when the status asks for that. handleResult then opens the result page and logs the message
 * for verdict 1, forwards verdict 6 to a download test, or otherwise may post a notification.
 */
package com.telsarix.v3mobilesecurity.urlscan;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.telsarix.mobilecommon.Util.preference.PreferenceStore;
import com.telsarix.msgclient.CheckResult;
import com.telsarix.msgclient.ErrorChecker;
import com.telsarix.msgclient.UrlCheckClient;
import com.telsarix.msgclient.urlcheck.UrlChecker;
import com.telsarix.v3mobilesecurity.notimgr.NotificationHelper;
import com.telsarix.v3mobilesecurity.urlscan.downloadtest.DownloadTestReceiver;

class UrlCheckTask extends AsyncTask {
	private Context context;
	private UrlCheckClient client;
	private PreferenceStore prefs;
	private boolean showPopup;
	private AASMessage message;
	final UrlScanActivity activity;

	UrlCheckTask( UrlScanActivity activity )
	{
		this.activity = activity;
	}

	protected Integer checkUrl( Boolean... params )
	{
		this.prefs = new PreferenceStore( this.context );
		// params[0] is the popup flag; UrlScanEnableClickListener passes true.
		this.showPopup = params[0];
		int result;
		try
		{
			CheckResult checkResult = this.client.checkUrl( this.activity.url, this.activity.foregroundPackage, this.activity.browserLabel );
			int status = checkResult.getStatus();
			if( status == 0 )
			{
				// Only the first id of the result is used as the verdict; the counters are
				// incremented only on this first-attempt path.
				int verdict = checkResult.getIds().get( 0 );
				UrlScanUtil.incrementUrlTotalCount( this.context );
				if( 1 == verdict )
				{
					UrlScanUtil.incrementUrlSmishingCount( this.context );
					this.message = new AASMessage( null, null, null, this.activity.url );
					this.message.setCheckResult( 9 );
					Thread.sleep( 500L );
				}

				( new PreferenceStore( this.context ) ).putBoolean( "KEY_PERMANENT_ERROR", false );
				return verdict;
			}

			if( ErrorChecker.isPermanentError( status ) )
			{
				( new PreferenceStore( this.context ) ).putBoolean( "KEY_PERMANENT_ERROR", true );
				Thread.sleep( 500L );
				if( this.prefs.getBoolean( "KEY_URL_SCAN", false ) )
				{
					( new NotificationHelper( this.activity ) ).showUpdateAvailable();
				}

				return -1;
			}

			// A registration-needed status clears the stored hash, which makes registerDevice
			// contact the server instead of returning 0 early, and the check is then retried once.
			if( ErrorChecker.needsDeviceRegistration( status ) )
			{
				( new PreferenceStore( this.context ) ).putString( "KEY_DEVICE_HASH", null );
				// Register the device again and retry the check once
				if( UrlScanUtil.registerDevice( this.context, this.client ) == 0 )
				{
					CheckResult retryResult = this.client.checkUrl( this.activity.url, this.activity.foregroundPackage, this.activity.browserLabel );
					if( retryResult.getStatus() == 0 )
					{
						result = retryResult.getIds().get( 0 );
						if( 1 == result )
						{
							this.message = new AASMessage( null, null, null, this.activity.url );
							this.message.setCheckResult( 9 );
						}
					}
					else
					{
						result = -1;
					}
				}
				else
				{
					result = -1;
				}
			}
			else
			{
				result = -1;
			}
		}
		catch( Exception e )
		{
			// Any exception, including an empty id list or an interrupted sleep, ends as -1.
			result = -1;
		}

		return result;
	}

	protected void handleResult( Integer result )
	{
		switch( result )
		{
			case 1:
				// this.message is non-null here, because both success paths build it when the
				// verdict is 1.
				UrlScanUtil.openResultPage( this.context, this.message );
				this.message.setPackageName( this.activity.foregroundPackage );
				this.message.setTime( Long.toString( System.currentTimeMillis() ) );
				this.message.setStatus( 3 );
				( new SaveMessageTask( this.activity ) ).execute( new AASMessage[]{ this.message } );
				break;
			case 6:
				Intent intent = new Intent( this.context, DownloadTestReceiver.class );
				intent.putExtra( "KEY_EXTRA_DOWNLOAD_TEST_CALLER", 2 );
				intent.putExtra( "KEY_EXTRA_DOWNLOAD_TEST_POPUP", this.showPopup );
				( new UrlChecker( "10001", this.context ) ).requestCheck( intent, this.activity.url );
				break;
			default:
				// -1 marks a failed check, so no notification is posted for it even when the popup
				// flag is set.
				if( this.showPopup && result.intValue() != -1 )
				{
					( new NotificationHelper( this.context ) ).showUrlScanNotification();
				}
				break;
		}
	}

	@Override
	protected Object doInBackground( Object[] params )
	{
		return this.checkUrl( (Boolean[]) params );
	}

	@Override
	protected void onPostExecute( Object result )
	{
		this.handleResult( (Integer) result );
	}

	@Override
	protected void onPreExecute()
	{
		this.context = this.activity;
		this.client = UrlScanUtil.createClient( this.context );
	}
}
