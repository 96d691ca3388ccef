package com.telsarix.mobilecommon.InappbillingGoogle;

/*********************************************************************************
 * 명칭              : IabListener.java
 * 설명              : Inapp Billing을 처리하기 위한 Activity와 연동을 위하여 만들어진 Interface
 * 유의사항          :
 *********************************************************************************/
public interface IabListener {
	public void onPurchased(Purchase purchase);
	public void onConsumed(Purchase purchase);
	public void onSetupFinished();
	public void onInventory(Inventory inventory);
	public void onError(int errorCode, String message);
}
