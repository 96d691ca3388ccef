/*
 * While the anti-theft service is enabled, checks each posted notification for any of
 * AntiTheftUtils.COMMANDS and, on a match, cancels every notification the listener can clear. The
 * ticker text is checked first, then the extras named in notificationKeys, and only if none of
 * those match, each entry of the "android.textLines" array.
 */
package com.telsarix.v3mobilesecurity.antitheft;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
@SuppressLint("OverrideAbstract")
public class ATNotificationListener extends NotificationListenerService {

	public ATNotificationListener() {

	}

	/**
	 * Extras keys checked in order; the first match stops the scan.
	 */
	String[] notificationKeys = new String[] { "android.title", "android.text", "android.infoText",
			"android.bigText", "android.subText", "android.summaryText", };
	
	@Override
	public IBinder onBind(Intent intent) {
		return super.onBind(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * Only the input is lowercased, so a command matches only if it is stored in lowercase. Null
	 * input returns false.
	 */
	public boolean containsBlockedWord(String data) {
		boolean blocked = false;
		if (data != null) {
			for (String cmd : AntiTheftUtils.COMMANDS) {
				int index = data.toLowerCase().indexOf(cmd);
				if (index > -1) {
					blocked = true;
					break;
				}
			}
		}

		return blocked;
	}

	@Override
	@SuppressLint("NewApi")
	public void onNotificationPosted(StatusBarNotification notification) {
		if (AntiTheftManager.isServiceEnabled(getApplicationContext())) {

			boolean blocked = false;

			CharSequence seq = notification.getNotification().tickerText;
			if (seq != null) {
				blocked = containsBlockedWord(seq.toString());
			}

			if (!blocked) {

				for (int i = 0; i < notificationKeys.length; i++)

				{
					seq = notification.getNotification().extras.getCharSequence(notificationKeys[i]);
					if (seq != null) {
						blocked = containsBlockedWord(seq.toString());
						if (blocked) {
							break;
						}
					}
				}

			}
			if (blocked) {
				// All notifications are cancelled, not just the one that matched.
				cancelAllNotifications();
			} else {
				CharSequence[] sequences = notification.getNotification().extras.getCharSequenceArray("android.textLines");
				if (sequences != null) {
					int count = sequences.length;

					for (int i = 0; i < count; i++) {
						seq = sequences[i];
						blocked = containsBlockedWord(seq.toString());
						if (blocked) {
							cancelAllNotifications();
							break;
						}
					}
				}
			}
		}

	}

}
