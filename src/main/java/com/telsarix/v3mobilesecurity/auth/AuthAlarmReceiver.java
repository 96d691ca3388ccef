/*
 * Each broadcast it receives creates a fresh AuthScheduler for the given context and calls
 * startAuthCheck on it.
 */
package com.telsarix.v3mobilesecurity.auth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AuthAlarmReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		AuthScheduler scheduler = new AuthScheduler(context);
		scheduler.startAuthCheck();
	}
}
