/*
 * Closes the held MainActivity by calling finish() as soon as the dialog this listener is attached
 * to is cancelled.
 */
package com.telsarix.v3mobilesecurity.main;

import android.content.DialogInterface;

class ExitOnCancelDialogListener implements DialogInterface.OnCancelListener {
	final MainActivity activity;

	ExitOnCancelDialogListener(final MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.finish(); // 현재 실행중인 액티비티 종료
	}
}
