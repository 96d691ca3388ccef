/*
 * Sends each message's URL, time and package name to the URL check service on a background thread;
 * onPreExecute creates the client on the main thread before doInBackground uses it.
 */
package com.telsarix.v3mobilesecurity.urlscan;

import android.content.Context;
import android.os.AsyncTask;

import com.telsarix.msgclient.UrlCheckClient;

import java.util.ArrayList;

class ReportMessagesTask extends AsyncTask {
	private Context context = null;
	private UrlCheckClient client = null;
	private ArrayList<AASMessage> messages = null;

	public ReportMessagesTask( Context context, ArrayList<AASMessage> messages )
	{
		this.context = context;
		this.messages = messages;
	}

	protected Integer reportMessages( Void... params )
	{
		Integer result;
		if( this.messages == null )
		{
			result = -1;
		}
		else
		{
			for( AASMessage message : this.messages )
			{
				String url = message.getUrl();
				long time = Long.parseLong( message.getTime() );
				String packageName = message.getPackageName();

				// A failed report is dropped so that the remaining messages are still sent; the
				// result stays 0 even if every report failed.
				try
				{
					this.client.report( url, time, packageName );
				}
				catch( Exception e )
				{
				}
			}

			result = 0;
		}

		return result;
	}

	@Override
	protected Object doInBackground( Object[] params )
	{
		return this.reportMessages( (Void[]) params );
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		this.client = UrlScanUtil.createClient( this.context );
	}
}
