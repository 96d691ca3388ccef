/*
 * Watches for another package taking over as default installer while pre-install scanning is set
 * up and enabled. scheduleCheck arms an inexact repeating wake-up alarm that broadcasts a custom
 * action to this receiver. onReceive re-checks the same conditions and records a notice through
 * ScanResultManager when another installer is default, then cancels the alarm. All three places
 * build the same intent and request code, which lets cancelAlarm match the alarm that was set.
 */
package com.telsarix.v3mobilesecurity.antivirus;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telsarix.mobilecommon.Util.preference.PreferenceStore;
import com.telsarix.v3mobilesecurity.main.CardRepository;
import com.telsarix.v3mobilesecurity.scanresult.ScanResultManager;

public class PreInstallerChangedReceiver extends BroadcastReceiver
{
	private static final int ALARM_REQUEST_CODE = 2000;
	
	private static final String ACTION_PREINSTALLER_CHANGED = "com.telsarix.v3mobilesecurity.antivirus.PREINSTALLER_CHNAGED";

	public static void cancelAlarm(Context context)
	{
		Intent intent = new Intent(context, PreInstallerChangedReceiver.class);
		intent.setAction(ACTION_PREINSTALLER_CHANGED);

		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// PendingIntents match on request code plus the intent's action and component, so this
		// finds the alarm set by scheduleCheck.
		alarmManager.cancel(PendingIntent.getBroadcast(context, ALARM_REQUEST_CODE, intent, 0));
	}

	public static void scheduleCheck(Context context, boolean everyTime)
	{
		// Cancels first so that at most one alarm is pending.
		cancelAlarm(context);

		long checkDeadlineTime = 0L;
		PreferenceStore p = new PreferenceStore(context);

		if (p.getBoolean("preinstallscaninit", false) && p.getBoolean("preinstallscan", true))
		{
			String defaultPkg = ScanManager.getInstance(context).getDefaultInstallerPkgName();
			
			if ((defaultPkg != null) && (!defaultPkg.equals(context.getPackageName())))
			{
				// Deadline saved by the last everyTime call; when it is 0 and everyTime is false,
				// no alarm is re-armed.
				checkDeadlineTime = p.getLong("dontcheckpreinst", 0L);

				if (everyTime)
				{
					// everyTime stores now plus DONT_CHECK_DELAY_MS as both the saved deadline and
					// the first fire time, repeating every REPEAT_INTERVAL_MS.
					long nextCheckDelayedTime = System.currentTimeMillis() + CardRepository.DONT_CHECK_DELAY_MS;
					
					p.setLong("dontcheckpreinst", nextCheckDelayedTime);

					Intent intent = new Intent(context, PreInstallerChangedReceiver.class);
					intent.setAction(ACTION_PREINSTALLER_CHANGED);

					AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
					PendingIntent pendingIntent = PendingIntent.getBroadcast(context, ALARM_REQUEST_CODE, intent, 0);

					alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, nextCheckDelayedTime, CardRepository.REPEAT_INTERVAL_MS, pendingIntent);
				}
				else if (0L < checkDeadlineTime)
				{
					Intent intent = new Intent(context, PreInstallerChangedReceiver.class);
					intent.setAction(ACTION_PREINSTALLER_CHANGED);

					AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
					PendingIntent pendingIntent = PendingIntent.getBroadcast(context, ALARM_REQUEST_CODE, intent, 0);

					// A saved deadline that is already past makes the alarm fire soon after it is
					// set.
					alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, checkDeadlineTime, CardRepository.REPEAT_INTERVAL_MS, pendingIntent);
				}
			}
		}
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (intent.getAction().equals(ACTION_PREINSTALLER_CHANGED))
		{
			PreferenceStore p = new PreferenceStore(context);

			if (p.getBoolean("preinstallscaninit", false) && p.getBoolean("preinstallscan", true))
			{
				String defaultPkg = ScanManager.getInstance(context).getDefaultInstallerPkgName();

				if ((defaultPkg != null) && (!defaultPkg.equals(context.getPackageName())))
				{
					ScanResultManager.getInstance(context).addNoticeRecord(true);
				}
			}
			
			// Runs whatever the checks found, so one delivery ends the repeating alarm until
			// scheduleCheck arms it again.
			cancelAlarm(context);
		}
	}
}
