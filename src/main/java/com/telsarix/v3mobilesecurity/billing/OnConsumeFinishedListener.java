/*
 * Callback for a batch consume, receiving the purchases and the matching results, one per purchase
 * in the same order.
 */
package com.telsarix.v3mobilesecurity.billing;

import com.telsarix.mobilecommon.InappbillingGoogle.IabResult;
import com.telsarix.mobilecommon.InappbillingGoogle.Purchase;

import java.util.List;

public interface OnConsumeFinishedListener {
	public void onConsumeFinished(List<Purchase> purchases, List<IabResult> results);
}
