package com.telsarix.v3mobilesecurity.boostplus.listener;

import com.telsarix.v3mobilesecurity.boostplus.d.AppItem;

/**
 * Callbacks of the booster tasks. AppScanTask and ExcludedAppScanTask report installed apps,
 * RunningProcessScanTask reports running processes and ProcessKillTask reports the end of the
 * kill run. The finish callbacks run on the UI thread, the scanned callbacks on the task thread.
 */
public interface AppScanListener {
	/* 스캔된 앱패키지 수신 */
	void onAppScanned(AppItem item);

	/* 앱 스캔작업 완료 */
	void onAppScanFinished(int result);

	/* 스캔된 프로세스 수신 */
	void onProcessScanned(AppItem item);

	/* 프로세스 스캔작업 완료 */
	void onProcessScanFinished(int result);

	/* 프로세스 종료작업 완료 */
	void onKillFinished(int result);
}
