package com.telsarix.v3mobilesecurity.billing;

import java.util.List;

public interface OnConsumeFinishedListener {
	/**
	 * results holds one entry per purchase, in the same order.
	 */
	public void onConsumeFinished(List<Purchase> purchases, List<BillingResult> results);
}
