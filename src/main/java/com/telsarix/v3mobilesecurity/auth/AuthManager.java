/*
 * Runs one auth query on a background AuthWorkerThread, with a java.util.Timer as a watchdog, then
 * applies the server result to preferences, app services and the listener. startAuth records the
 * pay type as authType, clamps the timeout, schedules an AuthTimeoutTask and starts the worker. If
 * the worker finishes first, it cancels the timer and calls savePremiumInfo, or handleAuthActions,
 * applyServiceState and storeAuthResult, and then the listener. If the timer fires first, cancel
 * interrupts the worker and gives the listener a null result. The worker and the timeout task read
 * context, listener, authType and timer directly.
 */
package com.telsarix.v3mobilesecurity.auth;

import android.content.Context;
import android.os.Build;

import com.telsarix.mobilecommon.UpdateMgmt.auth.ServerResponse;
import com.telsarix.mobilecommon.Util.preference.PreferenceStore;
import com.telsarix.v3mobilesecurity.applock.AppLockManager;
import com.telsarix.v3mobilesecurity.endofservice.EosPrefs;
import com.telsarix.v3mobilesecurity.service.StaticService;
import com.telsarix.v3mobilesecurity.urlscan.UrlScanUtil;

import java.util.Timer;

/**
 * 인증 실행 및 결과 처리
 */
public class AuthManager {
	private static final int TIMEOUT_MAX_MS = 20000;
	private static final int TIMEOUT_MIN_MS = 3000;
	Context context = null;
	AuthListener listener = null;
	private AuthWorkerThread worker = null;
	int authType = AuthConstants.AUTH_TYPE_30;
	Timer timer = null;

	public AuthManager(Context context) {
		this.context = context;
	}
	
	/**
	 * 초를 밀리초로 올바르게 변환합니다.
	 * 
	 * @param timeoutInSeconds 타임 아웃 (초).
	 * @return 유효 타임 아웃 (밀리초).
	 */
	private int toTimeoutMillis(int timeoutInSeconds) {
		// Example: 20 s gives 20000 ms. 1 s gives 3000 ms and 30 s gives 20000 ms, because the
		// result is kept between 3000 and 20000 ms.
		int timeoutInMs = timeoutInSeconds * 1000;
		
		if (timeoutInMs > TIMEOUT_MAX_MS) {
			return TIMEOUT_MAX_MS;
		} else if (timeoutInMs < TIMEOUT_MIN_MS) {
			return TIMEOUT_MIN_MS;
		} else {
			return timeoutInMs;
		}
	}
	
	/**
	 * 요청이 완료되지 않은 경우 스레드를 취소합니다.
	 * listener가 있을 경우 null 결과를 전달합니다.
	 */	
	final void cancel() {

		// Only a worker that is still running is interrupted. Types 0, 1 and 30 then get a null
		// result, and types 2 to 4 get no callback from here.
		if (worker != null && worker.isAlive()) {
			worker.interrupt();

			switch (authType) {
			case 0: 
			case 1: {
				if (null != listener) {
					listener.onStandardAuthResult(null);
				}
			}
				break;
				
			case 30: {
				if (null != listener) {
					listener.onServerAuthResult(null);
				}
			}
				break;
			}
		}
	}
	
	/**
	 * 서버 응답 데이터 중 프리미엄 타입 또는 체험 만료일을 저장합니다.
	 */
	void savePremiumInfo(ServerResponse response) {
		int responseResultCode = -1;
		try {
			if (response != null) {
				responseResultCode = Integer.valueOf(response.getResultCode());
			}
		} catch (Exception err) {}

		// A null response, or a result code that is not a plain integer, leaves the code at -1.
		// That matches no case, so nothing is written.
		switch (responseResultCode) {
		case 0 :
			PreferenceStore psTemp = new PreferenceStore(context);
			psTemp.put(AuthConstants.PREF_PREMIUM_TYPE_KEY, response.getPType());
			break;
		case 1 :
		case 11:
		case 31:
			psTemp = new PreferenceStore(context);
			psTemp.put(AuthConstants.PREF_TRIAL_DUE_DATE_KEY, response.getTrialDate());
			break;

		}
	}

	/**
	 * 결과를 기다리는 동안 사용될 타이머를 예약합니다. 이미 인증 서버에서 응답이 왔을
	 * 경우 주어진 조건에 따라 스레드 중단이 필요 없을 경우도 있습니다.
	 * 
	 * @param timeout 타임 아웃 (밀리초).
	 */
	private void scheduleTimeout(int timeout) {
		AuthTimeoutTask task = new AuthTimeoutTask(this);
		if (timer == null) {
			timer = new Timer();
		}
		timer.schedule(task, timeout);
	}

