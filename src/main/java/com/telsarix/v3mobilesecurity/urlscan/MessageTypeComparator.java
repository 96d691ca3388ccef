/*
 * Orders messages by check result, largest first, so entries with result 9 come before lower
 * results when sorted with it.
 */
package com.telsarix.v3mobilesecurity.urlscan;

import java.util.Comparator;

class MessageTypeComparator implements Comparator {
	public int compareMessages( AASMessage first, AASMessage second )
	{
		return first.getCheckResult() > second.getCheckResult() ? -1 : first.getCheckResult() < second.getCheckResult() ? 1 : 0;
	}

	@Override
	public int compare( Object first, Object second )
	{
		return this.compareMessages( (AASMessage) first, (AASMessage) second );
	}
}
