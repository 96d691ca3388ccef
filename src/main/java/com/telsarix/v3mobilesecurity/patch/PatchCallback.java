package com.telsarix.v3mobilesecurity.patch;

import com.telsarix.mobilecommon.UpdateMgmt.auth.ServerResponse;

/**
 * V3 패치 업데이트 콜백 함수. 
 */
public interface PatchCallback {
	
	/**
	 * Each prompt from showUpdateDialog ends in one of these three, given the response that built
	 * it.
	 */
	void onUpdateSelected(ServerResponse patchResult, String patchUrl);	// 업데이트 버튼을 클릭했을 때 호출되는 콜백함수
	void onLaterSelected(ServerResponse patchResult);	// 나중에 버튼을 클릭했을 때 호출되는 콜백함수
	void onPatchCancelled(ServerResponse patchResult);	// 팝업이 취소되었을 때 호출되는 콜백함수
}
