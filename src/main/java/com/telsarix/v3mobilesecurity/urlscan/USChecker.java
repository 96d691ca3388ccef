/*
 * Runs a URL-scan status task and re-arms a one-shot alarm for one day later. When the alarm
 * fires, its broadcast comes back to this receiver, which runs the task and schedules the
 * following day again. onReceive and resumeCheck both pass the application context into
 * checkAndSchedule. scheduleNextCheck also records the chosen alarm time in preferences under
 * KEY_USCHECK_DATE.
 */
package com.telsarix.v3mobilesecurity.urlscan;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telsarix.mobilecommon.Util.preference.PreferenceStore;

public class USChecker extends BroadcastReceiver
{
	/**
	 * 1 × 24 × 60 × 60 × 1000 = 86,400,000 ms.
	 */
	private static final long ONE_DAY_MILLIS = 1L * 24L * 60L * 60L * 1000L;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (context != null)
		{
			checkAndSchedule(context.getApplicationContext());
		}
	}

	public static void startUrlScan(Context context)
	{
		new UrlScanStatusTask().execute(context);
	}

	private static void setAlarm(Context context, long setMillis)
	{
		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, USChecker.class);

		// Request code 0 and the same explicit intent are used on every call. FLAG_CANCEL_CURRENT
		// cancels any matching PendingIntent before a new one is made.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

		// RTC uses wall-clock time and does not wake the device; the broadcast arrives once the
		// device is awake.
		alarmManager.set(AlarmManager.RTC, setMillis, pendingIntent);
	}

	public static void resumeCheck(Context context)
	{
		if (context != null)
		{
			checkAndSchedule(context.getApplicationContext());
		}
	}

	public static void checkAndSchedule(Context context)
	{
		if (context != null)
		{
			startUrlScan(context);
			scheduleNextCheck(context);
		}
	}

	public static void scheduleNextCheck(Context context)
	{
		if (context != null)
		{
			PreferenceStore prefs = new PreferenceStore(context);
			// For example, a call at time T arms the alarm for T + 86,400,000 ms, and that same
			// value is stored in preferences.
			long setMillis = System.currentTimeMillis() + ONE_DAY_MILLIS;

			prefs.putLong("KEY_USCHECK_DATE", setMillis);

			setAlarm(context, setMillis);
		}
	}
}
