/*
 * Removes the notification with the given tag and id 1105 when run; BaseNotification posts it to a
 * main-looper Handler, so that handler calls run once, not a Timer.
 */
package com.telsarix.v3mobilesecurity.notimgr;

import android.app.NotificationManager;
import android.content.Context;

import java.util.TimerTask;

/**
 * 알림 닫기 전용 Task입니다.
 */
class CancelNotificationTask extends TimerTask {
	
	final BaseNotification owner;
	final Context context;
	final String tag;
	
	CancelNotificationTask(final BaseNotification owner, final Context context, final String tag) {
		this.owner = owner;
		this.context = context;
		this.tag = tag;
	}

	@Override
	public void run() {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
			.cancel(tag, 1105);
	}
	
}
