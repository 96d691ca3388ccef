/*
 * Orders messages newest first by parsing each time string as a long; a time that is not a decimal
 * number throws NumberFormatException during the sort.
 */
package com.telsarix.v3mobilesecurity.urlscan;

import java.util.Comparator;

class MessageTimeComparator implements Comparator {
	public int compareMessages( AASMessage first, AASMessage second )
	{
		long time1 = Long.parseLong( first.getTime() );
		long time2 = Long.parseLong( second.getTime() );
		return time1 > time2 ? -1 : time1 < time2 ? 1 : 0;
	}

	@Override
	public int compare( Object first, Object second )
	{
		return this.compareMessages( (AASMessage) first, (AASMessage) second );
	}
}
