package com.telsarix.v3mobilesecurity.billing;

public interface OnResultListener {
	/**
	 * Receives a single billing result with no further data.
	 */
	public void onResult(BillingResult result);
}
