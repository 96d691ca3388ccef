/*
 * Scan observer that keeps a fixed step value from construction and hands it to the manager's
 * startUpdateScan on every progress callback, ignoring the package index.
 */
package com.telsarix.v3mobilesecurity.antivirus;

import com.telsarix.enginesdk.ScanObserver;

class ScanStepCallback implements ScanObserver {
	final ScanManager owner;
	final int step;

	ScanStepCallback(ScanManager owner, int step) {
		this.owner = owner;
		this.step = step;
	}

	/**
	 * @see com.telsarix.enginesdk.ScanObserver#onProgress(int)
	 */
	@Override
	public void onProgress(int currentPkg) {
		owner.startUpdateScan(step);
	}
}
