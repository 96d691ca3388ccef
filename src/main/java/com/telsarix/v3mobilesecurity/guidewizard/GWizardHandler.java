package com.telsarix.v3mobilesecurity.guidewizard;

import android.os.Handler;
import android.os.Message;

/**
 * Message 1000 clears the activity's transitioning flag; all other codes are ignored.
 */
class GWizardHandler extends Handler {
	final GWizardActivity activity;

	GWizardHandler(GWizardActivity act) {
		this.activity = act;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1000:
			this.activity.transitioning = false;
			break;
		}
	}
}
