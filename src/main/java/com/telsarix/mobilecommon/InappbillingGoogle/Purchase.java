package com.telsarix.mobilecommon.InappbillingGoogle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase the store reported: its item type ("inapp" or "subs") and the fields of the store's
 * purchase data (JSON), which is kept as it came. IabHelper makes one only after the data's
 * signature has been verified.
 */
public class Purchase {
	private final String itemType;
	private final String purchaseData;
	private final String orderId;
	private final String sku;
	private final long purchaseTime;
	private final String purchaseState;
	private final String developerPayload;
	private final String token;
	private final int quantity;
	private final boolean autoRenewing;

	Purchase(String itemType, String purchaseData) throws JSONException {
		this.itemType = itemType;
		this.purchaseData = purchaseData;
		JSONObject o = new JSONObject(purchaseData);
		orderId = o.optString("orderId");
		sku = o.optString("productId");
		purchaseTime = o.optLong("purchaseTime");
		purchaseState = o.optString("purchaseState");
		developerPayload = o.optString("developerPayload");
		token = o.optString("purchaseToken");
		quantity = o.optInt("quantity", 1);
		autoRenewing = o.optBoolean("autoRenewing");
	}

	public String getItemType() { return itemType; }
	/** The store's order id, which is also the purchase's transaction id. */
	public String getOrderId() { return orderId; }
	public String getTransactionId() { return orderId; }
	public String getSku() { return sku; }
	public long getPurchaseTime() { return purchaseTime; }
	public String getPurchaseState() { return purchaseState; }
	public String getDeveloperPayload() { return developerPayload; }
	public String getToken() { return token; }
	public int getQuantity() { return quantity; }
	public boolean isAutoRenewing() { return autoRenewing; }
	/** The purchase data JSON exactly as the store signed it. */
	public String getPurchaseData() { return purchaseData; }
}
