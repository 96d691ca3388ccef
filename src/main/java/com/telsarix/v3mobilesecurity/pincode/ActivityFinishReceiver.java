/*
 * Closes the pincode screen when a broadcast arrives: onReceive ignores the intent's contents and
 * calls finish on the PincodeActivity given to the constructor.
 */
package com.telsarix.v3mobilesecurity.pincode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * broadcast 메시지를 받아서 Pincode화면을 종료한다.
 */
class ActivityFinishReceiver extends BroadcastReceiver {
	final PincodeActivity activity;

	/**
	 *@param activity 종료할 Activity
	 */
	ActivityFinishReceiver(PincodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.finish();
	}
}
