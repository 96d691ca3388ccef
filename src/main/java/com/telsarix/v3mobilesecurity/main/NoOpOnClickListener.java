/*
 * Click listener that does nothing, so the button only dismisses the dialog, as dialog buttons do
 * by default.
 */
package com.telsarix.v3mobilesecurity.main;

import android.content.DialogInterface;

class NoOpOnClickListener implements DialogInterface.OnClickListener {
	
	final MainActivity activity;

	NoOpOnClickListener(final MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		/* 무동작 */
	}
	
}
