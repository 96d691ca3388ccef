/*
 * Consumes each purchase through the helper on whatever thread runs this task, collecting one
 * result per purchase in list order, then ends the helper's async operation and posts callbacks to
 * the handler. A successful consume adds a result with code 0, and a thrown IabException adds that
 * exception's result instead, so the result list stays aligned index by index with the purchase
 * list. Each callback is posted only when the helper is not marked disposed and its listener is
 * non-null.
 */
package com.telsarix.v3mobilesecurity.billing;

import com.telsarix.mobilecommon.InappbillingGoogle.IabException;
import com.telsarix.mobilecommon.InappbillingGoogle.IabHelper;
import com.telsarix.mobilecommon.InappbillingGoogle.IabResult;
import com.telsarix.mobilecommon.InappbillingGoogle.Purchase;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

class ConsumeTask implements Runnable {

	final IabHelper inventory;
	
	final List purchases;
	
	final OnPurchaseConsumedListener consumeListener;
	
	final Handler handler;
	
	final OnConsumeFinishedListener listener;
	
	ConsumeTask(IabHelper inventory, List purchases,
			OnPurchaseConsumedListener consumeListener, Handler handler,
			OnConsumeFinishedListener listener) {
		super();
		this.inventory = inventory;
		this.purchases = purchases;
		this.consumeListener = consumeListener;
		this.handler = handler;
		this.listener = listener;
	}



	@Override
	public void run() {
		final List<IabResult> result = new ArrayList<IabResult>();
		for(final Object o : purchases) {
			try {
				// Elements of the raw list must be Purchase objects; any other type throws
				// ClassCastException, which this catch does not handle.
				final Purchase purchase = (Purchase)o;
				inventory.consume(purchase);
				// Response code 0 reports a successful consume.
				result.add(new IabResult(0, "Successful consume of sku " + purchase.getSku()));
			} catch (IabException ex) {
				result.add(ex.getResult());
			}
		}
		// endAsyncOperation runs once after the loop, even when every consume failed.
		inventory.endAsyncOperation();
		
		if (!inventory.disposed && consumeListener != null) {
			handler.post(new ConsumeCallbackTask(this, result));
		}
		
		if (!inventory.disposed && listener != null) {
			handler.post(new ConsumeListenerTask(this, result));
		}
	}

}
