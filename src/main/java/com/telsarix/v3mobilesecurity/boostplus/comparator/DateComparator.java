package com.telsarix.v3mobilesecurity.boostplus.comparator;

import com.telsarix.v3mobilesecurity.boostplus.d.AppItem;

import java.util.Comparator;

/**
 * Orders the running apps of the booster list by memory, largest first. AppItem holds no date, so
 * memory is the order used.
 */
public class DateComparator implements Comparator<AppItem> {
	@Override
	public int compare(AppItem item1, AppItem item2) {
		return Long.valueOf(item2.memory).compareTo(Long.valueOf(item1.memory));
	}
}
