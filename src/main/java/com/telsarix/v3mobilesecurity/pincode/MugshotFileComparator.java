package com.telsarix.v3mobilesecurity.pincode;

import java.io.File;
import java.util.Comparator;

/**
 * Sorts mugshot files newest first by their last-modified time.
 */
class MugshotFileComparator implements Comparator<File> {
	final PincodeMugshotStore store;

	MugshotFileComparator(PincodeMugshotStore store) {
		this.store = store;
	}

	@Override
	public int compare(File lhs, File rhs) {
		long l = lhs.lastModified();
		long r = rhs.lastModified();

		// Descending: a newer file comes before an older one.
		if (l > r)
			return -1;
		else if (l == r)
			return 0;
		else
			return 1;
	}
}
