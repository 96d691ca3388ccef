/*
 * On each check, decides whether to reuse the last stored auth result or ask the server again. It
 * then turns the result into an expiry notification and a daily alarm. startAuthCheck reuses the
 * stored code within six hours of the last stored result. Otherwise it starts an AuthManager with
 * itself as listener, and the server result comes back through onServerAuthResult. Both paths meet
 * in handleAuthResult, which schedules an AuthAlarmReceiver alarm near expiry and then updates the
 * notification flag.
 */
package com.telsarix.v3mobilesecurity.auth;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.telsarix.mobilecommon.UpdateMgmt.auth.ServerResponse;
import com.telsarix.mobilecommon.Util.preference.PreferenceStore;
import com.telsarix.v3mobilesecurity.main.EulaUtil;
import com.telsarix.v3mobilesecurity.notimgr.NotificationHelper;

import java.util.Calendar;

/**
 * 인증 스케줄러
 * 24시간 간격으로 서버와 디바이스 만기일자를 비교하여 알림 처리
 * 최초 설치시간과 시간이 동일하도록 설정됨
 *
 */
public class AuthScheduler implements AuthListener {
	private Context context = null;


	public AuthScheduler(Context context) {
		this.context = context;
	}
	
	/**
	 * 최초 설치시간 저장하기
	 */
	public static void recordInstallTime(Context context) {
		long currentTimestamp = System.currentTimeMillis();
		new PreferenceStore(context).put(
				AuthConstants.PREF_INSTALLED_TIME_KEY, currentTimestamp);
	}
	
	/**
	 * 설치시간 얻기
	 */
	public static long getInstallTime(Context context) {
		
		// Returns 0 when no install time was recorded. The alarm hour then comes from the epoch
		// instant in the device time zone.
		long lInstallTime = new PreferenceStore(context).get(
				AuthConstants.PREF_INSTALLED_TIME_KEY, 0L);
		
		return lInstallTime;
	}
	
	/**
	 * 24시간 마다 인증 수행
	 * 세부 설명: 설치 시각과 동일한 시, 분에 알람 수행
	 */
	private void scheduleDailyAlarm() {
		
	    long installedTime = getInstallTime(this.context);
        long currentTime = System.currentTimeMillis();

        Calendar calendar = Calendar.getInstance();
        
        calendar.setTimeInMillis(installedTime);
        
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        
        // 오늘 알람시간으로 세팅
        calendar.setTimeInMillis(currentTime);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        
        // 오늘 알람시간이 이미 지났다면 하루 후 알람시간 설정
        long firstTime;
        // Example: installed at 09:30 and now 14:00. Today's 09:30 has passed, so firstTime is
        // tomorrow at 09:30. Seconds and milliseconds stay as in the current time.
        if (currentTime > calendar.getTimeInMillis()) {
            firstTime = calendar.getTimeInMillis() + AlarmManager.INTERVAL_DAY;
        } else {
            firstTime = calendar.getTimeInMillis();
        }
		
		Intent intent = new Intent(this.context, AuthAlarmReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this.context, 0, intent, 0);
		
		AlarmManager am = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
		// The same intent with request code 0 gives the same PendingIntent, so cancelling first
		// leaves at most one pending auth alarm. RTC fires at the wall-clock time without waking
		// the device, one day after firstTime.
		am.cancel(pendingIntent);
		am.set(AlarmManager.RTC, firstTime + AlarmManager.INTERVAL_DAY, pendingIntent);
	}
	
