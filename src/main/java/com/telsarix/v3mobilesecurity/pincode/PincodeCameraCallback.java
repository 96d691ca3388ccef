/*
 * Passes the camera result back to the PIN dialog: on result code 2 it marks a new mugshot as
 * shown in the dialog's store and closes the dialog.
 */
package com.telsarix.v3mobilesecurity.pincode;

import android.hardware.Camera;

import com.telsarix.v3mobilesecurity.camera.CameraResultCallback;

/**
 * Callback about camera result, for the mugshot dialog.
 *
 */
class PincodeCameraCallback implements CameraResultCallback {
	final PincodeDialog dialog;
	
	PincodeCameraCallback(PincodeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onResult(Camera camera, int resultCode) {
		if (resultCode == 2) {
			dialog.mugshotStore.recordShown();
			dialog.dismiss();
		}
	}
}
