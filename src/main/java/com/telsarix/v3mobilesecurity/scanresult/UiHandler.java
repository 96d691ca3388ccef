/*
 * Runs card UI steps by message code: 1000 slides the card to its rest position at full opacity
 * over 600 ms, 1001 prepares the expand layout, 1002 expands it; any other code does nothing.
 */
package com.telsarix.v3mobilesecurity.scanresult;

import android.os.Handler;
import android.os.Message;

class UiHandler extends Handler {
	final SecurityCardView view;

	UiHandler(SecurityCardView view) {
		this.view = view;
	}

	public void handleMessage(Message msg) {
		switch(msg.what) {
        case 1000:
			view.animate().translationY(0.0f).alpha(1.0f).setDuration(600).setListener(null);
			break;
        case 1001:
            view.initExpandLayout();
            break;
        case 1002:
            view.expand();
            break;
		}
	}
}
