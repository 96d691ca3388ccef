package com.telsarix.v3mobilesecurity.pincode;

import android.view.MotionEvent;
import android.view.View;

/**
 * 핀코드 화면의 배경을 터치했을 때 화면 스타일을 정상화하기 위한 클래스이다.
 */

public class PincodeTouchListener2 implements View.OnTouchListener {
	final PincodeActivity activity;

	/**
	 *@param activity 생성된 activity 클래스를 전달받아 처리한다.
	 */
	public PincodeTouchListener2(PincodeActivity activity) {
		this.activity = activity;
	}

	/**
	 * setNormalStyle()을 호출한 뒤 TouchListener를 해제한다.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Restores the normal style on the first touch, then removes this listener.
		activity.setNormalStyle();
		activity.clearTouchListener();
		// False leaves the touch unconsumed, so it still reaches the view.
		return false;
	}
}
