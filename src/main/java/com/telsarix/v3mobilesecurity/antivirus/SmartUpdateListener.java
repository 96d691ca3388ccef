/*
 * Relays smart-update progress and the final result to ScanManager's notification and UI
 * observers, then continues the scan. Progress percentages are doubled, so the update fills 0 to
 * 200 on the shared bar. On finish it records the status, notifies observers and unregisters the
 * manager's update listener. It then shows a notification chosen by the result and either finishes
 * or, when updateResult is -1, runs the device, privacy and engine stages in order.
 */
package com.telsarix.v3mobilesecurity.antivirus;

import com.telsarix.v3mobilesecurity.smartupdate.SmartUpdateManager2;
import com.telsarix.v3mobilesecurity.smartupdate.UpdateListener;

class SmartUpdateListener implements UpdateListener {
	final ScanManager owner;

	SmartUpdateListener(ScanManager owner) {
		this.owner = owner;
	}

	/**
	 * @see com.telsarix.v3mobilesecurity.smartupdate.UpdateListener#onStart2(int)
	 */
	@Override
	public void onStart2(int updateType) {
	}

	@Override
	public void onConnectionChanged(boolean state, boolean changed) {
	}

	/**
	 * @see com.telsarix.v3mobilesecurity.smartupdate.UpdateListener#onProgress(int, int)
	 */
	@Override
	public void onProgress(int percentage, int type) {
		// Doubling puts update progress on the same scale as later stages: 50 percent shows as
		// 100, and the device and privacy stages post 150 and 200.
		int item = 2 * percentage;
		owner.notificationManager.showScanProgress(item);
		for (int i = 0; i < owner.observers.size(); i++) {
			ScanUiListener obs = owner.observers.get(i);
			obs.showProgress(item, 0, 0);
		}
	}

	/**
	 * @see com.telsarix.v3mobilesecurity.smartupdate.UpdateListener#onFinished(int, int)
	 */
	@Override
	public void onFinished(int updateResult, int updateType) {
		// lastStatus is stored before observers are called, so they and any later reader see the
		// same update result.
		owner.lastStatus = updateResult;
		for (int i = 0; i < owner.observers.size(); i++) {
			ScanUiListener listener = owner.observers.get(i);
			listener.onStateChanged(owner.lastStatus);
		}

		// Unregistering before the result is handled means no further update events reach the
		// manager during the stages below.
		SmartUpdateManager2.getInstance(owner.context).removeListener(owner.updateListener);

		// Results 1 and -6 show the update-on notification only when scanType is 1 or 2, and then
		// continue to the stage logic.
		switch (updateResult) {
			case 1:
				if (owner.scanType == 2 || owner.scanType == 1) {
					owner.notificationManager.showUpdateOn();
				}
				break;

			case -6:
				if (owner.scanType == 2 || owner.scanType == 1) {
					owner.notificationManager.showUpdateOn();
				}
				break;

			// A result of -7 ends the scan at once: observers finish, a completion notification
			// appears, and the stage logic below is skipped.
			case -7:
				for (int i = 0; i < owner.observers.size(); i++) {
					ScanUiListener listener = owner.observers.get(i);
					listener.onFinished();
				}
				owner.notificationManager.showScanCompleted(0, false);

				return;

			default:
				if (owner.scanType == 2 || owner.scanType == 1) {
					owner.notificationManager.showUpdateDetail(6);
				} else if (updateResult == -7) {
					owner.notificationManager.showScanCompleted(0, false);
				}
				break;
		}

		// An updateResult other than -1 skips the remaining stages and jumps to FINISH with
		// updateResult set to 1; only -1 runs the full chain.
		if (owner.updateResult != -1) {
			owner.step = ScanStep.STEP_FINISH;
			owner.updateResult = 1;
		} else if (owner.updateResult == -1) {

			// Cleared first because ProgressCallback adds to resultFlags rather than setting it,
			// so a previous scan's total would otherwise carry over.
			owner.resultFlags = 0;

			// 디바이스
			owner.step = ScanStep.STEP_DEVICE;
			// Each stage sets step first and posts its progress value once its call returns, so
			// the bar moves from 150 to 200 before the engine scan starts.
			owner.runUpdateCheck();
			owner.notificationManager.showScanProgress(150);

			// 계정/정보계
			owner.step = ScanStep.STEP_PRIVACY;
			owner.startAppAnalysis();
			owner.notificationManager.showScanProgress(200);

			// (엔진)악성코드
			owner.startEngineScan();
		}
	}
}
