package com.telsarix.v3mobilesecurity.billing;

public interface OnInventoryListener {
    /**
     * Receives the query result together with the inventory it produced.
     */
    public void onInventory(BillingResult result, Inventory2 inv);

}
