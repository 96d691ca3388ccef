/*
 * Holds the fields of one license or purchase submission as plain getters and setters with no
 * validation, so any value, null included, is stored as given.
 */
package com.telsarix.v3mobilesecurity.auth;

/**
 * Data sent to AuthManager.startAuth. Pay type 0 is a license key and 2 is a store purchase.
 * The license flow sets only licenseKey and email. The store flow sets purchaseData,
 * transactionId, purchaseState and quantity. Both set status 20 just before sending.
 */
public class PurchaseRecord {

	/**
	 * Defaults to 0, the license pay type, so a record whose type is never set counts as a license
	 * record.
	 */
	private int payType;
	private String licenseKey;
	private String orderId;
	private String productId;
	private String packageName;
	private String email;
	private String signature;
	private String receipt;
	private String developerPayload;
	private String purchaseData;
	private String transactionId;
	private String purchaseState;
	/**
	 * Kept as a string; the store flow converts the purchase quantity with String.valueOf, so 1
	 * becomes "1".
	 */
	private String quantity;
	/**
	 * Stays 0 until a sender sets it, so a record dropped because the device was offline keeps 0.
	 */
	private int status;
	/**
	 * The store flow also sets this token, along with productId, orderId and purchaseDate.
	 */
	private String inAppToken;
	/**
	 * The purchase time converted with String.valueOf, so a time of 1500 becomes "1500".
	 */
	private String purchaseDate;
	/**
	 * The constructor does not touch it, so it starts at Java's default of 0.
	 */
	private int timeoutSeconds;

	/**
	 * Resets the listed fields to 0 or null. inAppToken, purchaseDate and timeoutSeconds keep
	 * Java's defaults, null and 0, which gives the same result.
	 */
	public PurchaseRecord() {
		this.payType = 0;
		this.licenseKey = null;
		this.orderId = null;
		this.productId = null;
		this.packageName = null;
		this.email = null;
		this.signature = null;
		this.receipt = null;
		this.developerPayload = null;
		this.purchaseData = null;
		this.transactionId = null;
		this.purchaseState = null;
		this.quantity = null;
		this.status = 0;
	}

	public int getPayType() {
		return this.payType;
	}

	/**
	 * No range check is made; any int is stored.
	 */
	public void setPayType(int payType) {
		this.payType = payType;
	}

	/**
	 * Receives the hyphen-joined key from the license screen.
	 */
	public void setLicenseKey(String key) {
		this.licenseKey = key;
	}

	public String getLicenseKey() {
		return this.licenseKey;
	}

	public void setProductId(String id) {
		this.productId = id;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getProductId() {
		return this.productId;
	}

	public void setOrderId(String id) {
		this.orderId = id;
	}

	public String getOrderId() {
		return this.orderId;
	}

	public void setPackageName(String name) {
		this.packageName = name;
	}

	public String getPackageName() {
		return this.packageName;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getEmail() {
		return this.email;
	}

	public void setSignature(String sig) {
		this.signature = sig;
	}

	public String getSignature() {
		return this.signature;
	}

	public void setReceipt(String receipt) {
		this.receipt = receipt;
	}

	public String getReceipt() {
		return this.receipt;
	}

	public void setDeveloperPayload(String payload) {
		this.developerPayload = payload;
	}

	public String getDeveloperPayload() {
		return this.developerPayload;
	}

	public void setPurchaseData(String purchaseData) {
		this.purchaseData = purchaseData;
	}

	public String getPurchaseData() {
		return this.purchaseData;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public String getTransactionId() {
		return this.transactionId;
	}

	public void setPurchaseState(String purchaseState) {
		this.purchaseState = purchaseState;
	}

	public String getPurchaseState() {
		return this.purchaseState;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public int getStatus() {
		return this.status;
	}

	public String getQuantity() {
		return this.quantity;
	}

	public void setInAppToken(String token) {
		this.inAppToken = token;
	}

	public String getInAppToken() {
		return this.inAppToken;
	}

	public void setPurchaseDate(String date) {
		this.purchaseDate = date;
	}

	public String getPurchaseDate() {
		return this.purchaseDate;
	}

	public void setTimeoutSeconds(int seconds) {
		this.timeoutSeconds = seconds;
	}

	public int getTimeoutSeconds() {
		return this.timeoutSeconds;
	}
}
