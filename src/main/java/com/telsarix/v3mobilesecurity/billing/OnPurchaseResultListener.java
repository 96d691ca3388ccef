package com.telsarix.v3mobilesecurity.billing;

public interface OnPurchaseResultListener {
	/**
	 * Receives a purchase outcome together with the purchase it concerns.
	 */
	public void onPurchaseResult(BillingResult result, Purchase purchase);
}
