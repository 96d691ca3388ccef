/*
 * Handles a broadcast carrying a noti.id tag: cancels the notification with that tag and id 1105,
 * then reschedules the check tied to that tag. recommend.update also deletes type-203 scan results
 * and moves the stored nextupdate time to now plus NEXT_UPDATE_DELAY_MS; url.scan and
 * apk.installer only schedule their next checks. Without a tag nothing happens.
 */
package com.telsarix.v3mobilesecurity.notimgr;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telsarix.mobilecommon.Util.preference.PreferenceStore;
import com.telsarix.v3mobilesecurity.antivirus.PreInstallerChangedReceiver;
import com.telsarix.v3mobilesecurity.main.CardRepository;
import com.telsarix.v3mobilesecurity.scanresult.ScanResultManager;
import com.telsarix.v3mobilesecurity.smartupdate.SmartUpdateReceiver;
import com.telsarix.v3mobilesecurity.urlscan.USChecker;

public class NotificationIgnoreReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {

		// 알림 매니저 취득
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		// 알림매니저의 알림타입 확인
		String notificationTag = intent.getStringExtra("noti.id");

		// 가져온 알림타입 체크
		if( notificationTag != null ) {
			// Cancelled before the tag-specific work, so any tag, known or not, has its
			// notification removed.
			notificationManager.cancel(notificationTag, 1105);
			if (notificationTag.equals("recommend.update")) {
				ScanResultManager manager = ScanResultManager.getInstance(context);
				manager.deleteRecordByType(203, true);
				// 기준시간 변경
				new PreferenceStore(context).putLong(
						"nextupdate", System.currentTimeMillis() + CardRepository.NEXT_UPDATE_DELAY_MS);
				SmartUpdateReceiver.scheduleLastUpdateAlarm(context);	
			}
			else if (notificationTag.equals("url.scan")) {
				USChecker.scheduleNextCheck(context.getApplicationContext());			
			}
			else if (notificationTag.equals("apk.installer")) {
				// Puts the installer check off a day and arms its alarm.
				PreInstallerChangedReceiver.scheduleCheck(context, true);
			}
		}
		
	}
}
