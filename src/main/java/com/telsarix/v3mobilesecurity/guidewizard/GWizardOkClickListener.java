/*
 * On any dialog button click, whichever button it was, sets RESULT_OK on the given GWizardActivity
 * and then finishes it.
 */
package com.telsarix.v3mobilesecurity.guidewizard;

import android.app.Activity;
import android.content.DialogInterface;

class GWizardOkClickListener implements DialogInterface.OnClickListener {
	final GWizardActivity activity;

	GWizardOkClickListener(GWizardActivity instance) {
		this.activity = instance;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.activity.setResult(Activity.RESULT_OK);
		this.activity.finish();
	}
}
