/*
 * Dialog button listener that keeps its activity reference and takes no action on any button
 * click.
 */
package com.telsarix.v3mobilesecurity.antitheft;

import android.content.DialogInterface;

class AlertClickListener implements DialogInterface.OnClickListener {
	final ATMainActivity activity;

	AlertClickListener(ATMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
