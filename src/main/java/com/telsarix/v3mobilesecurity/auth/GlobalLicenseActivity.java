/*
 * Runs the license key screen. The user types a key into two fields, picks a Google account and
 * ticks an agreement toggle, and the submit button is enabled only when all of these are present.
 * Submitting joins the two parts with a hyphen into a pay type 0 PurchaseRecord with the email and
 * sends it to AuthManager. The auth result is posted to a Handler whose callback is this activity,
 * and handleResultCode turns it into a toast, closing with result 1000 on codes 0 and 10.
 */
package com.telsarix.v3mobilesecurity.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.telsarix.mobilecommon.UpdateMgmt.auth.ServerResponse;
import com.telsarix.v3mobilesecurity.R;
import com.google.android.gms.common.AccountPicker;

public class GlobalLicenseActivity extends AppCompatActivity implements Handler.Callback, View.OnClickListener, AuthListener {

	private static final int NO_ERROR = 0;

	// request codes
	private static final int ACCOUNT_PICKER_REQUEST_CODE = 8109;
	private static final int LICENSE_REQUEST_CODE = 8106;

	private Button emailButton;
	private Button submitButton;
	private EditText firstPartField;
	private EditText secondPartField;
	private ToggleButton agreeToggle;
	/**
	 * Starts as the first Google account's name or empty, and is replaced by the account picker's
	 * choice.
	 */
	private String email;
	/**
	 * Built with this activity as its callback, so posted results reach handleMessage on the main
	 * thread.
	 */
	private Handler handler = null;

	private void initToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		ActionBar actionbar = getSupportActionBar();
		if (null != actionbar) {
			actionbar.setTitle(R.string.PREM_INFO_MENU_BTN02);
			actionbar.setDisplayHomeAsUpEnabled(true);
		}
	}

	private void showToast(int resId) {
		Activity activity = this;
		Toast.makeText(activity, resId, Toast.LENGTH_LONG).show();
	}

	/**
	 * When offline the user only sees a toast and nothing is sent. Otherwise the record gets
	 * status 20 and goes to a new AuthManager with this activity as listener.
	 */
	private void sendLicenseRecord(final PurchaseRecord record) {
		Activity activity = this;

		if (com.telsarix.mobilecommon.Util.DeviceInfo.isNetworkConnected(activity) == false) {
			this.showToast(R.string.COM_AMS_NET_ERROR);
		} else {
			record.setStatus(20);

			AuthManager manager = new AuthManager(activity);
			manager.setListener(this);
			manager.startAuth(record);
		}
	}

	/**
	 * Returns the first Google account's name, or an empty string when there is none, because
	 * indexing the empty array throws and is caught.
	 */
	private String getAccountEmail() {
		String email = "";

		Activity activity = this;
		AccountManager accountManager = AccountManager.get(activity);
		Account[] accounts = accountManager.getAccountsByType("com.google");
		try {
			email = accounts[0].name;
		} catch (Exception e) {
		}

		return email;
	}

	/**
	 * Same mapping as the purchase screen: 0 and 10 succeed with result 1000, while 255, unlisted
	 * codes and the -1 from an unparsable response share one toast.
	 */
	private void handleResultCode(final int resultCode) {
		switch(resultCode) {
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

	private void clearState() {
	}

	/**
	 * The key is the first part, a hyphen, then the second part, so "AB12" and "CD34" become
	 * "AB12-CD34".
	 */
	private void submitLicense() {
		String purchaseInfo = this.firstPartField.getText().toString();
		purchaseInfo += "-";
		purchaseInfo += this.secondPartField.getText().toString();
		String email = this.email;

		PurchaseRecord record = new PurchaseRecord();
		record.setPayType(0);
		record.setLicenseKey(purchaseInfo);
		record.setEmail(email);

		this.sendLicenseRecord(record);
	}

	/**
	 * Package-private so other classes in this package can refresh the button. With an empty email
	 * the button stays disabled whatever the fields hold.
	 */
	final void updateSubmitButton() {
		Editable fText = firstPartField.getText();
		Editable sText = secondPartField.getText();
		if ((fText.length() > 0)
				&& (sText.length() > 0)
				&& (this.email.length() > 0)
				&& (agreeToggle.isChecked())) {
			this.submitButton.setEnabled(true);
		} else {
			this.submitButton.setEnabled(false);
		}
	}

	@Override
	public void onStandardAuthResult(ServerResponse response) {
		// -1 stands for a missing or unparsable result code.
		int resCode = -1;

		try
		{
			resCode = Integer.valueOf(response.getResultCode());
		}catch (Exception e)
		{
		}

		// Posted so the result is handled on the handler's thread rather than on the thread that
		// made the callback.
		Message message = new Message();
		message.what = 0;
		message.obj = resCode;

		this.handler.sendMessage(message);	}

	@Override
	public void onServerAuthResult(ServerResponse response) {	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			this.handleResultCode((Integer) msg.obj);
			break;
		default:
			break;
		}
		// Returning false lets Handler also run its own handleMessage, which does nothing for a
		// plain Handler.
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {

		case ACCOUNT_PICKER_REQUEST_CODE:
			if (-1 == resultCode) {
				// authAccount is the account name extra returned by the picker. A cancelled pick
				// leaves the email unchanged.
				this.email = data.getStringExtra("authAccount");
				this.emailButton.setText(this.email);
				this.updateSubmitButton();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// -1 is RESULT_OK. PremiumInfoActivity acts only on 1000, so backing out changes nothing
		// there.
		this.setResult(-1);
		this.clearState();
		this.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.global_premium_telsarix_email_button:
			{
				// An empty email makes the Account constructor throw. The catch leaves account
				// null, so the picker opens with nothing preselected.
				Account account = null;
				try {
					account = new Account(this.email, "com.google");
				} catch (Exception e) {
				}

				Intent intent = AccountPicker.newChooseAccountIntent(account, null, new String[] { "com.google" }, true, getResources().getString(R.string.PREM_INFO_PAY_DES032), null, null, null);
				startActivityForResult(intent, ACCOUNT_PICKER_REQUEST_CODE);
			}
			break;

		case R.id.global_premium_telsarix_button:
			this.submitLicense();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
		setContentView(R.layout.activity_global_license);

		this.agreeToggle = (ToggleButton) findViewById(R.id.global_agreetoggle);

		this.emailButton = (Button) findViewById(R.id.global_premium_telsarix_email_button);
		this.emailButton.setOnClickListener(this);

		this.submitButton = (Button) findViewById(R.id.global_premium_telsarix_button);
		this.submitButton.setOnClickListener(this);
		this.submitButton.setEnabled(false);
		this.firstPartField = (EditText) findViewById(R.id.edit_billing_telsarix_1);
		this.secondPartField = (EditText) findViewById(R.id.edit_billing_telsarix_2);
		// Both fields get the same watcher type, each built around this activity.
		this.firstPartField.addTextChangedListener(new LicenseFirstFieldWatcher(this));
		this.secondPartField.addTextChangedListener(new LicenseFirstFieldWatcher(this));
		this.agreeToggle.setOnClickListener(new LicenseClickListener(this));
		this.handler = new Handler(this);

		// With no Google account the button shows a prompt instead of an address.
		this.email = this.getAccountEmail();
		if (0 == this.email.length()) {
			this.emailButton.setText(getResources().getString(R.string.PREM_INFO_PAY_DES032));
		} else {
			this.emailButton.setText(this.email);
		}

		// Submit starts disabled and is re-evaluated here, because a pre-filled email alone is not
		// enough.
		this.updateSubmitButton();
		this.initToolbar();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Always returns true; home closes the screen without setting a result.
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
}
