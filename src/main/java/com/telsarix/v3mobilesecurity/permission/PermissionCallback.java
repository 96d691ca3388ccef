package com.telsarix.v3mobilesecurity.permission;

/**
 * 퍼미션 다이얼로그가 사라졌을 때 호출되는 콜백. 
 */
public interface PermissionCallback {

	/**
	 * Called only when a request or settings dialog is cancelled, not when one of its buttons
	 * closes it.
	 */
	void onPermissionDismissed(int type);	// 다이얼로그가 사라졌을 때 호출되는 콜백함수
}
