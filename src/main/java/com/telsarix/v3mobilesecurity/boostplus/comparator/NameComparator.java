package com.telsarix.v3mobilesecurity.boostplus.comparator;

import com.telsarix.v3mobilesecurity.boostplus.d.AppItem;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders AppItems by label with a Collator for the default locale.
 */
public class NameComparator implements Comparator<AppItem> {
	private final Collator collator = Collator.getInstance();

	@Override
	public int compare(AppItem item1, AppItem item2) {
		return collator.compare(item1.label, item2.label);
	}
}
