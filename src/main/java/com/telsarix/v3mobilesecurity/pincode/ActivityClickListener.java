package com.telsarix.v3mobilesecurity.pincode;

import android.view.View;

/**
 * 클릭 시 PincodeActivity의 핀코드 확인을 실행하는 클래스이다.
 */

class ActivityClickListener implements View.OnClickListener {
	final PincodeActivity activity;

	/**
	 *@param activity 현재 생성된 Activity를 전달받아 처리한다.
	 */
	ActivityClickListener(PincodeActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Any click on the bound view starts the pincode check in PincodeActivity.
	 */
	@Override
	public void onClick(View v) {
		activity.verifyPin();
	}
}
