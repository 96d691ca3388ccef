/*
 * Callback for PincodeDialog that opens the screen matching its pin code type once the dialog
 * closes with result code 100: type 1 opens app lock, 2 anti-theft and 3 the private gallery in
 * mode 0. Any other result code does nothing. The stored context, not the callback's own Context
 * argument, starts the screen, and it must be an Activity for the slide transition.
 */
package com.telsarix.v3mobilesecurity.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.antitheft.ATMainActivity;
import com.telsarix.v3mobilesecurity.applock.AppLockActivity;
import com.telsarix.v3mobilesecurity.pincode.PincodeDismissListener;
import com.telsarix.v3mobilesecurity.privategallery.PGLauncher;

final class MenuPinCodeListener implements PincodeDismissListener {
	final int pincodeType;
	final Context context;

	MenuPinCodeListener(int pincodeType, Context context) {
		this.pincodeType = pincodeType;
		this.context = context;
	}

	@Override
	public void onDismissed(Context c, int resultCode) {
		if (resultCode == 100) {
			switch (pincodeType) {
				case 1:
					context.startActivity(new Intent(context, AppLockActivity.class));
					break;
				case 2:
					context.startActivity(new Intent(context, ATMainActivity.class));
					break;
				case 3:
					PGLauncher.start(context, 0);
					break;
			}

			((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
		}
	}
}
