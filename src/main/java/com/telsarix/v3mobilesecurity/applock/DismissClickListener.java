/*
 * Closes the LockNotiDialog it was built with when its view is clicked; LockNotiDialog uses it for
 * its cancel button.
 */
package com.telsarix.v3mobilesecurity.applock;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
	final LockNotiDialog dialog;

	public DismissClickListener(LockNotiDialog dialog) {
		this.dialog = dialog;
	}

	@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
}
