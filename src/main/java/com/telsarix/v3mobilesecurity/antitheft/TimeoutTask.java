/*
 * Timer task that forwards its request type as a message to the finder's handler, so timeout
 * handling leaves the timer thread.
 */
package com.telsarix.v3mobilesecurity.antitheft;

import java.util.TimerTask;

class TimeoutTask extends TimerTask {
	final LocationFinder finder;
	int what = 0;

	public TimeoutTask(LocationFinder finder, int what) {
		super();
		this.finder = finder;
		this.what = what;
	}

	@Override
	public void run() {
		this.finder.handler.sendEmptyMessage(this.what);
	}
}