	/**
	 * Reacts to a server result, and any non-null response first asks StaticService for an update.
	 * Codes 52 and 62 may restart the app-lock service and stop there. Codes 70 and 71 go straight
	 * to the shared tail, and 73 and 80 turn off URL scanning first. Any other code ends after the
	 * update request. The tail sends request 7 when the icon is shown, then stops the app-lock
	 * service.
	 */
	void handleAuthActions(ServerResponse response) {
		int responseResultCode = -1;
		if (response != null) {
			try {
				responseResultCode = Integer.valueOf(response.getResultCode());
			} catch (Exception err) {
			}

			StaticService.requestUpdate(this.context);
			switch (responseResultCode) {
			case 52 :
			case 62 :
				if (AppLockManager.getInstance(this.context).isPowerDownEnabled())
					AppLockManager.getInstance(this.context).startService();
				return;
			case 70 :
			case 71 :
				break;	
					
			case 73 :
			case 80 :
				// The preferred browser is cleared only below Android 6.0 (M). The URL scan
				// activity is disabled on every version.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
					UrlScanUtil.clearPreferredBrowser(this.context);
				}
				UrlScanUtil.disableUrlScanActivity(this.context);
				break;

			default:
				return;
			}

			if (false != StaticService.isIconShown(this.context)) {
				StaticService.sendRequest(this.context, 7);
			}
			AppLockManager.getInstance(this.context).stopService();
		}
	}

	/**
	 * 결과 코드에 따라 인증 상태를 설정합니다.
	 */
	void applyServiceState(ServerResponse response) {
		int responseResultCode = -1;
		if (response != null) {
			// This is the feature package's AuthManager, a different class with the same simple
			// name, so it is written with its full name.
			com.telsarix.v3mobilesecurity.feature.AuthManager fam = com.telsarix.v3mobilesecurity.feature.AuthManager.getInstance(this.context);

			try {
				responseResultCode = Integer.valueOf(response.getResultCode());
			} catch (Exception err) {
			}
				
			// Maps 52 to status 1, 62 to 0, 70 to 3 and 71 to 2. Any other code leaves the status
			// unchanged.
			switch (responseResultCode) {
			
			case 52 :
				fam.setAuthStatus(1);
				break;
			case 62 :
				fam.setAuthStatus(0);
				break;
			case 70 :
				fam.setAuthStatus(3);
				break;
			case 71 :
				fam.setAuthStatus(2);
				break;
			}
		}
	}


	/**
	 * 인증 결과를 저장합니다.
	 * @param response 서버 응답
	 */
	final void storeAuthResult(ServerResponse response) {
		if (response != null) {
			try {
				int responseResultCode = Integer.valueOf(response.getResultCode());
				
				PreferenceStore prefs = new PreferenceStore(context);
				switch (responseResultCode) {
				// 52 has no break. It saves the premium type, then falls into the 62/70/71 branch,
				// which stores the code, the current time and both dates that AuthScheduler later
				// reads.
				case 52 :
					prefs.put(AuthConstants.PREF_PREMIUM_TYPE_KEY, response.getPType());
				case 62:
				case 70:
				case 71:
					prefs.put(AuthConstants.PREF_LAST_RESULT_AUTH_KEY, responseResultCode);
					prefs.put(AuthConstants.PREF_LAST_TIME_AUTH_KEY, System.currentTimeMillis());
					AuthDates.setServerDate(this.context, response.getServerDate());
					AuthDates.setExpiredDate(this.context, response.getExpireDate());
					break;
				}
				// Runs for every code that parses. A code that is not an integer throws into the
				// empty catch, and that skips the URL as well.
				saveEndOfServiceUrl(response);
			} catch (Exception err) {
			}
		}
	}

	/**
	 * 서비스 종료 알림 URL 저장
	 * @param response 서버 응답
	 */
	private void saveEndOfServiceUrl(ServerResponse response) {
		if (response != null) {
			PreferenceStore prefs = new PreferenceStore(context);
			try {
				// When there is no URL, an empty string is stored and the end-of-service show
				// state is set to true. When there is a URL, it is stored and that state is left
				// as it is.
				if (response.getEosUrl() == null) {
					prefs.put(AuthConstants.PREF_END_OF_SERVICE_URL_KEY, "");
					prefs.put(EosPrefs.showStateKey, true);
				} else {
					prefs.put(AuthConstants.PREF_END_OF_SERVICE_URL_KEY, response.getEosUrl());
				}
			} catch (Exception err) {
			}
		}
	}

	/**
	 * 인증 프로세스를 시작합니다.
	 * 
	 * @param params    인증서버 쿼리에 필요한 파라미터.
	 * @return 0: 성공, -1: 실패.
	 */
	public int startAuth(PurchaseRecord params) {
		if (params == null) {
			return -1; // Invalid parameters
		}

		// authType keeps this value after the call, and fetchResponse and any later
		// startAuthWithoutRecord call on this manager reuse it.
		authType = params.getPayType();
		int timeoutSeconds = params.getTimeoutSeconds();
		scheduleTimeout(toTimeoutMillis(timeoutSeconds));
		worker = new AuthWorkerThread(this, params);
		worker.start();
		return 0;
	}
	
	public void setListener(AuthListener listener) {
		this.listener = listener;
	}

	/**
	 * Runs the query with null params under the current authType, which is 30 on a fresh manager.
	 * So it sends the server query, which needs no params, and the record only supplies the
	 * timeout.
	 */
	public int startAuthWithoutRecord(PurchaseRecord params) {
		if (params == null) {
			return -1; // Invalid parameters
		}
		int timeoutSeconds = params.getTimeoutSeconds();
		scheduleTimeout(toTimeoutMillis(timeoutSeconds));
		worker = new AuthWorkerThread(this, null);
		worker.start();
		return 0;
	}

	/**
	 * Fetches on the caller's thread with no timer and no result handling. It uses the authType
	 * set by the last startAuth, or 30 if none was made.
	 */
	public ServerResponse fetchResponse(PurchaseRecord params) {
		AuthResultFetcher f = new AuthResultFetcher(this.context);
		return f.fetchAuthResult(authType, params);
	}	
}
