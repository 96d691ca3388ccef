/*
 * Keeps a small state machine around the store's billing service. startSetup binds, and once the
 * service answers it sets service and setupDone. Each later operation checks disposed and
 * setupDone, then takes the single async slot guarded by asyncLock. A purchase saves its request
 * code and listener so that handleActivityResult can finish it, while inventory queries and
 * consumption run on their own threads and post results to the main looper through mainHandler.
 * Every store reply is read through getResponseCode, and purchase data passes through verify
 * before it becomes a Purchase. dispose unbinds and clears the references, after which the
 * operations that call checkNotDisposed throw IllegalStateException.
 */
package com.telsarix.mobilecommon.InappbillingGoogle;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/*********************************************************************************
 * 명칭              : IabHelper.java
 * 설명              : Google Play 스토어의 in-app billing 서비스(API 3)와 통신하는 클래스
 * 유의사항          : startSetup이 성공한 뒤에만 조회/구매/소비를 할 수 있고, 비동기 작업은 한 번에 하나만 진행된다.
 *                     스토어가 준 구매 정보는 공개키로 서명을 검증한 것만 Purchase로 만든다.
 *********************************************************************************/
public class IabHelper {
	private static final String TAG = "IabHelper";

	static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
	static final String STORE_PACKAGE = "com.android.vending";
	/**
	 * Passed to every service call; setup needs in-app support at this version.
	 */
	private static final int API_VERSION = 3;

	public static final String ITEM_TYPE_INAPP = "inapp";
	public static final String ITEM_TYPE_SUBS = "subs";

	// response codes of the store
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

	// response codes of this helper
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
	public static final int IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE = -1007;
	public static final int IABHELPER_INVALID_CONSUMPTION = -1008;

	private static final String RESPONSE_CODE = "RESPONSE_CODE";
	private static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
	private static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	private static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
	private static final String RESPONSE_INAPP_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
	private static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	private static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
	/**
	 * Present and non-empty when getPurchases has more pages; queryPurchases keeps asking until it
	 * is missing or empty.
	 */
	private static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
	private static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";
	private static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	/**
	 * Application context, so the binding isn't tied to the activity that created the helper;
	 * dispose sets it to null.
	 */
	private Context context;
	private final String packageName;
	private final String publicKey;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private boolean debugLog;

	/**
	 * volatile because the connection callbacks and the worker threads read and write these fields
	 * from different threads.
	 */
	private volatile IInAppBillingService service;
	private ServiceConnection serviceConn;
	private volatile boolean setupDone;
	private volatile boolean disposed;
	/**
	 * Set during setup; it decides whether subscriptions can be bought and whether they are
	 * queried.
	 */
	private boolean subscriptionsSupported;

	private final Object asyncLock = new Object();
	private boolean asyncInProgress;
	/**
	 * Name of the operation holding the slot, used only in the message of a refused start.
	 */
	private String asyncOperation = "";

	// the purchase flow waiting for its activity result
	private int requestCode;
	private String purchasingItemType;
	/**
	 * Non-null only while a purchase flow waits for its activity result; handleActivityResult and
	 * dispose clear it.
	 */
	private OnIabPurchaseFinishedListener purchaseListener;

	/**
	 * @param base64PublicKey the app's licence key from the store (Base64 X.509), used to verify
	 *                        every purchase the store reports
	 */
	public IabHelper(Context ctx, String base64PublicKey) {
		context = ctx.getApplicationContext();
		packageName = context.getPackageName();
		publicKey = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		debugLog = enable;
	}

