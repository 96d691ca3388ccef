/*
 * Passes each message to processMessage of an UpdateActivity held only weakly, so queued messages
 * cannot keep it alive; once the activity is collected, messages are dropped.
 */
package com.telsarix.v3mobilesecurity.smartupdate;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class UpdateHandler extends Handler
{
	private final WeakReference<UpdateActivity> m_activityReference;

	UpdateHandler(UpdateActivity activity) {
		this.m_activityReference = new WeakReference(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		UpdateActivity activity = this.m_activityReference.get();
		if (activity != null)
			activity.processMessage(msg);
	}
}
