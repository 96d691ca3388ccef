/*
 * Forwards messages to MainActivity.handleMessage through a weak reference, so queued messages
 * don't keep a finished activity alive; messages arriving after collection are dropped.
 */
package com.telsarix.v3mobilesecurity.main;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class MainActivityHandler extends Handler {
	private final WeakReference<MainActivity> activityRef;
	
	MainActivityHandler(MainActivity activity) {
		activityRef = new WeakReference<MainActivity>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		MainActivity activity = activityRef.get();
		if (activity != null) activity.handleMessage(msg);
	}
}