	/**
	 * Binds to the store's billing service and checks that it supports in-app items. The listener
	 * hears of success, or of failure when there is no store to bind to.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		checkNotDisposed();
		// serviceConn is set before binding, so a second call throws even while the first bind is
		// still pending.
		if (setupDone || serviceConn != null) {
			throw new IllegalStateException("IAB helper is already set up.");
		}
		serviceConn = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				// A connection that arrives after dispose is ignored, and the listener is not
				// called.
				if (disposed) {
					return;
				}
				IInAppBillingService connected = IInAppBillingService.Stub.asInterface(binder);
				if (connected == null) {
					listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
							"Billing service unavailable on device."));
					return;
				}
				try {
					// Setup fails unless in-app items are supported; the store's non-OK code goes
					// to the listener unchanged.
					int response = connected.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_INAPP);
					if (response != BILLING_RESPONSE_RESULT_OK) {
						listener.onIabSetupFinished(new IabResult(response,
								"Error checking for billing v3 support."));
						return;
					}
					// Missing subscription support doesn't fail setup; it only turns off
					// subscription purchases and queries.
					subscriptionsSupported = connected.isBillingSupported(API_VERSION, packageName,
							ITEM_TYPE_SUBS) == BILLING_RESPONSE_RESULT_OK;
				} catch (RemoteException e) {
					listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION,
							"RemoteException while setting up in-app billing."));
					return;
				}
				// service and setupDone are set only after both checks pass, so after a failed
				// setup checkSetupDone keeps throwing.
				service = connected;
				setupDone = true;
				logDebug("Setup successful, subscriptions " + (subscriptionsSupported ? "" : "not ") + "supported.");
				listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				// After this, new calls fail in checkSetupDone, and calls already running get a
				// RemoteException from connectedService.
				service = null;
				setupDone = false;
			}
		};

		// Setting the package limits the bind to the store app.
		Intent intent = new Intent(BIND_ACTION);
		intent.setPackage(STORE_PACKAGE);
		// bindService returns false when nothing in the store package answers the action; the
		// listener then hears of the failure at once.
		if (!context.bindService(intent, serviceConn, Context.BIND_AUTO_CREATE)) {
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service unavailable on device."));
		}
	}

	/** Unbinds from the store. The helper can't be used afterwards. */
	public void dispose() {
		// Cleared first, so operations that check setupDone stop straight away.
		setupDone = false;
		if (serviceConn != null && context != null) {
			// unbindService throws IllegalArgumentException for a connection that was never
			// registered, e.g. after bindService returned false.
			try {
				context.unbindService(serviceConn);
			} catch (IllegalArgumentException e) {
				// never bound
			}
		}
		// With purchaseListener nulled below, a later handleActivityResult returns false.
		disposed = true;
		context = null;
		serviceConn = null;
		service = null;
		purchaseListener = null;
	}

	/**
	 * Asks the store to sell sku (of itemType "inapp" or "subs"). On the store's buy screen the
	 * result comes back through handleActivityResult with requestCode; a refusal is reported to the
	 * listener at once.
	 */
	public void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		checkNotDisposed();
		checkSetupDone("launchPurchaseFlow");
		// The slot is taken before any early return. Each failure path below frees it with
		// endAsyncOperation, but a launched flow keeps it until handleActivityResult.
		startAsyncOperation("launchPurchaseFlow");

