/*
 * Parcelable creator for AASMessage: createFromParcel rebuilds a message through its Parcel
 * constructor, and newArray returns a typed AASMessage array of the requested size.
 */
package com.telsarix.v3mobilesecurity.urlscan;

import android.os.Parcel;
import android.os.Parcelable;

final class AASMessageCreator implements Parcelable.Creator {
	public AASMessage fromParcel( Parcel parcel )
	{
		return new AASMessage( parcel );
	}

	public AASMessage[] newMessageArray( int size )
	{
		return new AASMessage[size];
	}

	@Override
	public Object createFromParcel( Parcel parcel )
	{
		return this.fromParcel( parcel );
	}

	@Override
	public Object[] newArray( int size )
	{
		return this.newMessageArray( size );
	}
}
