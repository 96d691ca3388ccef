package com.telsarix.mobilecommon.InappbillingGoogle;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.List;
import java.util.Stack;

/*********************************************************************************
 * 명칭              : Iab.java
 * 설명              : Inapp Billing 해당 library 제공 클래스 (Singleton)
 * 유의사항          :
 *********************************************************************************/
public class Iab {
	private static Iab instance;
	IabHelper helper;
	IabListener listener;

	private Context context;
	private Stack<IabListener> listenerStack;
	private String developerPayload;
	
	public static final int RESULT_USER_CANCELED_LIKE = 10001;
	public static final int RESULT_ERROR_LIKE = -1001;
	public static final int RESULT_CONSUME_ERROR_LIKE = -1002;
    public static final int RESULT_SUBS_ERROR_LIKE = -1003;

	private Iab() {}

	/***********************************************************************************
	 * 명칭 : getInstance
	 * 기능 : Iab library를 생성한다.
	 * 설명 : Iab library 제공 Instance 생성
	 * 파라거리터 : 없음
	 ***********************************************************************************/
	public static Iab getInstance() {
		if (instance == null) {
			instance = new Iab();
			instance.listenerStack = new Stack<IabListener>();
		}
		return instance;
	}

	/***********************************************************************************
	 * 명칭 : isDebuggable
	 * 기능 : Debug Activation 여부를 리턴한다.
	 * 설명 : Android flag가 DEBUGGABLE 이면 true
	 * 파라거리터 : Context
	 ***********************************************************************************/
	private boolean isDebuggable(Context ctx) {
		return (0 != (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
	}

	/***********************************************************************************
	 * 명칭 : verifyPurchase
	 * 기능 : 구매 정보의 payload와 등록된 payload가 같으면 참을 리턴한다.
	 * 설명 : 구매 정보의 payload와 등록된 payload가 같으면 참을 리턴
	 * 파라거리터 : Purchase
	 ***********************************************************************************/
	private boolean verifyPurchase(Purchase purchase) {
		boolean result;
		String receivedPayload;

		receivedPayload = purchase.getDeveloperPayload();
		try {
			result = developerPayload.equals(receivedPayload);
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	/***********************************************************************************
	 * 명칭 : setup
	 * 기능 : Listener TOP으로 올리고 Listener를 등록하고 Iab를 초기화 한다.
	 * 설명 : Listener를 Stack의 가장 위에 올리고 Iab를 초기화 한다.
	 * 파라거리터 : Context context, IabListener listener, String developerPayload, String base64EncodedPublicKey
	 ***********************************************************************************/
	public void setup(Context context, IabListener listener, String developerPayload, String base64EncodedPublicKey) {
		// listener 등록
		if (!listenerStack.contains(listener)) {
			this.listenerStack.push(listener);
		} else {
			this.listenerStack.remove(listener);
			this.listenerStack.push(listener);
		}
		this.listener = listener;
		
		this.developerPayload = developerPayload;
		
		if (context == null) {
			return;
		}

		if (listener == null) {
			return;
		}

		this.context = context;

		if (helper == null) {
			helper = new IabHelper(context, base64EncodedPublicKey);
			try {
				helper.enableDebugLogging(isDebuggable(context));
				helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
					@Override
					public void onIabSetupFinished(IabResult result) {
						if (!result.isSuccess()) {
							Iab.this.listener.onError(result.response, "Problem setting up in-app billing: " + result);
							return;
						}
						Iab.this.listener.onSetupFinished();
					}
				});
			} catch (Exception e) {
				this.listener.onError(RESULT_ERROR_LIKE, "Problem setting up in-app billing: IAB Dispose");
			}
		}
	}

	/***********************************************************************************
	 * 명칭 : consume
	 * 기능 : 비동기 형식으로 아이템을 consume 한다.
	 * 설명 : consume시 consumeListener 이용
	 * 파라거리터 : Purchase
	 ***********************************************************************************/
	public void consume(Purchase purchase) {
		if (helper == null) {
			listener.onError(RESULT_ERROR_LIKE, "Problem setting up in-app billing: IAB Dispose");
			return;
		}

		try {
			helper.consumeAsync(purchase, consumeListener);
		} catch (Exception e) {
			listener.onError(RESULT_CONSUME_ERROR_LIKE, "Consume Async Error");
		}
	}

	/***********************************************************************************
	 * 명칭 : purchaseInApp
	 * 기능 : 아이템을 살 수 있도록 결제 화면을 Google play Store에서 보여준다
	 * 설명 : 결재 시도 purchaseListener 이용
	 * 파라거리터 : String 
	 ***********************************************************************************/
	public void purchaseInApp(String skuWork) {
		if (helper == null) {
			listener.onError(RESULT_ERROR_LIKE, "Problem setting up in-app billing: IAB Dispose");
			return;
		}

		try {
			helper.endAsyncOperation();
			helper.launchPurchaseFlow((Activity) context, skuWork, "inapp", 10001, purchaseListener, developerPayload);
		} catch (Exception e) {
			listener.onError(RESULT_CONSUME_ERROR_LIKE, e.toString());
		}
	}
	
	/***********************************************************************************
	 * 명칭 : queryInventory
	 * 기능 : 아이템을 가져온다.
	 * 설명 : 아이템을 가져오면 queryInventoryListener를 Listener를 통해 전달
	 * 파라거리터 : List<String>
	 ***********************************************************************************/
	public void queryInventory(List<String> sku) {
		if (helper == null) {
			listener.onError(RESULT_ERROR_LIKE, "Problem setting up in-app billing: IAB Dispose");
			return;
		}

		try {
			helper.queryInventoryAsync(true, sku, queryInventoryListener);
		} catch (Exception e) {
			listener.onError(RESULT_CONSUME_ERROR_LIKE, e.toString());
		}
	}
	
	/***********************************************************************************
	 * 명칭 : dispose
	 * 기능 : Stack에 등록된 위 Listener를 삭제하고 현재 Listener를 등록한다.
	 * 설명 : 남은 Listener가 없으면 Iab를 Dispose한다.
	 * 파라거리터 : 없음
	 ***********************************************************************************/
	public void dispose() {
		try {
			if (listenerStack != null) {
				listenerStack.pop();
			}

			synchronized (this) {
				if (helper != null) {
					if (listenerStack.size() == 0) {
						helper.dispose();
						helper = null;
					} else {
						listener = listenerStack.lastElement();
					}
				}
			}
		} catch (Exception e) {
			listener.onError(RESULT_ERROR_LIKE, e.toString());
		}
	}
	
	/***********************************************************************************
     * 명칭 : purchaseSubscription
     * 기능 : 아이템을 살 수 있도록 결제 화면을 Google play Store에서 보여준다
     * 설명 : 결재 시도 purchaseListener 이용
     * 파라거리터 : String 
     ***********************************************************************************/
    public void purchaseSubscription(String skuWork) {
        if (helper == null) {
            listener.onError(RESULT_ERROR_LIKE, "Problem setting up in-app billing: IAB Dispose");
            return;
        }

        try {
            helper.endAsyncOperation();
            helper.launchPurchaseFlow((Activity) context, skuWork, "subs", 10001, purchaseListener, developerPayload);
        } catch (Exception e) {
            listener.onError(RESULT_SUBS_ERROR_LIKE, e.toString());
        }
    }
    
    // 전체 아이템 조회, 결과는 queryInventoryListener로 전달
    public void queryAllInventory() {
        if (helper == null) {
            listener.onError(RESULT_ERROR_LIKE, "Problem setting up in-app billing: IAB Dispose");
            return;
        }

        try {
            helper.queryInventoryAsync(queryInventoryListener);
        } catch (Exception e) {
            listener.onError(RESULT_CONSUME_ERROR_LIKE, e.toString());
        }
    }
	
	private IabHelper.QueryInventoryFinishedListener queryInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			if (result.isFailure()) {
				listener.onError(result.response, "Failed to query inventory: " + result);
			}else {
				listener.onInventory(inventory);
			}
		}
	};

	private IabHelper.OnConsumeFinishedListener consumeListener = new IabHelper.OnConsumeFinishedListener() {
		@Override
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			if (result.isFailure()) {
				listener.onError(result.response, "Error consuming: " + result);
			} else {
				listener.onConsumed(purchase);
			}
		}
	};
	
	private IabHelper.OnIabPurchaseFinishedListener purchaseListener = new IabHelper.OnIabPurchaseFinishedListener() {
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			if (helper == null) {
				return;
			}

			if (result.isFailure()) {
				listener.onError(result.response, "Error purchasing: " + result);
			} else if (!verifyPurchase(purchase)) {
				listener.onError(result.response, "Error purchasing. Authenticity verification failed.");
			} else {
				listener.onPurchased(purchase);
			}
		}
	};
    
    public IabHelper getHelper() {
        return helper;
    }
    
}
