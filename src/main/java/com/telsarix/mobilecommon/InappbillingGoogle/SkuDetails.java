/*
 * Holds one product listing parsed from a JSON string, keeping the raw text for toString and
 * exposing the parsed fields through getters.
 */
package com.telsarix.mobilecommon.InappbillingGoogle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents an in-app product's listing details.
 */

public class SkuDetails { 
    String itemType;
    String productId;
    String type;
    String price;
    String title;
    String description;
    String json;
    double priceAmountMicros;

    /**
     * Uses the item type "inapp" when none is given.
     */
    public SkuDetails(String jsonSkuDetails) throws JSONException {
        this("inapp", jsonSkuDetails);
    }

    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        this.itemType = itemType;
        json = jsonSkuDetails;
        // Only malformed JSON throws here: absent fields fall back to optString and optDouble
        // defaults, and price_amount_micros becomes NaN when it is missing or not numeric.
        JSONObject o = new JSONObject(json);
        productId = o.optString("productId");
        type = o.optString("type");
        price = o.optString("price");
        title = o.optString("title");
        description = o.optString("description");
        priceAmountMicros = o.optDouble("price_amount_micros");
    }

    public String getProductId() { return productId; }
    public String getType() { return type; }
    public String getPrice() { return price; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public double getPriceAmountMicros() { return priceAmountMicros; }

    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }
}
