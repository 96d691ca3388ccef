/*
 * Handles timeout messages while the finder is active: a fine timeout (1) restarts with a coarse
 * request (2), and a coarse timeout reports the cached last location.
 */
package com.telsarix.v3mobilesecurity.antitheft;

import android.os.Handler;
import android.os.Message;

class LocationHandler extends Handler {
	final LocationFinder finder;

	LocationHandler(LocationFinder finder) {
		super();
		this.finder = finder;
	}

	@Override
	public void handleMessage(Message msg) {
		if (this.finder.isActive()) {
			switch (msg.what) {
			case 1:
				this.finder.stopUpdates();
				this.finder.startUpdates(2);
				break;
			case 2:
				this.finder.stopUpdates();
				this.finder.notifyLocation(this.finder.lastLocation);
			}
		}
	}
}
