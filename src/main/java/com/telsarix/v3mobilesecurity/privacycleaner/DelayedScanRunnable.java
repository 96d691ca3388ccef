/*
 * Passes the items captured at creation to CleanActivity.startScan when run; CleanActivity posts
 * it 300 ms after a clean tap.
 */
package com.telsarix.v3mobilesecurity.privacycleaner;

import java.util.ArrayList;

class DelayedScanRunnable implements Runnable {

	final ArrayList items;
	final CleanActivity activity;

	DelayedScanRunnable(CleanActivity activity, ArrayList items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public void run() {
		activity.startScan(this.items);
	}
}
