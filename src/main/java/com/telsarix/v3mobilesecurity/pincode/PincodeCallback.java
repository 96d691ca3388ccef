package com.telsarix.v3mobilesecurity.pincode;

/**
 * Single-method callback through which PincodeLockManager passes one boolean result.
 */
public interface PincodeCallback {

	public void onResult(boolean result);
}
