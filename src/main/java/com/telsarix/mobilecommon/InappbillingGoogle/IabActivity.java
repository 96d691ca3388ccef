/*
 * Abstract activity that registers itself with the shared Iab singleton as both its Context and
 * its IabListener, and forwards each listener callback to an abstract handle method for the
 * subclass. setupBilling must run before consume, purchaseInApp, queryInventory,
 * purchaseSubscription or queryAllInventory, because those use the billing field directly.
 * disposeBilling pops the top listener from Iab. onActivityResult offers purchase-flow results to
 * the helper first.
 */
package com.telsarix.mobilecommon.InappbillingGoogle;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import java.util.List;

/*********************************************************************************
 * 명칭              : IabActivity.java
 * 설명              : Inapp Billing을 위해서 Activity에서 필요한 기능들 담고 있는 클래스
 * 유의사항          : Activity
 *********************************************************************************/
public abstract class IabActivity extends AppCompatActivity implements IabListener {

	/**
	 * Set only by setupBilling and null until then.
	 */
	private Iab billing;

	@Override
	public void onPurchased(Purchase purchase) {
		handlePurchased(purchase);
	}

	@Override
	public void onConsumed(Purchase purchase) {
		handleConsumed(purchase);
	}

	@Override
	public void onSetupFinished() {
		handleSetupFinished();
	}

	/**
	 * Does nothing if setupBilling never ran; otherwise Iab pops its top listener and disposes its
	 * helper once no listeners remain.
	 */
	protected void disposeBilling() {
		if (billing != null) {
			billing.dispose();
		}
	}
	
	protected void consume(Purchase purchase) {
		billing.consume(purchase);
	}

	protected void purchaseInApp(String sku) {
		billing.purchaseInApp(sku);
	}

	protected void queryInventory(List<String> sku) {
		billing.queryInventory(sku);
	}
    
    protected void purchaseSubscription(String sku) {
        billing.purchaseSubscription(sku);
    }
    
    protected void queryAllInventory() {
        billing.queryAllInventory();
    }
	
	@Override
	public void onInventory(Inventory inventory) {
		handleInventory(inventory);
	}
	
	@Override
	public void onError(int errorCode, String message) {
		handleError(errorCode, message);
	}

	protected void setupBilling(String devPayload, String base64EncryptKey) {
		billing = Iab.getInstance();
		billing.setup(this, this, devPayload, base64EncryptKey);
	}

	protected abstract void handlePurchased(Purchase purchase);

	protected abstract void handleConsumed(Purchase purchase);

	protected abstract void handleSetupFinished();

	protected abstract void handleInventory(Inventory inventory);
    
    protected abstract void handleError(int errorCode, String message);

    /**
     * Results reach super only when a helper exists and reports that it did not handle them; with
     * no billing set up, no helper, or an exception, super is never called.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if(billing != null){
            try{
                if (billing.getHelper() == null || billing.getHelper().handleActivityResult(requestCode, resultCode, data)) {
                    // no helper, or the result was handled by in-app billing
                } else {
                    super.onActivityResult(requestCode, resultCode, data);
                }
            }catch(Exception e){
                
            }
        }

    }
}
