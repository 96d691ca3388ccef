/*
 * When the dialog is cancelled, sets RESULT_OK on the given GWizardActivity and finishes it, the
 * same as the OK click listener.
 */
package com.telsarix.v3mobilesecurity.guidewizard;

import android.app.Activity;
import android.content.DialogInterface;

class GWizardCancelListener implements DialogInterface.OnCancelListener {
	final GWizardActivity activity;

	GWizardCancelListener(GWizardActivity instance) {
		this.activity = instance;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		this.activity.setResult(Activity.RESULT_OK);
		this.activity.finish();
	}
}
