/*
 * Scan observer that ignores the package index and asks its ScanManager to start a full update on
 * every progress callback.
 */
package com.telsarix.v3mobilesecurity.antivirus;

import com.telsarix.enginesdk.ScanObserver;

class ScanEndCallback implements ScanObserver {
	final ScanManager owner;

	ScanEndCallback(ScanManager owner) {
		this.owner = owner;
	}

	/**
	 * @see com.telsarix.enginesdk.ScanObserver#onProgress(int)
	 */
	@Override
	public void onProgress(int currentPkg) {
		owner.startFullUpdate();
	}
}
