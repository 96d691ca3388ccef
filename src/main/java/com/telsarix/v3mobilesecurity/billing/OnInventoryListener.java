/*
 * Callback that receives a query result and the filled Inventory2.
 */
package com.telsarix.v3mobilesecurity.billing;

import com.telsarix.mobilecommon.InappbillingGoogle.IabResult;

public interface OnInventoryListener {
    public void onInventory(IabResult result, Inventory2 inv);

}
