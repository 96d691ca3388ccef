package com.telsarix.v3mobilesecurity.pincode;

import android.view.MotionEvent;
import android.view.View;

/**
 * Clear the erroneous hint when a touch starts in input box.
 *
 */
public class PincodeTouchListener implements View.OnTouchListener {
	final PincodeDialog dialog;
	
	public PincodeTouchListener(PincodeDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Runs once, because the listener removes itself.
		dialog.showNormalHint();
		dialog.clearTouchListener();
		// Returns false so the touch still reaches the input field.
		return false;
	}
}
