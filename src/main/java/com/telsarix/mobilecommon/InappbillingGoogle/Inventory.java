package com.telsarix.mobilecommon.InappbillingGoogle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*********************************************************************************
 * 명칭              : Inventory.java
 * 설명              : 현재 Passing 된 Item에 대한 정보를 담고 이고 있는 클래스
 * 유의사항          :
 *********************************************************************************/

public class Inventory {
	Map<String, SkuDetails> skuDetailsMap = new HashMap<String, SkuDetails>();
	Map<String, Purchase> purchaseMap = new HashMap<String, Purchase>();

	Inventory() {}

	/***********************************************************************************
	 * 명칭 : getSkuDetails
	 * 기능 : Item의 상세 정보를 가져온다.
	 * 설명 : Inventory에 전달된 Item의 상세 정보를 리턴
	 * 파라거리터 : String SKU
	 ***********************************************************************************/
	public SkuDetails getSkuDetails(String sku) {
		return skuDetailsMap.get(sku);
	}

	List<String> getPurchasedSkus() {
		return new ArrayList<String>(purchaseMap.keySet());
	}

	void addPurchase(Purchase purchase) {
		purchaseMap.put(purchase.getSku(), purchase);
	}

	void addSkuDetails(SkuDetails d) {
		skuDetailsMap.put(d.getProductId(), d);
	}

	List<Purchase> getAllPurchases() {
		return new ArrayList<Purchase>(purchaseMap.values());
	}

	/***********************************************************************************
	 * 명칭 : getPurchase
	 * 기능 : 구입한 Item을 가져온다.
	 * 설명 : 구입한 Item의 정보를 리턴
	 * 파라거리터 : String SKU
	 ***********************************************************************************/
	public Purchase getPurchase(String sku) {
		return purchaseMap.get(sku);
	}

	/***********************************************************************************
	 * 명칭 : hasPurchase
	 * 기능 : Item의 구입 여부를 판단
	 * 설명 : 구입했으면 true, 구입하지 않았으면 false 리턴
	 * 파라거리터 : String SKU
	 ***********************************************************************************/
	public boolean hasPurchase(String sku) {
		return purchaseMap.containsKey(sku);
	}

	/***********************************************************************************
	 * 명칭 : hasSkuDetails
	 * 기능 : Item의 상세 정보의 여부를 판단
	 * 설명 : 상세 정보가 있으면 true, 없으면 false 리턴
	 * 파라거리터 : String SKU
	 ***********************************************************************************/
	public boolean hasSkuDetails(String sku) {
		return skuDetailsMap.containsKey(sku);
	}

	public void removePurchase(String sku) {
		if (purchaseMap.containsKey(sku)) {
			purchaseMap.remove(sku);
		}
	}

	List<String> getPurchaseIdsByType(String type) {
		List<String> skus = new ArrayList<String>();

		for (Purchase p : purchaseMap.values()) {
			if (p.getItemType().equals(type)) {
				skus.add(p.getSku());
			}
		}

		return skus;
	}
}
