/*
 * Dialog click listener that ignores every button; it keeps the GWizardActivity reference but
 * never reads it.
 */
package com.telsarix.v3mobilesecurity.guidewizard;

import android.content.DialogInterface;

class GWizardNoOpClickListener implements DialogInterface.OnClickListener {
	final GWizardActivity activity;

	GWizardNoOpClickListener(GWizardActivity instance) {
		this.activity = instance;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Do nothing
	}
}
