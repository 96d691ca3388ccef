/*
 * Orders AppInfo2 items by appName with a Collator for the locale taken from the search view's
 * context when the comparator is built. Passing anything that is not an AppInfo2 throws
 * ClassCastException.
 */
package com.telsarix.v3mobilesecurity.applock;

import java.text.Collator;
import java.util.Comparator;

class SearchLabelComparator implements Comparator { 
	Collator   collator; 
	final AppLockSearchView searchView ;

	SearchLabelComparator(AppLockSearchView searchView) { 
	    this.searchView = searchView;
		collator =  Collator.getInstance(this.searchView.context.getResources().getConfiguration().locale);
		
	} 

	public final int compareLabels(AppInfo2 o1, AppInfo2 o2) { 
		return collator.compare( o1.appName, o2.appName);
	} 

	@Override
	public int compare(Object lhs, Object rhs) { 
	    return compareLabels((AppInfo2)lhs, (AppInfo2)rhs); 
	} 
}
