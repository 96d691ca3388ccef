/*
 * Finds one location fix for a listener, trying fine criteria first and coarse criteria second.
 * startLocating stores the listener and, when GPS or network is on, calls startUpdates.
 * startUpdates registers LocationReceiver, asks the best enabled provider for updates through a
 * broadcast PendingIntent and arms a 30-second timer. The first broadcast reports the better of
 * the new fix and lastLocation; a timeout goes through TimeoutTask and LocationHandler, which
 * retry coarse after fine and report lastLocation after coarse. The active flag gates all these
 * paths: notifyLocation and stop clear it, and the receiver and handler ignore events once it is
 * false.
 */
package com.telsarix.v3mobilesecurity.antitheft;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;

import java.util.Iterator;
import java.util.List;
import java.util.Timer;

public class LocationFinder implements LocationSource {
	/**
	 * Request types double as handler message codes, because TimeoutTask sends the type that timed
	 * out as msg.what.
	 */
	private static final int COARSE_REQUEST_TYPE = 2;
	/**
	 * Fifteen minutes in milliseconds (900,000), also the gap beyond which isBetterLocation treats
	 * a fix as significantly newer or older.
	 */
	private static final long MAX_LOCATION_AGE_MS = 15 * 60 * 1000;
	/**
	 * Time allowed to each stage, fine and then coarse, before TimeoutTask fires.
	 */
	private static final int TIMEOUT_MS = 30000;
	private static final String SINGLE_LOCATION_UPDATE_ACTION = "com.telsarix.test.SINGLE_LOCATION_UPDATE_ACTION";
	private static final int FINE_REQUEST_TYPE = 1;

	private LocationManager locationManager = null;
	/**
	 * Cached fallback fix, seeded in the constructor and reported when no provider is enabled or
	 * the coarse stage times out; it can stay null.
	 */
	Location lastLocation = null;
	private Timer timeoutTimer = null;
	private PendingIntent pendingIntent = null;
	private Criteria fineCriteria = new Criteria();
	private Criteria coarseCriteria = new Criteria();
	private Context context = null;
	private LocationListener listener = null;
	private boolean active = false;
	/**
	 * Lets stopUpdates unregister the receiver only when it is actually registered.
	 */
	private boolean receiverRegistered = false;
	/**
	 * Created on the constructing thread, so that thread needs a Looper; timeout messages posted
	 * from the Timer thread are handled there.
	 */
	Handler handler = new LocationHandler(this);
	protected BroadcastReceiver receiver = new LocationReceiver(this);

	public LocationFinder(Context context) {
		this.context = context;
		locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
		fineCriteria.setAccuracy(Criteria.ACCURACY_FINE);
		fineCriteria.setPowerRequirement(Criteria.POWER_HIGH);
		coarseCriteria.setAccuracy(Criteria.NO_REQUIREMENT);
		coarseCriteria.setPowerRequirement(Criteria.POWER_HIGH);
		lastLocation = getBestLastLocation(System.currentTimeMillis()
				- MAX_LOCATION_AGE_MS);
	}

	/**
	 * Asks every provider, enabled or not, for its last known fix and keeps the best by
	 * isBetterLocation. Providers that throw are skipped, and the result is null when none has a
	 * fix.
	 */
	private Location getBestLastLocation(long earliestFixTime) {
		Location best = null;
		List<String> providers = locationManager.getAllProviders();
		Iterator<String> i = providers.iterator();

		while (i.hasNext()) {
			String provider = i.next();

			try {
				Location candidate = locationManager
						.getLastKnownLocation(provider);

				if (candidate != null && isBetterLocation(candidate, best)) {
					best = candidate;
				}
			} catch (Exception ex) {
			}
		}
		return best;
	}

	private void scheduleTimeout(int requestType) {
		// Each call starts a new Timer thread; an earlier timer is cancelled only by stopUpdates,
		// which the handler calls before the coarse retry.
		timeoutTimer = null;
		timeoutTimer = new Timer();
		timeoutTimer.schedule(new TimeoutTask(this, requestType), TIMEOUT_MS);
	}

	void notifyLocation(Location location) {
		// Clears active before calling the listener, so later broadcasts and timeouts are ignored;
		// the location passed on may be null.
		setActive(false);
		if (listener != null) {
			listener.onLocationChanged(location);
		}
	}

	void notifyProviderState(String provider, boolean enabled) {
		// A null provider name is passed when the lookup failed as a whole rather than for one
		// provider.
		if (listener != null) {
			if (enabled) {
				listener.onProviderEnabled(provider);
			} else {
				listener.onProviderDisabled(provider);
			}
		}
	}

