/*
 * EditText that lets the pincode screen react to the back key while the soft keyboard is still
 * open, by checking keys in onKeyPreIme before the input method handles them.
 */
package com.telsarix.v3mobilesecurity.pincode;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class PincodeEditText extends EditText{
	/**
	 * Null means no interception, and onKeyPreIme then behaves as a plain EditText.
	 */
	PincodeHomeListener keyEventListener = null;

	public PincodeEditText(Context context) {
		super(context);
	}

	public PincodeEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PincodeEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		if (keyEventListener == null) {
			return super.onKeyPreIme(keyCode, event);
		}
		
		// The listener fires on key down and repeats, not on release (ACTION_UP).
		// The key is still passed to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_UP) {
			keyEventListener.onHomeRequested();
		}
		
		return super.onKeyPreIme(keyCode, event);
	}
	
	/**
	 * Passing null turns the back-key callback off again.
	 */
	public void setOnKeyEventListener (PincodeHomeListener keyEventListener) {
		this.keyEventListener = keyEventListener;
	}

}
