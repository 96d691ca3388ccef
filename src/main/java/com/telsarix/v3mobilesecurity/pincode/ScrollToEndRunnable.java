/*
 * Runnable that scrolls the activity's content ScrollView to its bottom, reaching the activity
 * through the focus listener that created it.
 */
package com.telsarix.v3mobilesecurity.pincode;

import android.widget.ScrollView;

class ScrollToEndRunnable implements Runnable {

	final PincodeFocusListener focusListener;

	ScrollToEndRunnable(PincodeFocusListener focusListener) {
		this.focusListener = focusListener;
	}

	@Override
	public void run() {
		focusListener.activity.contentScroll.fullScroll(ScrollView.FOCUS_DOWN);
	}
}
