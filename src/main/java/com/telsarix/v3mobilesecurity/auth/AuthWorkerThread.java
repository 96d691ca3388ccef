/*
 * Runs the blocking auth fetch away from the caller's thread. Unless a timeout interrupts it, it
 * stops the timer and passes the result to AuthManager's handlers and listener.
 */
package com.telsarix.v3mobilesecurity.auth;

import com.telsarix.mobilecommon.UpdateMgmt.auth.ServerResponse;

/**
 * 인증 쿼리를 처리하는 백그라운드 스레드.
 * 타임아웃 시 중단될 수 있습니다.
 */
class AuthWorkerThread extends Thread {
    final AuthManager manager;
	private PurchaseRecord request = null;

	public AuthWorkerThread(AuthManager slaveManager, PurchaseRecord params) {
		manager = slaveManager;
		request = params;
	}
	
	/**
	 * 백그라운드 작업을 시작합니다. 인증 요청을 시작하고
	 * 상위 클래스에게 결과를 전달합니다.
	 */
	@Override
	public void run() {
		AuthResultFetcher f = new AuthResultFetcher(manager.context);
        ServerResponse response = f.fetchAuthResult(manager.authType, request);

		// If the timeout has already interrupted this thread, cancel has already reported for it,
		// so nothing more is done here.
		if (true == Thread.currentThread().isInterrupted()) {
			return;
		}
		manager.timer.cancel();
		manager.timer.purge();

		// A failed fetch becomes result code -255, so the handlers never get null from here.
		if (response == null) {
			response = new ServerResponse();
			response.setResultCode("-255");
		}
		
		// Type 3 and any type not listed get neither handling nor a callback.
		switch (manager.authType) {
		case 0:
		case 1:
		case 2:
		case 4: {
			manager.savePremiumInfo(response);
			
			if (null != manager.listener) {
				manager.listener.onStandardAuthResult(response);
			}
		}
			break;

		case 30: {
			manager.handleAuthActions(response);
			manager.applyServiceState(response);
			manager.storeAuthResult(response);

			if (null != manager.listener) {
				manager.listener.onServerAuthResult(response);
			}
		}
			break;

		}			
	}
}
