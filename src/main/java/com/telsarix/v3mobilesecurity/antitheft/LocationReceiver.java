/*
 * Receives the broadcasts that location updates deliver through the finder's PendingIntent and
 * turns the first one into a result while the finder is active.
 */
package com.telsarix.v3mobilesecurity.antitheft;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

class LocationReceiver extends BroadcastReceiver {
	final LocationFinder finder;

	LocationReceiver(LocationFinder finder) {
		super();
		this.finder = finder;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (this.finder.isActive()) {
			// A broadcast with the providerEnabled extra is a provider switch; the lookup is
			// dropped only when GPS and network are both off.
			if (intent.hasExtra("providerEnabled")) {
				if (!this.finder.isAnyProviderEnabled()) {
					this.finder.stopUpdates();
					this.finder.setActive(false);
					this.finder.notifyProviderState(null, false);
				}
			} else {
				this.finder.stopUpdates();
				// Without a usable location the lookup ends and the listener is not called.
				if (!intent.hasExtra("location")) {
					this.finder.setActive(false);
				} else {
					Location fixedLocation = (Location) intent.getExtras().get(
							"location");

					if (fixedLocation == null) {
						this.finder.setActive(false);
					} else {
						// The cached fix wins when isBetterLocation rejects the new one.
						Location betterLocation = finder.isBetterLocation(
								fixedLocation, this.finder.lastLocation) ? fixedLocation
								: this.finder.lastLocation;
						finder.notifyLocation(betterLocation);
					}
				}
			}
		}
	}
}
