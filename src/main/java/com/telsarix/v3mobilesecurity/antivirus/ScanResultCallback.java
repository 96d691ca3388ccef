/*
 * Receives per-file engine results for one scan request and applies them to the shared ScanManager
 * state. A finished scan hands the task back to the manager. A detection shows a threat
 * notification and toggles the 8 flag in scanType. Then, with malware info, it reports the malware
 * and opens the main screen; without it, in mode 0, it launches the system installer for the
 * scanned file. Each detection lowers pendingCount by one.
 */
package com.telsarix.v3mobilesecurity.antivirus;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;

import com.telsarix.enginesdk.av.MalwareInfo;
import com.telsarix.enginesdk.av.SingleScanCallback;
import com.telsarix.enginesdk.av.SingleScanElement;
import com.telsarix.v3mobilesecurity.main.CardRepository;
import com.telsarix.v3mobilesecurity.notimgr.NotificationHelper;

import java.io.File;

class ScanResultCallback implements SingleScanCallback {
	final ScanManager owner;
	final NotificationHelper notifier;
	final String packageName;

	final int scanMode;
	final String filePath;

	ScanResultCallback(ScanManager owner, NotificationHelper noti, String packageName,
					   int scanMode, String filePath) {
		this.owner = owner;
		this.notifier = noti;
		this.packageName = packageName;
		this.scanMode = scanMode;
		this.filePath = filePath;
	}

	/**
	 * @see com.telsarix.enginesdk.av.SingleScanCallback#onScanFinished(int, com.telsarix.enginesdk.av.SingleScanElement)
	 */
	@Override
	public void onScanFinished(int taskId, SingleScanElement file) {
		// The task id and element go back to the manager, which settles its pending entry.
		owner.releasePending(taskId, file);
	}

	/**
	 * @see com.telsarix.enginesdk.av.SingleScanCallback#onMalwareDetected(int, com.telsarix.enginesdk.av.SingleScanElement, com.telsarix.enginesdk.av.MalwareInfo)
	 */
	@Override
	public void onMalwareDetected(int taskId, SingleScanElement file, MalwareInfo maw) {
		// noti
		notifier.showThreat(packageName, (maw != null));

		// XOR flips the 8 flag. When not busy it always flips; when busy it flips unless scanType
		// is exactly 8. So 8 stays 8, while 3 becomes 11 and 11 becomes 3.
		if (!owner.busy) {
			owner.scanType ^= 8;
		} else if (owner.scanType != 8) {
			owner.scanType ^= 8;
		}

		// 무증상 보고
		if (maw != null) {

			owner.reportMalware(maw, true, false);

			// 위협 발견 알림 : 설치전 스캔
			try {
				// In the foreground the main-screen intent is sent directly, and otherwise a dummy
				// main intent tagged scan_find is used. A cancelled PendingIntent is caught, so
				// pendingCount is still lowered below.
				if (owner.isForeground()) {
					CardRepository.createMainPendingIntent(owner.context, 0, 0).send();
				} else {
					CardRepository.createDummyMainPendingIntent(owner.context, "scan_find", 0, 0, 0).send();
				}
			} catch (PendingIntent.CanceledException ex) {
			}
		} else if (scanMode == 0) {

			// 정상적인 애플일 경우 설치화면을 출력해줍니다.
			Intent scanInstall = new Intent(Intent.ACTION_INSTALL_PACKAGE);
			// The file URI plus the APK MIME type lets the package installer open the scanned
			// file. NEW_TASK is needed because the owner's context may not be an activity.
			scanInstall.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
			scanInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			owner.context.startActivity(scanInstall);
		}

		// Runs on every detection path, including a cancelled intent, so each detection lowers
		// pendingCount exactly once.
		owner.pendingCount--;
	}
}
