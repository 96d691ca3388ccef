/*
 * Shows the premium info screen, whose button opens a dialog offering an in-app subscription or a
 * license key. On Android M and later the dialog opens only when PermissionRequester reports no
 * denied permissions for group 7; otherwise it requests them and opens the dialog from the
 * permission result. Both choices start their screen with request code 2, and a result of 1000
 * from either is passed up and closes this screen. The subscription choice first needs a Google
 * account, so it goes through the account picker when there is none.
 */
package com.telsarix.v3mobilesecurity.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.telsarix.mobilecommon.InappbillingGoogle.Iab;
import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.permission.PermissionRequester;
import com.google.android.gms.common.AccountPicker;

public class PremiumInfoActivity extends AppCompatActivity implements View.OnClickListener {

	// acccount picker
	private final static int ACCOUNT_PICKER_REQUEST_CODE = 8109;

	/**
	 * Set by showPurchaseDialog. Every path that dismisses it starts from one of the dialog's own
	 * buttons, so it is non-null there.
	 */
	private Dialog dialog = null;

	/**
	 * Created only on the M and later path of the purchase button; onRequestPermissionsResult
	 * ignores results while it is null.
	 */
	private PermissionRequester permissionHelper = null;

	private void initToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		ActionBar actionbar = getSupportActionBar();
		if (null != actionbar) {
			actionbar.setTitle(R.string.PREM_INFO_TTL01);
			actionbar.setDisplayHomeAsUpEnabled(true);
		}
	}

	/**
	 * Only the first Google account is checked. An empty account array throws on indexing, and the
	 * catch turns that into false.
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
					new String[] { "com.google" }, true, null,
					null,
					null,
					null);
			super.startActivityForResult(intent, ACCOUNT_PICKER_REQUEST_CODE);
		} catch (Exception e) {
		}
	}

	private void showPurchaseDialog() {
		Activity activity = this;
		// A translucent full-screen dialog with no title; the window attributes below add a 60%
		// dim behind it.
		this.dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		this.dialog.setContentView(R.layout.layout_go_premium_dialog);

		Button IABButton = (Button) this.dialog.findViewById(R.id.buy_iab_btn);
		IABButton.setOnClickListener(this);

		Button licenseButton = (Button) this.dialog.findViewById(R.id.buy_license_btn);
		licenseButton.setOnClickListener(this);

		this.dialog.setCancelable(true);
		Window window = this.dialog.getWindow();
		WindowManager.LayoutParams dialogWindowAttr = this.dialog.
				getWindow().getAttributes();
		dialogWindowAttr.dimAmount = (float)0.6;
		// The assignment replaces every other window flag with FLAG_DIM_BEHIND alone.
		dialogWindowAttr.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		window.setAttributes(dialogWindowAttr);
		this.dialog.show();
	}

	private void startIabPurchase() {
		Activity activity = this;
		// Without a Google account only the picker opens. The dialog stays up until
		// onActivityResult starts the purchase screen.
		if (!this.hasGoogleAccount()) {
			this.launchAccountPicker();
		} else {
			final Intent intent = new Intent(activity, GlobalIABActivity.class);
			this.startActivityForResult(intent, 2);
			this.dialog.dismiss();
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {

		// Request code 2 is shared by both purchase screens, and only 1000, their success result,
		// is forwarded before closing.
		case 2:
			switch (resultCode) {
			case 1000:
				this.setResult(resultCode);
				this.finish();
				break;
			default:
				break;
			}
			break;

		case ACCOUNT_PICKER_REQUEST_CODE:
			switch (resultCode) {
			case RESULT_OK:
				try {
					// Once an account is chosen the shared Iab instance is disposed before
					// GlobalIABActivity starts. Any exception skips both the launch and the
					// dismiss.
					Iab.getInstance().dispose();
					final Intent intent = new Intent(this,
							GlobalIABActivity.class);
					this.startActivityForResult(intent, 2);
					this.dialog.dismiss();
				} catch (Exception e) {
				}
				break;
			default:
				break;
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// -1 is RESULT_OK; callers get the same result from the back key and from the home arrow.
		this.setResult(-1);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buy_iab_btn:
			this.startIabPurchase();
			break;

		case R.id.buy_license_btn:
			final Intent intent2 = new Intent(this, GlobalLicenseActivity.class);
			this.startActivityForResult(intent2, 2);
			this.dialog.dismiss();
			break;

		case R.id.licensepurchasebtn:
			// Below M, permissions are granted at install, so the dialog opens at once.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				this.showPurchaseDialog();
			}
			else {
				this.permissionHelper = new PermissionRequester(this);
				if ( 0 == this.permissionHelper.getDeniedPermissions(7).size() ) {
					this.showPurchaseDialog();
				}
				else {
					// Request code 5008 is what makes onRequestPermissionsResult reopen the
					// dialog.
					this.permissionHelper.showPermissionDialog(7, 5008);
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
		setContentView(R.layout.activity_premium_info);

		((Button) findViewById(R.id.licensepurchasebtn)).setOnClickListener(this);

		this.initToolbar();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);

		switch (item.getItemId()) {
		case android.R.id.home:
			this.setResult(-1);
			this.finish();
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permission[], int[] grantResults) {

		if (null != this.permissionHelper) {
			int state = this.permissionHelper.handleRequestResult(permission,
					grantResults);
			// Only state 0 with request 5008 opens the dialog. When the user chose never to be
			// asked again, the settings guide for the mapped request code is shown instead.
			if (0 == state) {
				switch (requestCode) {
				case 5008:
					this.showPurchaseDialog();
					break;
				default:
					break;
				}
			} else if (PermissionRequester.RESULT_NEVER_ASK == state) {
				this.permissionHelper
						.showSettingsGuide(
								this.permissionHelper.mapRequestCode(requestCode)
						);
			}
		}
	}
}