	void setActive(boolean active) {
		this.active = active;
	}

	// Prefers much newer fixes, then more accurate ones, then newer ones from the same provider.
	boolean isBetterLocation(Location location, Location currentBestLocation) {
		if (currentBestLocation == null) {
			return true;
		}

		long timeDelta = location.getTime() - currentBestLocation.getTime();
		boolean isSignificantlyNewer = timeDelta > MAX_LOCATION_AGE_MS;
		boolean isSignificantlyOlder = timeDelta < -MAX_LOCATION_AGE_MS;
		boolean isNewer = timeDelta > 0;

		// Example: a fix 20 minutes newer wins whatever its accuracy, and one 20 minutes older
		// always loses.
		if (isSignificantlyNewer) {
			return true;
		} else if (isSignificantlyOlder) {
			return false;
		}

		// The float difference is truncated to whole metres, so a 0.7 m gap counts as equal
		// accuracy.
		int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation
				.getAccuracy());
		boolean isLessAccurate = accuracyDelta > 0;
		boolean isMoreAccurate = accuracyDelta < 0;
		boolean isSignificantlyLessAccurate = accuracyDelta > 200;

		boolean isFromSameProvider = equalsNullSafe(location.getProvider(),
				currentBestLocation.getProvider());

		// Example: a fix 5 minutes newer from the same provider and 150 m less accurate passes the
		// third branch; at 250 m worse it is rejected.
		if (isMoreAccurate) {
			return true;
		} else if (isNewer && !isLessAccurate) {
			return true;
		} else if (isNewer && !isSignificantlyLessAccurate
				&& isFromSameProvider) {
			return true;
		}
		return false;
	}

	private boolean equalsNullSafe(String lhs, String rhs) {
		if (lhs == null) {
			return rhs == null;
		} else {
			return (lhs.equals(rhs));
		}
	}

	final void stopUpdates() {
		// Does nothing unless a timer is armed, so a second call after the first has no effect.
		if (timeoutTimer != null) {
			timeoutTimer.cancel();
			timeoutTimer = null;
			// Removes the updates tied to the stored PendingIntent, the same one every
			// startUpdates call gets back for this action and request code 0.
			locationManager.removeUpdates(pendingIntent);
			try {
				if (receiverRegistered) {
					context.unregisterReceiver(receiver);
					receiverRegistered = false;
				}
			} catch (Exception ex) {
			}
		}
	}

	final void startUpdates(int requestType) {
		Criteria criteria = (requestType == FINE_REQUEST_TYPE) ? fineCriteria
				: coarseCriteria;
		// Only enabled providers are considered; null means none fits, which is reported as a
		// disabled provider.
		String provider = locationManager.getBestProvider(criteria, true);
		Intent activeIntent = new Intent(SINGLE_LOCATION_UPDATE_ACTION);

		pendingIntent = PendingIntent.getBroadcast(context, 0, activeIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		IntentFilter filter = new IntentFilter(SINGLE_LOCATION_UPDATE_ACTION);

		if (provider != null) {
			context.registerReceiver(receiver, filter);
			receiverRegistered = true;
			try {
				// Falls back to the next request type if no fix arrives in time.
				scheduleTimeout(requestType);
				// Zero time and distance ask for every update; the receiver stops updates after
				// the first one it handles.
				locationManager.requestLocationUpdates(provider, 0, 0,
						pendingIntent);
			} catch (Exception ex) {
				// Any failure tears down the timer and receiver and reports the provider as
				// disabled, so the listener still gets an answer.
				stopUpdates();
				setActive(false);
				notifyProviderState(null, false);
			}
		} else {
			setActive(false);
			notifyProviderState(null, false);
		}
	}

	final boolean isAnyProviderEnabled() {
		// Only GPS and network count; other providers do not make this true.
		return (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
	}

	final boolean isActive() {
		return active;
	}

	@Override
	public void stop() {
		stopUpdates();
		// Because active goes false too, a timeout message already queued becomes a no-op.
		listener = null;
		setActive(false);
	}

	@Override
	public boolean startLocating(LocationListener listener) {
		// Returns false for a null listener and while a lookup runs; in the second case the new
		// listener has still replaced the old one.
		boolean result = false;

		if (listener != null) {
			this.listener = listener;
			if (!isAnyProviderEnabled()) {
				// With neither GPS nor network on, the cached fix, possibly null, is reported at
				// once.
				notifyLocation(lastLocation);
				result = true;
			} else if (!isActive()) {
				setActive(true);
				startUpdates(FINE_REQUEST_TYPE);
				result = true;
			}
		}

		return result;
	}
}
