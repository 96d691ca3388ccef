/*
 * Callback that receives only a result, with no purchase data.
 */
package com.telsarix.v3mobilesecurity.billing;

import com.telsarix.mobilecommon.InappbillingGoogle.IabResult;

public interface OnResultListener {
	public void onResult(IabResult result);
}
