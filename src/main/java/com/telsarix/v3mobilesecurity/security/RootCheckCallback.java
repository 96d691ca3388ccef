/*
 * Receives root check results and turns each detection into a realtime notice. It uses the owning
 * SecurityStateManager's context and a notification flag fixed at construction.
 */
package com.telsarix.v3mobilesecurity.security;

import com.telsarix.enginesdk.rootcheck.RootCheckElement;
import com.telsarix.enginesdk.rootcheck.RootCheckInfo;
import com.telsarix.enginesdk.rootcheck.RootCheckListener;
import com.telsarix.v3mobilesecurity.notimgr.NotificationHelper;

class RootCheckCallback implements RootCheckListener {
	final SecurityStateManager owner;
	final boolean showNotification;

	RootCheckCallback(SecurityStateManager ssm, boolean showNotification) {
		this.owner = ssm;
		this.showNotification = showNotification;
	}

	@Override
	public void onRootDetected(int ret, RootCheckElement detectElem, RootCheckInfo info) {
		// A nonzero rule ID becomes the first flag of showRealtimeNotice.
		boolean bRanswarePackage = (info.getRuleID() != 0);
		// A new NotificationHelper is built for each detection, and showNotification is passed
		// through unchanged as the second flag.
		new NotificationHelper(this.owner.context).showRealtimeNotice(bRanswarePackage, this.showNotification);
	}

	@Override
	public void onCheckComplete() {}
}