	/**
	 * 만료까지 남은 일 수가 15, 7, 4, 1일이면 알림을 한 번 표시한다
	 * @param authResult 인증 결과 코드
	 * @param showSupporterLayout true이면 알림을 표시하지 않는다
	 */
	private void updateAuthAlert(int authResult, boolean showSupporterLayout) {
		
		PreferenceStore prefs = new PreferenceStore(context);
						
		boolean isShow = prefs.get(AuthConstants.PREF_AUTH_ALERT_STATUS_KEY, false);
		
		int dueDate = AuthDates.getDaysUntilExpiry(context);
		
		switch (authResult) {
		// For 52 the flag is cleared whatever the days left, so the next 62 result on an alert day
		// can notify again.
		case 52:
			switch (dueDate) {
			case AuthConstants.DAYS_LEFT_1:
			case AuthConstants.DAYS_LEFT_4:
			case AuthConstants.DAYS_LEFT_7:
			case AuthConstants.DAYS_LEFT_15:
				prefs.put(AuthConstants.PREF_AUTH_ALERT_STATUS_KEY, false);					
				break;

			default:
				prefs.put(AuthConstants.PREF_AUTH_ALERT_STATUS_KEY, false);
				break;
			}
			break;

		case 62:
			switch (dueDate) {
			case AuthConstants.DAYS_LEFT_1:
			case AuthConstants.DAYS_LEFT_4:
			case AuthConstants.DAYS_LEFT_7:
			case AuthConstants.DAYS_LEFT_15:
				// Example: at 15 days left the notice is shown and the flag is set, at 14 days the
				// flag is cleared, and at 7 days the notice is shown again. Repeated checks on the
				// same alert day find the flag set and show nothing.
				if (false == isShow && false == showSupporterLayout) {
					NotificationHelper notiHelper = new NotificationHelper(this.context);
					notiHelper.showPremiumNotification(dueDate);
					
					prefs.put(AuthConstants.PREF_AUTH_ALERT_STATUS_KEY, true);
				}
				break;
			
			default :
				prefs.put(AuthConstants.PREF_AUTH_ALERT_STATUS_KEY, false);
				break;
			}
			break;
		}
	}	
	/**
	 * 인증 서버와 통신
	 */
	public void startAuthCheck() {
		PreferenceStore prefs = new PreferenceStore(this.context);
		boolean productInit = prefs.get("product_init", false);
		boolean needsAgreement = EulaUtil.needsAgreement(this.context);

		// Nothing happens until the product_init preference is true and the EULA agreement is
		// done.
		if (false != productInit && false == needsAgreement) {
			
			long now = System.currentTimeMillis();
			
			// With no stored time, the default 0 makes the gap far larger than six hours
			// (21,600,000 ms), so the server is asked.
			long lastQueryTime = prefs.get(AuthConstants.PREF_LAST_TIME_AUTH_KEY, 0L);

			// 6 시간 이내
			if ((now - lastQueryTime) < (6 * 60 * 60 * 1000)) {
				// Reuses the code kept by AuthManager.storeAuthResult, and falls back to 62 when
				// none is stored.
				int serviceCode = prefs.get(AuthConstants.PREF_LAST_RESULT_AUTH_KEY, 62);
				handleAuthResult(serviceCode, false);
			} 
			// 마지막 인증 후 6 시간이 지났으면 서버에 다시 요청합니다.
			else {
				
				// Without a network, no query is started and nothing else is done on this check.
				if (false != com.telsarix.mobilecommon.Util.DeviceInfo.isNetworkConnected(this.context)) {
					PurchaseRecord params = new PurchaseRecord();
					params.setTimeoutSeconds(20);
					AuthManager manager = new AuthManager(this.context);
					manager.setListener(this);
					// A fresh manager keeps auth type 30, so this runs the server query with a 20
					// s timeout and reports back through onServerAuthResult.
					manager.startAuthWithoutRecord(params);
				}
			}
		}
	}
	
	public void handleAuthResult(int authResult, boolean showSupporterLayout) {
		switch (authResult) {
		case 52 :
 		case 62 :
 			int dueDate = AuthDates.getDaysUntilExpiry(this.context);
 			
 			// Example: 7 days left is below 15, so the daily alarm is set. 20 days left sets no
 			// alarm.
 			if (dueDate < AuthConstants.DAYS_LEFT_15) {
 				scheduleDailyAlarm();
 			}
			break;
		}
			
		// Runs for every code, but only 52 and 62 change anything there.
		updateAuthAlert(authResult, showSupporterLayout); 
	}

	/** 
	 * AuthListener 인터페이스 메소드 구현
 	 */
	@Override
	public void onStandardAuthResult(ServerResponse p_result) {
	}

	@Override
	public void onServerAuthResult(ServerResponse response) {
		// A null response, as given on timeout, is ignored. A code that is not an integer becomes
		// -1, which changes nothing.
		if (response != null) {
			int serviceCode = -1;
			try {
				serviceCode = Integer.valueOf(response.getResultCode());
			} catch (Exception err) {
			}
			

			handleAuthResult(serviceCode, false);
		}
	}
}
