package com.telsarix.v3mobilesecurity.auth;

import com.telsarix.mobilecommon.UpdateMgmt.auth.ServerResponse;

/**
 * 인증 결과가 왔을 때 호출되는 Listener callback 메소드를 가진 인터페이스
 */
public interface AuthListener {
	/**
	 * Types 0 to 2 and 4 report here, and type 30 reports through onServerAuthResult. Either one
	 * may receive null after a timeout.
	 */
	void onStandardAuthResult(ServerResponse response);
	void onServerAuthResult(ServerResponse response);
}
