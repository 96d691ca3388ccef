package com.telsarix.v3mobilesecurity.billing;

public interface OnPurchaseConsumedListener {
	/**
	 * Called with one purchase and the result of consuming it.
	 */
	public void onPurchaseConsumed(Purchase purchase, BillingResult result);
}
