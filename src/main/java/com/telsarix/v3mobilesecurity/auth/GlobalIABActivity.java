/*
 * Runs the in-app subscription screen. On create it checks Google Play services, then starts
 * billing setup with a payload built from the device id and a server URL read from ams.dsr, and
 * shows yearly and monthly prices cached in preferences. Once setup finishes, the configured SKU
 * ids are queried, and the returned prices and ids are cached and redrawn. A button tap buys the
 * selected plan, or first opens an account picker when the device has no Google account. A
 * completed purchase becomes a PurchaseRecord sent to AuthManager, whose result code comes back
 * through a Handler and is shown as a toast.
 */
package com.telsarix.v3mobilesecurity.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Toast;

import com.telsarix.mobilecommon.InappbillingGoogle.IabActivity;
import com.telsarix.mobilecommon.InappbillingGoogle.Inventory;
import com.telsarix.mobilecommon.InappbillingGoogle.Purchase;
import com.telsarix.mobilecommon.UpdateMgmt.auth.ServerResponse;
import com.telsarix.mobilecommon.Util.preference.PreferenceStore;
import com.telsarix.mobilecommon.Util.storage.InternalStorage;
import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.main.CardRepository;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.File;
import java.util.ArrayList;

public class GlobalIABActivity extends IabActivity implements
		View.OnClickListener, AuthListener {

	private static final int NO_ERROR = 0;

	// request codes
	private static final int LICENSE_REQUEST_CODE = 8106;
	private static final int ACCOUNT_PICKER_REQUEST_CODE = 8109;

	// google play services error dialog
	private static final int GOOGLE_PLAY_REQUEST_CODE = 1995;

	private RadioButton yearRadio;
	private RadioButton monthRadio;
	private Button googleButton;

	/**
	 * Created in onCreate on the main thread, so results posted from onStandardAuthResult are
	 * handled on that thread.
	 */
	private Handler handler = null;
	/**
	 * Set only in handleSetupFinished and cleared in disconnectIab; onRestart retries billing
	 * setup while it is false.
	 */
	private boolean iabStarted = false;

	/**
	 * Callback behind handler, so it receives the what 0 messages that carry the server result
	 * code.
	 */
	private Handler.Callback callback = new GlobalIABHandler(this);

	/**
	 * Turns the server result code into a toast. Only 0 and 10 count as success: they set result
	 * 1000, which PremiumInfoActivity forwards before closing, and end this screen. 255, any
	 * unlisted code and the -1 used for an unparsable response all show the same toast.
	 */
	private void handleResultCode(final int resultCode) {
		switch (resultCode) {
		case NO_ERROR:
		case 10:
			showToast(R.string.REGI_ER_TOST_TOAST01);
			setResult(1000);
			finish();
			break;

		case 21:
			showToast(R.string.REGI_ER_TOST_TOAST02);
			break;

		case 255:
			showToast(R.string.REGI_ER_TOST_TOAST04);
			break;

		case 30:
			showToast(R.string.REGI_ER_TOST_TOAST03);
			break;

		case 22:
			showToast(R.string.REGI_ER_TOST_TOAST05);
			break;

		case 20:
			showToast(R.string.REGI_ER_TOST_TOAST07);
			break;

		default:
			showToast(R.string.REGI_ER_TOST_TOAST04);
			break;
		}
	}

	// lets GlobalIABHandler deliver a server result code
	static void deliverResultCode(GlobalIABActivity activity, int resultCode) {
		activity.handleResultCode(resultCode);
	}

	/**
	 * When offline it only shows a toast and nothing is sent. Otherwise the record gets status 20
	 * and goes to a new AuthManager with this activity as listener, so the answer arrives in
	 * onStandardAuthResult.
	 */
	private void sendPurchaseRecord(final PurchaseRecord record) {
		Activity activity = this;
		if (com.telsarix.mobilecommon.Util.DeviceInfo.isNetworkConnected(activity) == false) {
			showToast(R.string.COM_AMS_NET_ERROR);
		} else {
			record.setStatus(20);

			AuthManager manager = new AuthManager(activity);
			manager.setListener(this);
			manager.startAuth(record);
		}
	}

	private void initToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		ActionBar actionbar = getSupportActionBar();
		if (null != actionbar) {
			actionbar.setTitle(R.string.PREM_INFO_MENU_BTN01);
			actionbar.setDisplayHomeAsUpEnabled(true);
		}
	}

	/**
	 * Billing setup starts only when Play services report SUCCESS. For a fixable error the
	 * platform dialog is shown under GOOGLE_PLAY_REQUEST_CODE, and onActivityResult starts setup
	 * if that dialog returns OK. Both callers ignore the return value; iabStarted is what tracks
	 * setup.
	 */
	private boolean checkPlayServices() {
		boolean started;
		Activity activity = this;

		GoogleApiAvailability playService = GoogleApiAvailability.getInstance();
		int resultCode = playService.isGooglePlayServicesAvailable((Context) activity);
		if (ConnectionResult.SUCCESS != resultCode) {
			if (playService.isUserResolvableError(resultCode)) {
				playService.getErrorDialog(activity, resultCode, GOOGLE_PLAY_REQUEST_CODE).show();
			}
			started = false;
		} else {
			super.setupBilling(buildDeveloperPayload(), getIabServerUrl());
			started = true;
		}
		return started;
	}

	private void disconnectIab() {
		try {
			// Cleared before disposing, so a later onRestart sets billing up again; exceptions
			// from disposal are swallowed.
			iabStarted = false;
			super.disposeBilling();
		} catch (Exception e) {
		}
	}

	private void showToast(int resId) {
		Activity activity = this;
		Toast.makeText(activity, resId, Toast.LENGTH_LONG).show();
	}

	/**
	 * The same device always gets the same payload: "PAY", the device id, then a fixed suffix.
	 */
	private String buildDeveloperPayload() {
		Activity activity = this;
		String deviceid = DeviceInfo.getDeviceId(activity);
		return "PAY" + deviceid + "19950315";
	}

	private String getIabServerUrl()
	{
		String url = "";

		Context context = this;

		// make sure the settings file exists before reading it
		File fileAms = new File(this.getFilesDir(), "ams.dsr");
		if(!fileAms.exists())
		{
			InternalStorage.copyAssetWithTimestamp(context, null, "ams.dsr", 0L);
		}

		// readSetting returns null when ams.dsr fails verification or cannot be loaded, so
		// setupBilling can receive a null URL.
		url = AmsSettings.readSetting(context, AmsSettings.IAB_KEY, "01");

		return url;
	}

	/**
	 * Order matters: handleInventory treats entry 0 as the yearly plan and entry 1 as the monthly
	 * one. An empty preference splits into a single empty string.
	 */
	private String[] getSkuIds() {
		String[] arrSkuId;
		String skuIdList;
		PreferenceStore preferenceStore;

		preferenceStore = new PreferenceStore(this);
		skuIdList = preferenceStore.getString("skuid", "telsarix_v3mobilesecurity_1y,telsarix_v3mobilesecurity_1m");
		arrSkuId = skuIdList.split(",");
		return arrSkuId;
	}

	/**
	 * Draws both radio buttons from cached preferences, so it can run before any inventory
	 * arrives. Until then the price strings are empty and the micro amounts fall back to 9900 and
	 * 1190.
	 */
	private void updatePrices() {
		PreferenceStore preferenceStore;
		String yearPrice;
		String monthPrice;
		double yearPriceMicro = 0;
		double monthPriceMicro = 0;
		int monthDiscount;
		String subTitleFormat;
		String temp;
		String resPrice;

		preferenceStore = new PreferenceStore(this);
		yearPrice = preferenceStore.getString("skuprice_y", "");
		monthPrice = preferenceStore.getString("skuprice_m", "");
		String strYearPriceMicro = preferenceStore.getString("skupricemicro_y", "9900");;
		String strMonthPriceMicro = preferenceStore.getString("skupricemicro_m", "1190");;
		try {
			yearPriceMicro = Double.parseDouble(strYearPriceMicro);
			monthPriceMicro = Double.parseDouble(strMonthPriceMicro);
		} catch(Exception e) {
			// keep the values parsed so far
		}
		resPrice = getResources().getString(R.string.PREM_INFO_PAY_RDO023);
		monthPrice = resPrice.replace("%s", monthPrice);
		monthRadio.setText(monthPrice);

		subTitleFormat = getResources().getString(R.string.PREM_INFO_PAY_RDO022);
		resPrice = getResources().getString(R.string.PREM_INFO_PAY_RDO021);
		yearPrice = resPrice.replace("%s", yearPrice);

		if(monthPriceMicro*12 > yearPriceMicro)//yearly plan is cheaper than twelve monthly payments
		{
			// This is the percentage saved against twelve monthly payments, rounded up. With the
			// defaults, 9900/14280 is about 69.33%, so 100 - 69.33 = 30.67 and the text shows 31%.
			// If the month amount fails to parse it stays 0, the check above is false and only the
			// price is shown.
			monthDiscount = (int)Math.ceil(100.0 - yearPriceMicro/(monthPriceMicro*12.0)*100.0);
			// The %d%% placeholder in the subtitle resource becomes the rounded number followed by
			// a percent sign.
			temp = subTitleFormat.replace("%d%%", monthDiscount + "%");
			yearRadio.setText(yearPrice + temp);
		}else {//no discount, show the price only
			yearRadio.setText(yearPrice);
		}
	}

	/**
	 * Looks only at the first Google account. With none, indexing the empty array throws, the
	 * catch leaves email empty and the result is false.
	 */
	private boolean hasGoogleAccount() {
		String email = "";

		Activity activity = this;
		AccountManager accountManager = AccountManager.get(activity);
		Account[] accounts = accountManager.getAccountsByType("com.google");
		try {
			email = accounts[0].name;
		} catch (Exception e) {
		}

		if (email.length() > 0) {
			return true;
		} else {
			return false;
		}
	}

	private void launchAccountPicker() {
		try {
			Intent intent = AccountPicker.newChooseAccountIntent(
					null,
					null,
					new String[] { "com.google" },
					true, null, null, null, null);
			// The picker's result is not handled here; onActivityResult passes this request code
			// to the superclass.
			super.startActivityForResult(intent, ACCOUNT_PICKER_REQUEST_CODE);
		} catch (Exception e) {
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Plays the reverse of the slide animation set in onCreate.
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case GOOGLE_PLAY_REQUEST_CODE:
			// -1 is Activity.RESULT_OK, so setup is retried after the Play services dialog
			// resolves. Every other request code, including the account picker's, goes to
			// IabActivity.
			if (-1 == resultCode) {
				super.setupBilling(buildDeveloperPayload(), getIabServerUrl());
			}
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		Activity activity = this;

		switch (v.getId()) {
		case R.id.global_premium_google_button:
			// With no Google account the tap only opens the picker, and the user must tap again
			// after choosing an account.
			if (this.hasGoogleAccount() != true) {
				this.launchAccountPicker();
			} else {
				try
				{
					// The yearly radio picks the sub_1y SKU and anything else picks the monthly
					// one. handleInventory writes both preferences, and the built-in ids apply
					// until then. Exceptions from the purchase call are swallowed.
					if (this.yearRadio.isChecked()) {
						PreferenceStore preferenceStore = new PreferenceStore(activity);
						String skuId = preferenceStore.getString("sub_1y", "telsarix_v3mobilesecurity_1y");
						super.purchaseSubscription(skuId);
					} else {
						PreferenceStore preferenceStore = new PreferenceStore(activity);
						String skuId = preferenceStore.getString("sub_1m", "telsarix_v3mobilesecurity_1m");
						super.purchaseSubscription(skuId);
					}
				}catch (Exception e) {
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
		setContentView(R.layout.activity_global_iab);

		this.yearRadio = (RadioButton) findViewById(R.id.global_premium_radio_year);
		this.monthRadio = (RadioButton) findViewById(R.id.global_premium_radio_month);
		this.googleButton = (Button) findViewById(R.id.global_premium_google_button);
		this.googleButton.setOnClickListener(this);

		// Must exist before any auth result arrives, because onStandardAuthResult posts to it.
		this.handler = new Handler(this.callback);

		this.checkPlayServices();
		// Prices are drawn from the cache right away; handleInventory redraws them once the store
		// answers.
		this.updatePrices();
		this.initToolbar();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		disconnectIab();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Always returns true; the home arrow closes the screen without setting a result.
		super.onOptionsItemSelected(item);

		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Retries setup on return to the screen if it never finished.
		if (false == this.iabStarted) {
			this.checkPlayServices();
		}
	}

	@Override
	protected void handleError(int resultCode, String description) {	}

	@Override
	protected void handleInventory(Inventory inventory) {
		// Needs at least two SKU ids. The first id's price and micro amount are cached as the
		// yearly plan and the second's as the monthly plan, and the ids become sub_1y and sub_1m
		// for onClick. Prices are redrawn even when fewer ids are configured.
		if (null != inventory) {
			String[] skuidlist = getSkuIds();
			if (skuidlist.length >= 2) {
				PreferenceStore preferenceStore;
				preferenceStore = new PreferenceStore(this);
				preferenceStore.setString("skuprice_y", inventory.getSkuDetails(skuidlist[0]).getPrice());
				// Micro amounts are stored as strings and parsed back to doubles in updatePrices.
				preferenceStore.setString("skupricemicro_y", "" + inventory.getSkuDetails(skuidlist[0]).getPriceAmountMicros());

				preferenceStore.setString("sub_1y", skuidlist[0]);
				preferenceStore.setString("skuprice_m", inventory.getSkuDetails(skuidlist[1]).getPrice());
				preferenceStore.setString("skupricemicro_m", "" + inventory.getSkuDetails(skuidlist[1]).getPriceAmountMicros());
				preferenceStore.setString("sub_1m", skuidlist[1]);
			}
			updatePrices();
		}
	}

	@Override
	public void onStandardAuthResult(ServerResponse response) {
		// -1 remains when the response code is missing or unparsable, and it leads to the default
		// toast.
		int resCode = -1;

		try
		{
			resCode = Integer.valueOf(response.getResultCode());
		}catch (Exception e)
		{
		}

		// Posting instead of handling here makes the toast and finish run on the thread that
		// created handler in onCreate.
		Message message = new Message();
		message.what = 0;
		message.obj = resCode;

		this.handler.sendMessage(message);
	}

	@Override
	public void onServerAuthResult(ServerResponse response) {	}

	@Override
	protected void handleSetupFinished() {
		try {
			// Set first, so onRestart does not start setup again even if the query below throws.
			this.iabStarted = true;
			ArrayList<String> clientSkuList = new ArrayList<>();
			String[] subids = getSkuIds();
			for (int i = 0; i < subids.length; i++) {
				clientSkuList.add(subids[i]);
			}
			// Queries every configured SKU id; handleInventory caches the prices that come back.
			super.queryInventory(clientSkuList);
		} catch (Exception e) {
		}

	}

	@Override
	protected void handleConsumed(Purchase purchase) {	 }

	@Override
	protected void handlePurchased(Purchase purchase) {
		Activity activity = this;

		if (null != purchase) {
			com.telsarix.v3mobilesecurity.feature.AuthManager manager = com.telsarix.v3mobilesecurity.feature.AuthManager.getInstance(activity);
			if (0 == manager.getAuthStatus()) {
			}

			PurchaseRecord record = new PurchaseRecord();
			// Pay type 2 marks a store purchase; quantity and purchase time are converted to
			// strings for the record.
			record.setPayType(2);
			record.setPurchaseData(purchase.getPurchaseData());
			record.setTransactionId(purchase.getTransactionId());
			record.setPurchaseState(purchase.getPurchaseState());
			record.setQuantity(String.valueOf(purchase.getQuantity()));
			record.setProductId(purchase.getSku());
			record.setInAppToken(purchase.getToken());
			record.setOrderId(purchase.getOrderId());
			record.setPurchaseDate(String.valueOf(purchase.getPurchaseTime()));

			// The record is sent only when online, but savePurchaseInfo below runs either way.
			this.sendPurchaseRecord(record);

			CardRepository.savePurchaseInfo(this, purchase);
		}
	}
}
