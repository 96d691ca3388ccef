/*
 * Orders messages by rank, highest first: it returns -1 when the first message's rank is larger,
 * so a sort places that message earlier.
 */
package com.telsarix.v3mobilesecurity.urlscan;

import java.util.Comparator;

class MessageRankComparator implements Comparator {
	public int compareMessages( AASMessage first, AASMessage second )
	{
		return first.getRank() > second.getRank() ? -1 : first.getRank() < second.getRank() ? 1 : 0;
	}

	@Override
	public int compare( Object first, Object second )
	{
		return this.compareMessages( (AASMessage) first, (AASMessage) second );
	}
}
