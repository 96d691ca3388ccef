/*
 * Decides when a background update runs and schedules the alarms that wake this receiver. Screen
 * and battery broadcasts set the static screenOff and charging flags. An update is requested from
 * SmartUpdateManager2 only while both flags are true and isUpdateDue agrees, either from those
 * broadcasts through tryUpdate or when the repeating update alarm fires. The smartupdatetry
 * preference is a shared throttle: shouldTryUpdate, tryUpdate and isUpdateDue all write the
 * current time to it. A second repeating alarm, set from the nextupdate preference, makes
 * ScanResultManager check for updates.
 */
package com.telsarix.v3mobilesecurity.smartupdate;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.telsarix.mobilecommon.Util.DeviceInfo;
import com.telsarix.mobilecommon.Util.preference.PreferenceStore;
import com.telsarix.v3mobilesecurity.main.CardRepository;
import com.telsarix.v3mobilesecurity.scanresult.ScanResultManager;

public class SmartUpdateReceiver extends BroadcastReceiver
{
	// 알람별 PendingIntent RequestCode
	private static final int TIME_ALARM_REQUEST_CODE = 1000;
	private static final int LAST_UPDATE_REQUEST_CODE = 1002;

	private static final String ACTION_SMART_UPDATE_TIME		= "com.telsarix.v3mobilesecurity.smartupdate.SMART_UPDATE_TIME";
	private static final String ACTION_LAST_UPDATE_ALARM		= "com.telsarix.v3mobilesecurity.smartupdate.LAST_UPDATE_ALARM";

	/**
	 * These flags live only as long as the process. After a restart both are false until new
	 * screen or battery broadcasts arrive.
	 */
	private static boolean charging  = false;
	private static boolean screenOff = false;
	
	/**
	 * 설정을 확인하여 네트워크 상태에 따라 업데이트를 시도 할 것인지 여부를 반환합니다. 
	 */
	public static boolean isNetworkAllowed(Context context)
	{
		boolean ret = false;
		
		PreferenceStore prefs = new PreferenceStore(context);
		
		int networkType = DeviceInfo.getNetworkType(context);
		
		// 네트워크가 연결되어 있을 때만 업데이트 
		if (networkType != -1)
		{
			// wifi only 설정이면서 현재 네트워크 유형이 0일 때는 업데이트하지 않음 
			boolean wifiSetting = prefs.getBoolean("wifionly", false);

			// Any connected type is allowed except type 0 while wifionly is set. So type 0 with
			// wifionly false still returns true.
			if (wifiSetting == true && networkType == 0)
			{
				ret = false;
			}
			else
			{
				ret = true;
			}
		}

		return ret;
	}

	/**
	 * 업데이트를 시도할 수 있는지를 반환합니다. 
	 */
	public static boolean shouldTryUpdate(Context context)
	{
		// The time is stored before the network check, so an attempt refused for network reasons
		// still waits a full TRY_INTERVAL.
		boolean ret = false;
		
		PreferenceStore prefs = new PreferenceStore(context);
		long now = System.currentTimeMillis();

		// 업데이트 시도 간격
		long lastTry = prefs.getLong("smartupdatetry", 0);
		// A stored 0 means no attempt has been recorded, so the first call always passes.
		if (lastTry == 0 || (lastTry + CardRepository.TRY_INTERVAL) <= now)
		{
			prefs.putLong("smartupdatetry", now);
			
			// 네트워크 상태가 적절할 때
			if (isNetworkAllowed(context) == true)
			{
				ret = true;
			}
		}
		
		return ret;
	}

	/**
	 * 업데이트를 시도할 때인지를 반환합니다.
	 */
	public static boolean isUpdateDue(Context context)
	{
		// An update is due only when smartupdate is on and a nonzero smartupdatelist time is older
		// than UPDATE_INTERVAL. A zero last-update time never makes one due.
		boolean ret = false;
		
		PreferenceStore prefs = new PreferenceStore(context);
		long now = System.currentTimeMillis();

		// 1. 업데이트가 설정되어 있는가?
		if (prefs.getBoolean("smartupdate", false))
		{
			// 2. 마지막 업데이트 시간이 있는가?
			long lastUpdate = prefs.getLong("smartupdatelist", 0);
			if (lastUpdate != 0)
			{
				// 3. 업데이트 시간이 지났는가?
				if (lastUpdate + CardRepository.UPDATE_INTERVAL < now)
				{
					// Writing smartupdatetry here also delays the next attempt allowed by
					// shouldTryUpdate and tryUpdate.
					prefs.putLong("smartupdatetry", now);
					
					// 4. 네트워크 상태가 적절할 때
					if (isNetworkAllowed(context) == true)
					{
						ret = true;
					}
				}
			}
		}
		
		return ret;
	}

