package com.telsarix.v3mobilesecurity.urlscan;

import android.content.Context;
import android.content.Intent;

import com.telsarix.msgclient.UrlCheckClient;

import java.util.ArrayList;
import java.util.Collections;

public class UrlScanUtil {
	/**
	 * Returns -1 when client or message is null or the report throws; otherwise returns the
	 * client's result.
	 */
	public static int reportMessage( UrlCheckClient client, AASMessage message )
	{
		int result = -1;
		if( client != null && message != null )
		{
			String url = message.getUrl();
			long time = Long.parseLong( message.getTime() );
			String packageName = message.getPackageName();

			try
			{
				result = client.report( url, time, packageName );
			}
			catch( Exception e )
			{
			}
		}

		return result;
	}

	/**
	 * Sorts in place and returns the same list. Collections.sort is stable, so the last sort wins.
	 * The result is ordered by rank, highest first, then by check result, highest first, then by
	 * time, newest first.
	 */
	public static ArrayList<AASMessage> sortMessages( ArrayList<AASMessage> messages )
	{
		Collections.sort( messages, new MessageTimeComparator() );
		Collections.sort( messages, new MessageTypeComparator() );
		Collections.sort( messages, new MessageRankComparator() );
		return messages;
	}

	public static void openResultPage( Context context, AASMessage message )
	{
		Intent intent = new Intent( context, USResultActivity.class );
		intent.putExtra( "KEY_EXTRA_RESULT_URL", message.getUrl() );
		intent.addFlags( 268435456 );
		context.startActivity( intent );
	}

	public static void reportMessages( Context context, ArrayList<AASMessage> messages )
	{
		// Null or empty input starts no task. Reporting runs asynchronously.
		if( context != null && messages != null && !messages.isEmpty() )
		{
			( new ReportMessagesTask( context, messages ) ).execute( new Void[0] );
		}
	}

	public static void reportSingleMessage( Context context, AASMessage message )
	{
		if( context != null && message != null )
		{
			ArrayList<AASMessage> messages = new ArrayList<>();
			messages.add( message );
			reportMessages( context, messages );
		}
	}

	/**
	 * An empty list gives false; a null list throws.
	 */
	public static boolean containsDangerous( ArrayList<AASMessage> messages )
	{
		boolean found = false;
		for( int index = 0; index < messages.size(); ++index )
		{
			if( 9 == messages.get( index ).getCheckResult() )
			{
				found = true;
				break;
			}
		}

		return found;
	}

	/**
	 * An empty list gives 0.
	 */
	public static int countDangerous( ArrayList<AASMessage> messages )
	{
		int count = 0;

		for( int index = 0; index < messages.size(); ++index )
		{
			if( 9 == messages.get( index ).getCheckResult() )
			{
				++count;
			}
		}

		return count;
	}
}
