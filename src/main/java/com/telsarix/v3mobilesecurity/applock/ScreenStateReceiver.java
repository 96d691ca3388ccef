/*
 * Forwards screen broadcasts to AppLockManager. Screen off moves checks to the long interval and
 * drops the unlock and the cache, so every locked app asks again. Screen on returns to the short
 * interval.
 */
package com.telsarix.v3mobilesecurity.applock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ScreenStateReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
			AppLockManager.getInstance(context).scheduleIdleCheck();
			AppLockManager.getInstance(context).resetUnlocked();
			AppLockManager.getInstance(context).clearCache();
			
		} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
			AppLockManager.getInstance(context).scheduleActiveCheck();
		}
	}

}