	public static void scheduleUpdateAlarm(Context context)
	{
		// Cancelling first means this call replaces the previous repeating alarm rather than
		// adding one.
		cancelUpdateAlarm(context);
		
		PreferenceStore prefs = new PreferenceStore(context);
		long lastUpdate = prefs.getLong("lastupdate", 0);
		long interval = CardRepository.UPDATE_INTERVAL;
		long now = System.currentTimeMillis();
		long firstTime;
		
		// 최초 시간 설정
		if (lastUpdate > 0)
		{
			// Picks the first future step after lastupdate. With a 24h interval, lastupdate at day
			// 0 10:00 and now at day 2 09:00, the loop moves day 1 10:00 to day 2 10:00.
			firstTime = lastUpdate + interval;
			// The interval must be positive for this loop to end.
			while (firstTime <= now)
			{
				firstTime += interval;
			}
		}
		else
			firstTime = now + interval;

		Intent intent = new Intent(context, SmartUpdateReceiver.class);
		PendingIntent sender;
		
		intent.setAction(ACTION_SMART_UPDATE_TIME);
		// The request code and action identify this alarm, so cancelUpdateAlarm builds the same
		// intent to cancel it.
		sender = PendingIntent.getBroadcast(context, TIME_ALARM_REQUEST_CODE, intent, 0);
		
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			
		// API Level 19 이상부터 부정확한 알람의 간격조정이 있을 순 있지만 지킬수 없을시 주기적인 요청에서 제외될수 있음.
		am.setInexactRepeating(AlarmManager.RTC_WAKEUP, firstTime, interval, sender);
	}

	public static void scheduleLastUpdateAlarm(Context context)
	{
		PreferenceStore prefs = new PreferenceStore(context);

		long nextUpdate = prefs.getLong("nextupdate", 0);
		// Does nothing when nextupdate is 0 or unset. Registering again with the same request code
		// and action replaces the earlier alarm.
		if (nextUpdate > 0)
		{
			Intent intent = new Intent(context, SmartUpdateReceiver.class);
			intent.setAction(ACTION_LAST_UPDATE_ALARM);
			AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			PendingIntent sender = PendingIntent.getBroadcast(context, LAST_UPDATE_REQUEST_CODE, intent, 0);

			am.setInexactRepeating(AlarmManager.RTC_WAKEUP, nextUpdate, CardRepository.LAST_UPDATE_INTERVAL, sender);
		}
	}

	public static void cancelUpdateAlarm(Context context)
	{
		Intent intent = new Intent(context, SmartUpdateReceiver.class);
		intent.setAction(ACTION_SMART_UPDATE_TIME);
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent sender = PendingIntent.getBroadcast(context, TIME_ALARM_REQUEST_CODE, intent, 0);
		am.cancel(sender);
	}

	private static void tryUpdate(Context context)
	{
		PreferenceStore prefs = new PreferenceStore(context);
		long now = System.currentTimeMillis();

		// 업데이트 시도 간격
		long lastTry = prefs.getLong("smartupdatetry", 0);
		// Throttled by TRY_INTERVAL through smartupdatetry. Even a skipped attempt resets the
		// timer once it passes this check.
		if (lastTry == 0 || (lastTry + CardRepository.TRY_INTERVAL) <= now)
		{
			prefs.putLong("smartupdatetry", now);

			// 충전 상태이며, 스크린이 오프 이고 업데이트가 필요 할때
			if (charging == true && screenOff == true && isUpdateDue(context) == true)
			{
				SmartUpdateManager2 manager = SmartUpdateManager2.getInstance(context);

				manager.requestUpdate(2, false);
			}
		}
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF))
		{
			// Screen off triggers an attempt at once, while screen on only clears the flag.
			screenOff = true;
			
			tryUpdate(context);
		}
		else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON))
		{
			screenOff = false;
		}
		else if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED))
		{
			// Charging or full counts as charging. Any other status, including unknown when the
			// extra is missing, clears the flag.
			int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
			
			switch (status)
			{
			case BatteryManager.BATTERY_STATUS_CHARGING:
			case BatteryManager.BATTERY_STATUS_FULL:
				charging = true;
				tryUpdate(context);
				break;

			default:
				charging = false;
				break;
			}
		}
		else if (intent.getAction().equals(ACTION_SMART_UPDATE_TIME))
		{
			// The periodic alarm skips tryUpdate's TRY_INTERVAL throttle and checks the flags and
			// isUpdateDue directly.
			if(screenOff && charging && isUpdateDue(context))
			{
				SmartUpdateManager2 manager = SmartUpdateManager2.getInstance(context);

				manager.requestUpdate(2, false);
			}
		}
		else if(intent.getAction().equals(ACTION_LAST_UPDATE_ALARM))
		{
			// The last-update alarm forwards to ScanResultManager without checking screen,
			// charging or network state.
			ScanResultManager.getInstance(context).checkUpdate( true, 0 );		
		}
	}
}
