/*
 * Holds two maps keyed by SKU: product details and owned purchases. The package-private adders key
 * by the details' product id or the purchase's SKU, so a second entry for the same SKU replaces
 * the first. The list getters return new ArrayList copies of the map keys or values, so callers
 * can change those lists without touching the maps.
 */
package com.telsarix.v3mobilesecurity.billing;

import com.telsarix.mobilecommon.InappbillingGoogle.Purchase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Inventory2  {
    Map<String, SkuDetails> skuDetailsMap = new HashMap<String, SkuDetails>();
    Map<String, Purchase> purchaseMap = new HashMap<String, Purchase>();

    Inventory2() {}

    public SkuDetails getSkuDetails(String sku){
        return skuDetailsMap.get(sku);
    }

    List<String> getAllOwnedSkus() {
        return new ArrayList<String>(purchaseMap.keySet());
    }

    void addPurchase(Purchase p) {
        purchaseMap.put(p.getSku(), p);
    }

    void addSkuDetails(SkuDetails d) {
    	skuDetailsMap.put(d.getProductId(), d);
    }

    public Purchase getPurchase(String sku) {
        return purchaseMap.get(sku);
    }

    List<Purchase> getAllPurchases() {
        return new ArrayList<Purchase>(purchaseMap.values());
    }

    public boolean hasPurchase(String sku) {
        return purchaseMap.containsKey(sku);
    }

    public boolean hasSkuDetails(String sku) {
        return skuDetailsMap.containsKey(sku);
    }

    public void erasePurchase(String sku) {
        if (purchaseMap.containsKey(sku)) purchaseMap.remove(sku);
    }

    List<String> getSkusByType(String itemType) {
        List<String> result = new ArrayList<String>();
        // Filters owned purchases by item type; the order follows HashMap iteration and is not
        // defined.
        for (Purchase p : purchaseMap.values()) {
            if (p.getItemType().equals(itemType)) result.add(p.getSku());
        }
        return result;
    }

}
