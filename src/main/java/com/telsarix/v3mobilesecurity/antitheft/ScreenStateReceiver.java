/*
 * Keeps the lock message in front while the lock state (slot 1) is true. On each screen-on it
 * reopens ATLockMessageActivity. Once the state is false, it unregisters itself. On user-present
 * it clears the lock state, unregisters, and opens the activity with type 1. Setting
 * service.screenReceiver to null after unregistering, and checking it first, prevents a second
 * unregister of the same receiver.
 */
package com.telsarix.v3mobilesecurity.antitheft;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ScreenStateReceiver extends BroadcastReceiver {

	final ATCommandService service;

	ScreenStateReceiver(ATCommandService service) {
		super();
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent incomingIntent) {
		final String incomingAction = incomingIntent.getAction();

		if (incomingAction.equals(Intent.ACTION_SCREEN_ON)) {
			// Slot 1 always yields a Boolean, defaulting to false.
			boolean flag = (Boolean)
					service.prefs.getSetting(AntiTheftUtils.SERVICE_TYPE_ONE);

			if (true == flag) {
				Intent lockIntent = new Intent(context, ATLockMessageActivity.class);
				lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				service.startActivity(lockIntent);
			}
			else {

				if (service.screenReceiver != null) {
					service.unregisterReceiver(service.screenReceiver);
					service.screenReceiver = null;
				}
			}
		}
		else if (incomingAction.equals(Intent.ACTION_USER_PRESENT)) {

			service.prefs.setSetting(
					AntiTheftUtils.SERVICE_TYPE_ONE, false);

			if (service.screenReceiver != null) {
				service.unregisterReceiver(service.screenReceiver);
				service.screenReceiver = null;
			}

			Intent intent = new Intent(context, ATLockMessageActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);	
			intent.putExtra("type", 1);
			context.startActivity(intent);
		}
	}

}
