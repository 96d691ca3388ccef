/*
 * Posts a short-lived notification under a caller-chosen tag with the fixed id 1105, then removes
 * it DISMISS_DELAY_MS later through a CancelNotificationTask posted on the main looper. Context,
 * text and tag are asserted non-null first.
 */
package com.telsarix.v3mobilesecurity.notimgr;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.main.CardRepository;

import junit.framework.Assert;

public class BaseNotification {
	
	/**
	 * Used both as the auto-dismiss delay and as the vibration length when vibration is enabled.
	 */
	public static final long DISMISS_DELAY_MS = 2000; // 알림표시시간
	
	protected BaseNotification() {	}
	
	protected void showNotification(final Context context, final String tag, final String text, boolean enableVibrate) {
		// null check
		Assert.assertNotNull(context);
		Assert.assertNotNull(text);
		Assert.assertNotNull(tag);
    	
    	// set up
    	NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
		
		PendingIntent intent = CardRepository.createDummyMainPendingIntent(context, "from", -1, -1, 0);
		
		String cmpTitle = context.getString(R.string.COM_PRODUCT_SHORT_NAME);
		
		mBuilder
		.setContentTitle(cmpTitle)
		.setContentText(text)
		.setContentIntent(intent)
		.setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle(cmpTitle).bigText(text))
		.setSmallIcon(R.drawable.icon_v3_24); // 통지 바에 표시될 아이콘


		// Before Lollipop the text scrolls as a ticker; from Lollipop, high priority plus a
		// zero-length vibration pattern is set, which can let it appear as a heads-up.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			mBuilder.setTicker(text);
		} else {
			mBuilder.setVibrate(new long[]{0, 0}).setPriority(Notification.PRIORITY_HIGH);
		}
		
		// Comes after the version branch so it replaces the {0, 0} pattern: no initial delay, then
		// 2000 ms of vibration.
		if (enableVibrate) mBuilder.setVibrate(new long[]{0, DISMISS_DELAY_MS});
		
		// Tag plus id identify the notification, so a later call with the same tag replaces this
		// one.
		notificationManager.notify(tag, 1105, mBuilder.build());
		
		// 알림을 일정시간 이후 제거한다.
		new Handler(Looper.getMainLooper()).postDelayed(
				new CancelNotificationTask(this, context, tag), BaseNotification.DISMISS_DELAY_MS);				
	}
	
}
