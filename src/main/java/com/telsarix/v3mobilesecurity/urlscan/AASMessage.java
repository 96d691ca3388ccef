package com.telsarix.v3mobilesecurity.urlscan;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One checked text or link: where it came from, the URL in it, and what the check found. It is
 * passed in intents (KEY_EXTRA_DOWNLOAD_TEST_MESSAGE), logged by LogRecorder and turned into
 * message cards by ScanResultManager.
 */
public class AASMessage implements Parcelable {
	public static final Parcelable.Creator<AASMessage> CREATOR = new AASMessageCreator();

	/**
	 * The source tag of the result string, the same product code UrlChecker is made with.
	 */
	private static final String SOURCE_TAG = "10001";

	/**
	 * The sender number; a message card shows it as the sender.
	 */
	private String path = null;
	/**
	 * The text of the message; a message card shows it as the content.
	 */
	private String result = null;
	/**
	 * The received time, epoch milliseconds as a decimal string.
	 */
	private String lastTime = null;
	private String url = null;
	private String packageName = null;
	/**
	 * The time of the check, epoch milliseconds as a decimal string.
	 */
	private String time = null;
	/**
	 * 9 = smishing, 7 = suspicious. Only 9 is logged.
	 */
	private int checkResult = 0;
	private int rank = 0;
	private int detailCode = 0;
	private int flaggedState = 0;
	private int resultCode = 0;
	private ArrayList<Integer> resultIds = null;
	private int status = 0;
	private int sourceType = 0;
	private int maxVersion = 0;

	public AASMessage( String path, String result, String lastTime, String url )
	{
		this.path = path;
		this.result = result;
		this.lastTime = lastTime;
		this.url = url;
	}

	public AASMessage( Parcel parcel )
	{
		this.path = parcel.readString();
		this.result = parcel.readString();
		this.lastTime = parcel.readString();
		this.url = parcel.readString();
		this.packageName = parcel.readString();
		this.time = parcel.readString();
		this.checkResult = parcel.readInt();
		this.rank = parcel.readInt();
		this.detailCode = parcel.readInt();
		this.flaggedState = parcel.readInt();
		this.resultCode = parcel.readInt();
		int size = parcel.readInt();
		if( size >= 0 )
		{
			this.resultIds = new ArrayList<Integer>( size );
			for( int i = 0; i < size; i++ )
			{
				this.resultIds.add( parcel.readInt() );
			}
		}
		this.status = parcel.readInt();
		this.sourceType = parcel.readInt();
		this.maxVersion = parcel.readInt();
	}

	public String getPath()
	{
		return this.path;
	}

	public String getResult()
	{
		return this.result;
	}

	public String getLastTime()
	{
		return this.lastTime;
	}

	public String getUrl()
	{
		return this.url;
	}

	public String getPackageName()
	{
		return this.packageName;
	}

	public void setPackageName( String packageName )
	{
		this.packageName = packageName;
	}

	public String getTime()
	{
		return this.time;
	}

	public void setTime( String time )
	{
		this.time = time;
	}

	public int getCheckResult()
	{
		return this.checkResult;
	}

	public void setCheckResult( int checkResult )
	{
		this.checkResult = checkResult;
	}

	public int getRank()
	{
		return this.rank;
	}

	public void setRank( int rank )
	{
		this.rank = rank;
	}

	public void setDetailCode( int detailCode )
	{
		this.detailCode = detailCode;
	}

	/**
	 * 2 = flagged, 1 = not flagged.
	 */
	public void setFlaggedState( int flaggedState )
	{
		this.flaggedState = flaggedState;
	}

	public void setResultCode( int resultCode )
	{
		this.resultCode = resultCode;
	}

	public void setResultIds( ArrayList<Integer> resultIds )
	{
		this.resultIds = resultIds;
	}

	public void setStatus( int status )
	{
		this.status = status;
	}

	/**
	 * 0 = read from the message box.
	 */
	public int getSourceType()
	{
		return this.sourceType;
	}

	public int getMaxVersion()
	{
		return this.maxVersion;
	}

	/**
	 * Returns the result string of the message (see ResponseLookup) when its package is known:
	 * "10001" maps to the package name and the URL to its check type, the first result id (-1
	 * without ids); a null URL is left out. Without a package, the text of the message, or the URL
	 * when it has no text.
	 */
	public String getContent()
	{
		if( this.packageName == null )
		{
			return this.result != null ? this.result : this.url;
		}

		JSONObject json = new JSONObject();

		try
		{
			json.put( SOURCE_TAG, this.packageName );
			if( this.url != null )
			{
				int type = -1;
				if( this.resultIds != null && !this.resultIds.isEmpty() )
				{
					type = this.resultIds.get( 0 );
				}
				json.put( this.url, type );
			}
		}
		catch( JSONException e )
		{
		}

		return json.toString();
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel( Parcel parcel, int flags )
	{
		parcel.writeString( this.path );
		parcel.writeString( this.result );
		parcel.writeString( this.lastTime );
		parcel.writeString( this.url );
		parcel.writeString( this.packageName );
		parcel.writeString( this.time );
		parcel.writeInt( this.checkResult );
		parcel.writeInt( this.rank );
		parcel.writeInt( this.detailCode );
		parcel.writeInt( this.flaggedState );
		parcel.writeInt( this.resultCode );
		if( this.resultIds == null )
		{
			parcel.writeInt( -1 );
		}
		else
		{
			parcel.writeInt( this.resultIds.size() );
			for( Integer id : this.resultIds )
			{
				parcel.writeInt( id );
			}
		}
		parcel.writeInt( this.status );
		parcel.writeInt( this.sourceType );
		parcel.writeInt( this.maxVersion );
	}
}
