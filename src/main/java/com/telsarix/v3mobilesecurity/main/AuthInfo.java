package com.telsarix.v3mobilesecurity.main;

import android.content.Context;

import com.telsarix.mobilecommon.Util.preference.PreferenceStore;

/**
 * Licence state for crash logs, and the engine update period SmartUpdateManager2 schedules with.
 */
public final class AuthInfo {
	/**
	 * The same period as CardRepository.UPDATE_INTERVAL (one day), copied when this class loads.
	 */
	public static final long UPDATE_INTERVAL = CardRepository.UPDATE_INTERVAL;

	private static final String PREF_AUTH_STATUS = "auth_status";
	private static final String PREF_LAST_RESULT_AUTH = "lastresultauth";
	private static final String PREF_LAST_TIME_AUTH = "lasttimeauth";

	private AuthInfo() {
	}

	/**
	 * Stored licence state as one line, e.g. "auth_status=2, lastresultauth=62,
	 * lasttimeauth=1500000000000"; a key never stored reads "none". It never throws, since it is
	 * only called while building a log message: without the app instance, or when reading fails,
	 * it says so instead.
	 */
	public static String getStatusInfo() {
		V3MobileSecurityApp app = V3MobileSecurityApp.getInstance();
		if (app == null) {
			return "[auth info unavailable: no app instance]";
		}

		try {
			Context context = app.getApplicationContext();
			PreferenceStore prefs = new PreferenceStore(context);

			String authStatus = prefs.contains(PREF_AUTH_STATUS)
					? String.valueOf(prefs.getInt(PREF_AUTH_STATUS, 0)) : "none";
			String lastResult = prefs.contains(PREF_LAST_RESULT_AUTH)
					? String.valueOf(prefs.getInt(PREF_LAST_RESULT_AUTH, 0)) : "none";
			String lastTime = prefs.contains(PREF_LAST_TIME_AUTH)
					? String.valueOf(prefs.getLong(PREF_LAST_TIME_AUTH, 0L)) : "none";

			return "[" + PREF_AUTH_STATUS + "=" + authStatus
					+ ", " + PREF_LAST_RESULT_AUTH + "=" + lastResult
					+ ", " + PREF_LAST_TIME_AUTH + "=" + lastTime + "]";
		} catch (Exception e) {
			return "[auth info unavailable: " + e + "]";
		}
	}
}
