/*
 * Stand-in for the Google Play Store's in-app billing service (the binder behind
 * com.android.vending.billing.InAppBillingService.BIND, not available): it answers unpaid. Billing
 * is supported, it lists each requested product (its id as title, a price string), nothing is
 * owned, and every purchase is refused with BILLING_UNAVAILABLE (no buy screen). Only a test's own call to grantPurchaseForTest makes it own
 * an item; it holds no key, so such a purchase carries whatever signature the test gives it.
 * Tests hand an instance to bindService through Robolectric's
 * ShadowApplication.setComponentNameAndServiceForBindService.
 */
package com.android.vending.billing;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class InAppBillingStandIn extends IInAppBillingService.Stub {
    private static final int RESULT_OK = 0;
    private static final int RESULT_BILLING_UNAVAILABLE = 3;
    private static final int RESULT_ITEM_NOT_OWNED = 8;

    /** Owned items: {type, purchase data, signature}. */
    private static final List<String[]> owned = new ArrayList<String[]>();

    /** Test-only: the store owns this purchase from now on (until consumed or cleared). */
    public static synchronized void grantPurchaseForTest(String type, String purchaseData,
            String signature) {
        owned.add(new String[] {type, purchaseData, signature});
    }

    /** Test-only: forget every granted purchase. */
    public static synchronized void clearForTest() {
        owned.clear();
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return RESULT_OK;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
        Bundle answer = new Bundle();
        ArrayList<String> details = new ArrayList<String>();
        ArrayList<String> requested = skus == null ? null : skus.getStringArrayList("ITEM_ID_LIST");
        if (requested != null) {
            for (String sku : requested) {
                try {
                    details.add(new JSONObject().put("productId", sku).put("type", type)
                            .put("title", sku).put("price", "$1.00").toString());
                } catch (JSONException e) {
                    // not thrown for string values
                }
            }
        }
        answer.putInt("RESPONSE_CODE", RESULT_OK);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", RESULT_BILLING_UNAVAILABLE);
        return answer;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type,
            String continuationToken) {
        ArrayList<String> skus = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>();
        ArrayList<String> signatures = new ArrayList<String>();
        synchronized (InAppBillingStandIn.class) {
            for (String[] item : owned) {
                if (item[0].equals(type)) {
                    skus.add(field(item[1], "productId"));
                    data.add(item[1]);
                    signatures.add(item[2]);
                }
            }
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", RESULT_OK);
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return answer;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        synchronized (InAppBillingStandIn.class) {
            for (String[] item : owned) {
                if ("inapp".equals(item[0]) && field(item[1], "purchaseToken").equals(purchaseToken)) {
                    owned.remove(item);
                    return RESULT_OK;
                }
            }
        }
        return RESULT_ITEM_NOT_OWNED;
    }

    private static String field(String json, String name) {
        try {
            return new JSONObject(json).optString(name);
        } catch (JSONException e) {
            return "";
        }
    }
}
