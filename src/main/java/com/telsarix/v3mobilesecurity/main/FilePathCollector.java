package com.telsarix.v3mobilesecurity.main;

import com.telsarix.mobilecommon.Util.packages.PackageUtils;
import com.telsarix.v3mobilesecurity.google.analytics.AnalyticsReporter;
import com.telsarix.v3mobilesecurity.antivirus.ScanManager;

/**
 * Background thread that looks up the install path of MainEventReceiver.lastPackageName and hands
 * it to the scanner. It reads the static appContext and lastPackageName from MainEventReceiver when
 * it runs.
 */
class FilePathCollector extends Thread {

	final MainEventReceiver mainEventReceiver;

	FilePathCollector(MainEventReceiver receiver) {
		mainEventReceiver = receiver;
	}

	@Override
	public void run() {

		String fullfilepath = null;
		int count = 0;
		fullfilepath = PackageUtils.getSourceDir(MainEventReceiver.appContext, MainEventReceiver.lastPackageName);
		// 경로를 얻을 때까지 250ms 간격으로 다시 시도한다.
		while (fullfilepath == null || fullfilepath.length() == 0) {

			try {
				// An interrupt is swallowed, so the loop keeps retrying.
				Thread.sleep(250);
			} catch (InterruptedException e) {
			}

			fullfilepath = PackageUtils.getSourceDir(MainEventReceiver.appContext, MainEventReceiver.lastPackageName);

			// Allows four retries after the first lookup, about 1 s of sleep in total, before
			// reporting the failure.
			if (++count > 3 && (fullfilepath == null || fullfilepath.length() == 0)) {
				AnalyticsReporter.sendEvent(null, "오류", "설치 시 검사에서 file path 수집 실패", MainEventReceiver.lastPackageName);
				break;
			}
		}

		// The scan starts only when a non-empty path was obtained.
		if (fullfilepath != null && fullfilepath.length() > 0) {
			ScanManager scanManager = ScanManager.getInstance(MainEventReceiver.appContext);
			if (scanManager != null) {
				scanManager.scanFile(fullfilepath, MainEventReceiver.lastPackageName, 1);
			}
		}
	}
};
