/*
 * Scan observer that ignores the package index and asks its ScanManager to start the engine scan
 * on every progress callback.
 */
package com.telsarix.v3mobilesecurity.antivirus;

import com.telsarix.enginesdk.ScanObserver;

class ScanStartCallback implements ScanObserver {
	final ScanManager owner;

	ScanStartCallback(ScanManager owner) {
		this.owner = owner;
	}

	@Override
	public void onProgress(int currentPkg) {
		owner.startEngineScan();
	}
}
