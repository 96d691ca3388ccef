/*
 * Parses one product entry from a JSON string into fields that the getters return, and keeps the
 * raw JSON, which toString prints after a fixed prefix.
 */
package com.telsarix.v3mobilesecurity.billing;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
	String itemType;
	String productId;
	String type;
	String price;
	String title;
	String description;
	String json;
	
	public SkuDetails(String json) throws JSONException {
		// The one-argument form sets itemType to "inapp".
		this("inapp", json);
	}
	
	public SkuDetails(String itemType, String json) throws JSONException {
		this.itemType = itemType;
		this.json = json;
		
		// Malformed JSON throws JSONException from here; optString turns a missing key into an
		// empty string rather than null.
		JSONObject jobject = new JSONObject(json);
		productId = jobject.optString("productId");
		type = jobject.optString("type");
		price = jobject.optString("price");
		title = jobject.optString("title");
		description = jobject.optString("description");
	}
	
    public String getProductId() { return productId; }
    public String getType() { return type; }
    public String getPrice() { return price; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
    @Override
    public String toString() {
    	return "SkuDetails:" + json;
    }
	
}
