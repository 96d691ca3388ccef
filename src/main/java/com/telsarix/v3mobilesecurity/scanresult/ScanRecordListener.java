/*
 * ScanResultManager calls the first method after saves or updates and the second after deletes;
 * the item may be null.
 */
package com.telsarix.v3mobilesecurity.scanresult;

import com.telsarix.v3mobilesecurity.dbwrapper.CardItem;

public interface ScanRecordListener {
	void onStandardAuthResult(CardItem item);
	void onServerAuthResult(CardItem item);
}
