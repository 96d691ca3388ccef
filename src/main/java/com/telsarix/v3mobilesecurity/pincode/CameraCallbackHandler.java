package com.telsarix.v3mobilesecurity.pincode;

import android.hardware.Camera;

import com.telsarix.v3mobilesecurity.camera.CameraResultCallback;

/**
 * Camera 상태 콜백을 받아 처리한다.
 */

class CameraCallbackHandler implements CameraResultCallback {
	final PincodeActivity activity;

	/**
	 *@param activity 현재 Activity 클래스를 전달받아 처리한다.
	 */
	CameraCallbackHandler(PincodeActivity activity) {
		this.activity = activity;
	}

	/**
	 * code가 2이면 촬영을 기록하고 홈으로 이동한다.
	 */
	@Override
	public void onResult(Camera camera, int code) {
		// Other codes are ignored. The shot is recorded on pinHelper before goHome is called.
		if (code == 2) {
			activity.pinHelper.recordShown();
			activity.goHome();
		}
	}
}