		if (ITEM_TYPE_SUBS.equals(itemType) && !subscriptionsSupported) {
			endAsyncOperation();
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE,
					"Subscriptions are not available."), null);
			return;
		}

		IabResult failure;
		try {
			Bundle buyIntentBundle = connectedService().getBuyIntent(API_VERSION, packageName, sku,
					itemType, extraData);
			int response = getResponseCode(buyIntentBundle);
			// The buy intent is read only on OK; a missing one becomes IABHELPER_BAD_RESPONSE.
			PendingIntent pendingIntent = response == BILLING_RESPONSE_RESULT_OK
					? (PendingIntent) buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT) : null;
			if (response != BILLING_RESPONSE_RESULT_OK) {
				failure = new IabResult(response, "Unable to buy item");
			} else if (pendingIntent == null) {
				failure = new IabResult(IABHELPER_BAD_RESPONSE, "No buy intent from the store");
			} else {
				// Saved before launching, so that handleActivityResult can match the request code
				// and build the Purchase with the right item type.
				this.requestCode = requestCode;
				this.purchaseListener = listener;
				this.purchasingItemType = itemType;
				act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode,
						new Intent(), 0, 0, 0);
				// Returns with the async slot still held.
				return;
			}
		} catch (IntentSender.SendIntentException e) {
			failure = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
		} catch (RemoteException e) {
			failure = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow");
		}
		// Clears the listener so that handleActivityResult won't answer, frees the slot, and
		// reports the failure with a null purchase.
		this.purchaseListener = null;
		endAsyncOperation();
		logDebug("Purchase of " + sku + " failed: " + failure);
		listener.onIabPurchaseFinished(failure, null);
	}

	/**
	 * Passes an activity result to a purchase flow that waits for it. Returns false when the result
	 * is not the awaited one (another request code, or no purchase flow pending).
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// A different request code leaves the pending flow and its slot as they are.
		if (requestCode != this.requestCode || purchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = purchaseListener;
		// The listener is cleared and the slot freed before any callback, so the listener may
		// start a new operation and a repeated result is ignored.
		purchaseListener = null;
		endAsyncOperation();

		// With no intent there is no response code to read, so this counts as a bad response.
		if (data == null) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
			return true;
		}
		// Null extras give IABHELPER_BAD_RESPONSE through getResponseCode, while extras without a
		// code count as OK.
		int response = getResponseCode(data.getExtras());
		// RESULT_OK with an OK code leads to verify and then parsing; RESULT_OK with another code
		// reports that code; RESULT_CANCELED means the user cancelled; any other result code is
		// unknown.
		if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
			String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
			String signature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
			// A purchase that fails verification is never handed to the listener.
			if (!verify(purchaseData, signature)) {
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED,
						"Signature verification failed."), null);
				return true;
			}
			// If purchaseData can't be parsed as JSON, the listener gets IABHELPER_BAD_RESPONSE
			// instead of a Purchase.
			try {
				listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"),
						new Purchase(purchasingItemType, purchaseData));
			} catch (JSONException e) {
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE,
						"Failed to parse purchase data."), null);
			}
		} else if (resultCode == Activity.RESULT_OK) {
			listener.onIabPurchaseFinished(new IabResult(response, "Problem purchasing item."), null);
		} else if (resultCode == Activity.RESULT_CANCELED) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
		} else {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE,
					"Unknown purchase response."), null);
		}
		return true;
	}

	/** Same as queryInventoryAsync(true, null, listener): details of the owned items only. */
	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		queryInventoryAsync(true, null, listener);
	}

	/**
	 * Reads, on a worker thread, what the store says is owned (in-app items, and subscriptions if
	 * supported) and, when querySkuDetails is set, the listing details of those items and of
	 * moreSkus. The listener runs on the main thread. Owned items whose signature does not verify
	 * are left out and the result is IABHELPER_VERIFICATION_FAILED.
	 */
	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
			final QueryInventoryFinishedListener listener) {
		checkNotDisposed();
		checkSetupDone("queryInventory");
		startAsyncOperation("refresh inventory");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Starts as success and is replaced by the IabException's result; in that case
				// inventory stays null.
				IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
				Inventory inventory = null;
				try {
					inventory = queryInventory(querySkuDetails, moreSkus);
				} catch (IabException e) {
					result = e.getResult();
				}
				// The slot is freed on the worker thread before the result is posted, so the
				// listener can start another operation.
				endAsyncOperation();
				final IabResult finalResult = result;
				final Inventory finalInventory = inventory;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// A result that arrives after dispose is dropped without calling the
						// listener.
						if (!disposed) {
							listener.onQueryInventoryFinished(finalResult, finalInventory);
						}
					}
				});
			}
		}, "IabHelper-inventory").start();
	}

	/** Consumes an owned in-app item on a worker thread; the listener runs on the main thread. */
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		checkNotDisposed();
		checkSetupDone("consume");
		startAsyncOperation("consume");
		new Thread(new Runnable() {
			@Override
			public void run() {
				IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK,
						"Successful consume of sku " + purchase.getSku());
				try {
					consume(purchase);
				} catch (IabException e) {
					result = e.getResult();
				}
				endAsyncOperation();
				final IabResult finalResult = result;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (!disposed) {
							listener.onConsumeFinished(purchase, finalResult);
						}
					}
				});
			}
		}, "IabHelper-consume").start();
	}

	/** Ends the running asynchronous operation, so that another one may start. */
	public void endAsyncOperation() {
		synchronized (asyncLock) {
			asyncInProgress = false;
			asyncOperation = "";
		}
	}

	private void startAsyncOperation(String operation) {
		synchronized (asyncLock) {
			// A second start throws instead of waiting in a queue.
			if (asyncInProgress) {
				throw new IllegalStateException("Can't start async operation (" + operation
						+ ") because another async operation (" + asyncOperation + ") is in progress.");
			}
			asyncInProgress = true;
			asyncOperation = operation;
		}
	}

	private void checkNotDisposed() {
		if (disposed) {
			throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
		}
	}

	private void checkSetupDone(String operation) {
		if (!setupDone) {
			throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
		}
	}

	private Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws IabException {
		Inventory inventory = new Inventory();
		List<String> types = new ArrayList<String>();
		types.add(ITEM_TYPE_INAPP);
		if (subscriptionsSupported) {
			types.add(ITEM_TYPE_SUBS);
		}
		boolean verificationFailed = false;
		try {
			// For each type, owned items come first, then details, so querySkuDetails can include
			// the owned ids of that type.
			for (String type : types) {
				int response = queryPurchases(inventory, type);
				// A verification failure doesn't stop the loop; the remaining types are still
				// queried, and the error is raised only at the end.
				if (response == IABHELPER_VERIFICATION_FAILED) {
					verificationFailed = true;
				} else if (response != BILLING_RESPONSE_RESULT_OK) {
					throw new IabException(response, "Error refreshing inventory (querying owned items).");
				}
				if (querySkuDetails) {
					response = querySkuDetails(inventory, type, moreSkus);
					if (response != BILLING_RESPONSE_RESULT_OK) {
						throw new IabException(response, "Error refreshing inventory (querying prices of items).");
					}
				}
			}
		} catch (RemoteException e) {
			throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.", e);
		} catch (JSONException e) {
			throw new IabException(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.", e);
		}
		// Because this throws, queryInventoryAsync passes a null inventory together with
		// IABHELPER_VERIFICATION_FAILED.
		if (verificationFailed) {
			throw new IabException(IABHELPER_VERIFICATION_FAILED, "Signature verification failed for an owned item.");
		}
		return inventory;
	}

	private int queryPurchases(Inventory inventory, String type) throws RemoteException, JSONException {
		boolean verificationFailed = false;
		String continuationToken = null;
		// Pages through the owned items, passing each page's token to the next call, starting with
		// null.
		do {
			// Read again for every page, so a disconnect part-way through throws RemoteException.
			IInAppBillingService s = connectedService();
			Bundle owned = s.getPurchases(API_VERSION, packageName, type, continuationToken);
			int response = getResponseCode(owned);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				return response;
			}
			ArrayList<String> skus = owned.getStringArrayList(RESPONSE_INAPP_ITEM_LIST);
			ArrayList<String> purchaseData = owned.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
			ArrayList<String> signatures = owned.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
			// The lists must be present, and the data and signatures must pair one to one.
			if (skus == null || purchaseData == null || signatures == null
					|| purchaseData.size() != signatures.size()) {
				return IABHELPER_BAD_RESPONSE;
			}
			for (int i = 0; i < purchaseData.size(); i++) {
				// Each item is verified on its own: a bad one is skipped and flagged, and the
				// others are still added.
				if (verify(purchaseData.get(i), signatures.get(i))) {
					inventory.addPurchase(new Purchase(type, purchaseData.get(i)));
				} else {
					logDebug("Purchase signature verification FAILED for an owned " + type + " item.");
					verificationFailed = true;
				}
			}
			continuationToken = owned.getString(INAPP_CONTINUATION_TOKEN);
		} while (continuationToken != null && continuationToken.length() > 0);
		return verificationFailed ? IABHELPER_VERIFICATION_FAILED : BILLING_RESPONSE_RESULT_OK;
	}

	private int querySkuDetails(Inventory inventory, String type, List<String> moreSkus)
			throws RemoteException, JSONException {
		// Starts from the owned ids of this type and appends moreSkus without duplicates, e.g.
		// owned [a] with moreSkus [a, b] asks for [a, b].
		ArrayList<String> skus = new ArrayList<String>(inventory.getPurchaseIdsByType(type));
		if (moreSkus != null) {
			for (String sku : moreSkus) {
				if (!skus.contains(sku)) {
					skus.add(sku);
				}
			}
		}
		// With nothing to ask for, this returns OK without calling the service.
		if (skus.isEmpty()) {
			return BILLING_RESPONSE_RESULT_OK;
		}
		Bundle query = new Bundle();
		query.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST, skus);
		Bundle details = connectedService().getSkuDetails(API_VERSION, packageName, type, query);
		// A reply without a details list is an error even when its code is OK, in which case
		// IABHELPER_BAD_RESPONSE is used.
		if (!details.containsKey(RESPONSE_GET_SKU_DETAILS_LIST)) {
			int response = getResponseCode(details);
			return response != BILLING_RESPONSE_RESULT_OK ? response : IABHELPER_BAD_RESPONSE;
		}
		for (String json : details.getStringArrayList(RESPONSE_GET_SKU_DETAILS_LIST)) {
			inventory.addSkuDetails(new SkuDetails(type, json));
		}
		return BILLING_RESPONSE_RESULT_OK;
	}

	private void consume(Purchase purchase) throws IabException {
		// Only in-app items can be consumed; subscriptions are refused before the store is asked.
		if (!ITEM_TYPE_INAPP.equals(purchase.getItemType())) {
			throw new IabException(IABHELPER_INVALID_CONSUMPTION,
					"Items of type '" + purchase.getItemType() + "' can't be consumed.");
		}
		// Consuming needs the purchase token, so a null or empty token fails before the store is
		// called.
		String token = purchase.getToken();
		if (token == null || token.length() == 0) {
			throw new IabException(IABHELPER_INVALID_CONSUMPTION,
					"PurchaseInfo is missing token for sku: " + purchase.getSku());
		}
		try {
			int response = connectedService().consumePurchase(API_VERSION, packageName, token);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				throw new IabException(response, "Error consuming sku " + purchase.getSku());
			}
		} catch (RemoteException e) {
			throw new IabException(IABHELPER_REMOTE_EXCEPTION,
					"Remote exception while consuming. PurchaseInfo: " + purchase.getSku(), e);
		}
	}

	/** The bound service; a RemoteException once the store went away or the helper was disposed. */
	private IInAppBillingService connectedService() throws RemoteException {
		// Read once into a local, so a disconnect on another thread can't null it between the
		// check and the call.
		IInAppBillingService s = service;
		if (s == null || disposed) {
			throw new RemoteException("billing service disconnected");
		}
		return s;
	}

	/** True only when the purchase data carries a valid signature made with the app's key. */
	private boolean verify(String purchaseData, String signature) {
		try {
			return Security.verifyPurchaseSignature(publicKey, purchaseData, signature);
		} catch (IllegalArgumentException e) {
			// the app's key is not a valid Base64 X.509 key
			return false;
		}
	}

	/** The store's response code in a bundle; the store leaves it out when it is OK. */
	private int getResponseCode(Bundle bundle) {
		// A null bundle, or a code of any type other than Integer or Long, gives
		// IABHELPER_BAD_RESPONSE.
		Object o = bundle != null ? bundle.get(RESPONSE_CODE) : null;
		if (o == null && bundle != null) {
			return BILLING_RESPONSE_RESULT_OK;
		} else if (o instanceof Integer) {
			return ((Integer) o).intValue();
		} else if (o instanceof Long) {
			// A Long code is narrowed, e.g. 3L becomes 3.
			return (int) ((Long) o).longValue();
		}
		return IABHELPER_BAD_RESPONSE;
	}

	private void logDebug(String msg) {
		if (debugLog) {
			Log.d(TAG, msg);
		}
	}
}
