/*
 * Callback for one consumed purchase, receiving that purchase and its consume result.
 */
package com.telsarix.v3mobilesecurity.billing;

import com.telsarix.mobilecommon.InappbillingGoogle.IabResult;
import com.telsarix.mobilecommon.InappbillingGoogle.Purchase;

public interface OnPurchaseConsumedListener {
	public void onPurchaseConsumed(Purchase purchase, IabResult result);
}
