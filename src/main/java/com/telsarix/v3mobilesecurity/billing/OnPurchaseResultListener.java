/*
 * Callback for a purchase flow, receiving the result and the purchase it produced.
 */
package com.telsarix.v3mobilesecurity.billing;

import com.telsarix.mobilecommon.InappbillingGoogle.IabResult;
import com.telsarix.mobilecommon.InappbillingGoogle.Purchase;

public interface OnPurchaseResultListener {
	public void onPurchaseResult(IabResult result, Purchase purchase);
}
