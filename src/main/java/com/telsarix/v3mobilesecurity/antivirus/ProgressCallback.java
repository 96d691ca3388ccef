/*
 * On each lock-state change, adds 2 to the manager's shared resultFlags when locked, then reports
 * the running total to every registered UI observer.
 */
package com.telsarix.v3mobilesecurity.antivirus;

import com.telsarix.v3mobilesecurity.security.LockStateListener;

class ProgressCallback implements LockStateListener {
	final ScanManager owner;

	ProgressCallback(ScanManager owner) {
		this.owner = owner;
	}

	/**
	 * @see com.telsarix.v3mobilesecurity.security.LockStateListener#onLockStateChanged(boolean)
	 */
	@Override
	public void onLockStateChanged(boolean isLocked) {

		if (isLocked) {
			// Adding rather than setting means repeated locked events accumulate: for example, 0
			// becomes 2 and then 4.
			owner.resultFlags += 2;
		}

		// 결과보고
		for (int i = 0; i < owner.observers.size(); i++) {
			ScanUiListener listener = owner.observers.get(i);
			listener.onProgressChanged(owner.resultFlags);
		}
	}
}
