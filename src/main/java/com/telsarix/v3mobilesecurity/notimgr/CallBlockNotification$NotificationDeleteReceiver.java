/*
 * Runs when the call-block notification is deleted and clears its stored entries, so the next
 * blocked call starts a fresh count.
 */
package com.telsarix.v3mobilesecurity.notimgr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CallBlockNotification$NotificationDeleteReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			// 알림 제거
			CallBlockNotification.getInstance().clear(context);
		}
	}
