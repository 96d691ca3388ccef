package com.telsarix.v3mobilesecurity.pincode;

/**
 * Singleton holding at most one PincodeCallback in a volatile field. notifyCallback forwards its
 * boolean only when a callback is set, and clearCallback empties the field whatever callback is
 * passed.
 */
public class PincodeLockManager {

	volatile PincodeCallback callback = null;
	private static PincodeLockManager INSTANCE = new PincodeLockManager();

	public static PincodeLockManager getInstance() {
		return INSTANCE;
	}

	public void setCallback(PincodeCallback callback) {
		this.callback = callback;
	}

	public void notifyCallback(boolean isLock) {
		if (callback != null) {
			callback.onResult(isLock);
		}
	}

	public void clearCallback(PincodeCallback callback) {
		this.callback = null;
	}
}
