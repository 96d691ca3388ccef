/*
 * Shows the EULA screen, where checking a toggle enables Next and pressing Next starts a server
 * authentication through AuthManager. Replies arrive through the AuthListener and PatchCallback
 * methods, which post messages to a Handler so that handleMessage does the UI work on the main
 * thread: message 0 hides the progress bar, 1 opens the patch update dialog, 2 routes a result
 * code to handleResult and 3 routes it to handleAuthResult. Patch dialog choices come back through
 * handleServerResponse, which either finishes with result 1000 or hands the code to handleResult.
 * Success codes finish with the code as the activity result, possibly after an end-of-service
 * dialog, and failures re-enable Next so the user can retry.
 */
package com.telsarix.v3mobilesecurity.guidewizard;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.telsarix.mobilecommon.UpdateMgmt.auth.ServerResponse;
import com.telsarix.mobilecommon.Util.DeviceInfo;
import com.telsarix.mobilecommon.Util.packages.UrlOpener;
import com.telsarix.mobilecommon.Util.preference.PreferenceStore;
import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.auth.AuthListener;
import com.telsarix.v3mobilesecurity.auth.AuthManager;
import com.telsarix.v3mobilesecurity.auth.AuthScheduler;
import com.telsarix.v3mobilesecurity.auth.PurchaseRecord;
import com.telsarix.v3mobilesecurity.endofservice.EosDialog;
import com.telsarix.v3mobilesecurity.endofservice.EosPrefs;
import com.telsarix.v3mobilesecurity.patch.PatchCallback;
import com.telsarix.v3mobilesecurity.patch.PatchUpdater;
import com.telsarix.v3mobilesecurity.setting.LicenseActivity;
import com.telsarix.v3mobilesecurity.setting.SettingConstants;

public class EulaSupportActivity extends AppCompatActivity implements Handler.Callback, View.OnClickListener, CompoundButton.OnCheckedChangeListener, AuthListener, PatchCallback {
	private final int RESULT_CANCEL_CODE = 0;
	private final int RESULT_RETRY_CODE = 1;
	private final int RESULT_NEXT_CODE = 2;
	private final int RESULT_SKIP_CODE = 3;
	/**
	 * -1 is both a case in handleResult and the result that onBackPressed sets.
	 */
	private final int RESULT_UNKNOWN_CODE = -1;
	private Button nextButton = null;
	private ProgressBar progressBar = null;
	private Handler handler = null;
	/**
	 * Holds the patch URL parsed in onServerAuthResult; handleMessage case 1 passes it to the
	 * update dialog.
	 */
	private String endOfServiceMessage = null;
	/**
	 * Created on the first call to showEndOfService and reused, so the uri and flag given on that
	 * first call stay in effect.
	 */
	private EosDialog endOfServiceDialog = null;
	
	public EulaSupportActivity() {
		
	}

	private void initViews() {
		TextView tvLicense = (TextView) findViewById(R.id.tvEULA);
		// The middle string is underlined in blue so it reads as a link, and clicking the text
		// opens LicenseActivity through onClick.
		tvLicense.setText(Html.fromHtml("<font color='#434444'>" + getResources().getString(R.string.EULA_CHK01)+ "</font>" + 
						"<font color='#34b4fb'><u>" + getResources().getString(R.string.EULA_CHK02)+ "</u></font>" + 
						"<font color='#434444'>" + getResources().getString(R.string.EULA_CHK03) + "</font>"));
		tvLicense.setOnClickListener(this);
		
		nextButton = (Button) findViewById(R.id.btnNext);
		nextButton.setOnClickListener(this);
		ToggleButton tbLicense = (ToggleButton) findViewById(R.id.tbEULA);
		tbLicense.setOnCheckedChangeListener(this);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		// A tap outside the window does not finish the activity.
		this.setFinishOnTouchOutside(false);
	}
	
	/**
	 * Success codes 52, 62, 70 and 71 record the install time and set the code as the result. Code
	 * 72 retries with a pay type, 73 shows end of service, 80 shows the OS version dialog, and -1
	 * finishes with -1. Code 255 and any other code re-enable Next and show a toast.
	 */
	private void handleResult(int resultCode) {
		PreferenceStore prefs = new PreferenceStore(this);
		String urlPath = prefs.getString("endofservice_url", null);
		
		switch(resultCode) {
			case 52:
			case 62:
			case 70:
			case 71:
				AuthScheduler.recordInstallTime(this);
				setResult(resultCode);
				boolean showStateKey = prefs.getBoolean(EosPrefs.showStateKey, true);
				// The dialog opens only if a non-empty URL is stored and showStateKey is not false
				// (a missing key reads as true); otherwise the activity finishes with the result
				// already set.
				if(urlPath != null && urlPath.length() != 0 && true == showStateKey) { 
					showEndOfService(urlPath, true);
				} else { 
					finish();
				}
			break;
			case 255:
				 // failed
				enableNextButton();
				showToast(R.string.REGI_ER_TOST_TOAST06);
			break;
			case 80:
				enableNextButton();
				showOsVersionDialog();
			break;
			case 72:
				requestAuthWithType();
			break;
			case 73:
				enableNextButton();
				// Only a null URL skips the dialog here, so a stored empty string still opens it.
				if(urlPath != null) {
					showEndOfService(urlPath, true);
				}
			break;
			case RESULT_UNKNOWN_CODE:
				setResult(RESULT_UNKNOWN_CODE);
				finish();
			break;
			default:
				enableNextButton();
				showToast(R.string.REGI_ER_TOST_TOAST06);
			break;
			
		}
	}
	
	/**
	 * A call while the dialog is already showing does nothing.
	 */
	private void showEndOfService(String uri, boolean finishOnDismiss) {
		if(endOfServiceDialog == null) {
			endOfServiceDialog = new EosDialog(this, uri, finishOnDismiss);
		}
		
		if(true != endOfServiceDialog.isShowing()) {
			endOfServiceDialog.show();	
		}
	}
	
	/**
	 * With no network, Next is restored and an error toast shown instead of contacting the server.
	 * Otherwise a record with status 20 goes out, and this activity receives the reply as
	 * listener.
	 */
	private void requestAuth() {
		if(DeviceInfo.isNetworkConnected(this) == false) {
			enableNextButton();
			showToast(R.string.COM_AMS_NET_ERROR);
		} else {
			PurchaseRecord info = new PurchaseRecord();
			info.setStatus(20);
			
			AuthManager workman = new AuthManager(this);
			workman.setListener(this);
			workman.startAuthWithoutRecord(info);	
		}
	}
	
	/**
	 * Codes 0, 1, 10, 11, 30 and 31 all resend the standard request. Code 255 and any other code
	 * re-enable Next before the toast.
	 */
	private void handleAuthResult(int resultCode) {
		switch(resultCode) {
		case 0:
		case 1:
			requestAuth();
		break;
		case 11:
			requestAuth();
		break;
		case 30:
		case 31:
			requestAuth();
		break;
		case 10:
			requestAuth();
		break;
		case 255:
			enableNextButton();
			showToast(R.string.REGI_ER_TOST_TOAST05);
		break;
		default:
			enableNextButton();
			showToast(R.string.REGI_ER_TOST_TOAST05);
		break;
		}
	}
	
	/**
	 * Same network guard as requestAuth, but the record carries pay type 1 and goes through
	 * startAuth.
	 */
	private void requestAuthWithType() {
		if(DeviceInfo.isNetworkConnected(this)== false) {
			enableNextButton();
			showToast(R.string.COM_AMS_NET_ERROR);
		} else {
			PurchaseRecord info = new PurchaseRecord();
			info.setStatus(20);
			info.setPayType(1);
			
			AuthManager workman = new AuthManager(this);
			workman.setListener(this);
			// Reached from handleResult code 72; the reply returns through the same listener
			// methods.
			workman.startAuth(info);
		}
	}
	
	private void showToast(int resourceId) {
		Toast.makeText(this, resourceId, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Opens the license page in closable mode, sliding in from the right.
	 */
	private void openLicense() {
		Intent intent = new Intent(this, LicenseActivity.class);
		intent.putExtra(SettingConstants.EXTRA_PAGE, SettingConstants.PAGE_CLOSABLE);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);	
	}
	
	private void showExitDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		// Both the Close button and cancelling the dialog finish the activity, and a tap outside
		// the dialog is ignored.
		alert.setCancelable(true).setTitle(R.string.REGI_ER_POP_TTL03).setMessage(R.string.REGI_ER_POP_DES03).setNegativeButton(R.string.COM_BTN_CLOSE, new EulaCloseClickListener(this));
		
		AlertDialog dialog = alert.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(new EulaCancelListener(this));
		dialog.show();
	}
	

	/**
	 * A parse failure leaves both values at 0. For example, a null response or a non-numeric
	 * result code throws before the patch option is read, so it runs handleResult(0), which falls
	 * to the default branch. Any nonzero patch option skips result handling and finishes with
	 * result 1000.
	 */
	private void handleServerResponse(ServerResponse response) {
		int resultCode = 0;
		int patchOption = 0;
		
		try {
			resultCode = Integer.valueOf(response.getResultCode());
			patchOption = Integer.valueOf(response.getPatchOption());
		} catch(Exception ex) {
			
		}
		
		if(patchOption == 0) { 
			handleResult(resultCode);
		} else {
			setResult(1000);
			finish();
		}
	}
	
	private void showOsVersionDialog() {
		// Inserts the device's Android release string into the message.
		String exceptionMsg = String.format(getResources().getString(R.string.REGI_ER_POP_DES04), Build.VERSION.RELEASE);
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setCancelable(true).setTitle(R.string.REGI_ER_POP_TTL04).setMessage(exceptionMsg).setNegativeButton(R.string.COM_BTN_CLOSE, new EulaNextClickListener(this));
		
		AlertDialog dialog = alert.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(new EulaDismissListener(this));
		dialog.show();
	}
	
	/**
	 * Undoes what pressing Next does, re-enabling it and hiding the progress bar so the user can
	 * retry.
	 */
	private void enableNextButton() {
		Button btn = (Button) findViewById(R.id.btnNext);
		btn.setEnabled(true);
		progressBar.setVisibility(View.GONE);
	}
	
	private void saveAgreementPref() {
		PreferenceStore preferenceStore = new PreferenceStore(this);
		preferenceStore.getBoolean("pref_eula_agreement", false);
	}
	
		@Override
		public void onStandardAuthResult(ServerResponse data) {
			// A missing or non-numeric code leaves 0, which handleAuthResult treats as a resend.
			int resultCode = 0;
			try {
				resultCode = Integer.valueOf(data.getResultCode());
			} catch(Exception ex) {
				
			}
			
			// Posted as message 3 so that handleAuthResult runs on the main thread, where the
			// handler was created.
			Message msg = new Message();
			msg.what = 3;
			msg.obj = resultCode;
			handler.sendMessage(msg);
		}
		
		@Override
		public void onUpdateSelected(ServerResponse response, String url) {
			// The response is handled first, which may finish the activity, and then the URL is
			// opened if one was given.
			handleServerResponse(response);
			if(url != null) {
				UrlOpener.openUrl(this, url);
			}
		}
		
		@Override
		public void onServerAuthResult(ServerResponse data) {
			// A null reply is ignored, so the progress bar stays visible and Next stays disabled.
			if(data != null) {
				handler.sendEmptyMessage(0);
				int resultCode = 0;
				int patchVersion = 0;
				int patchOption = 0;
				
				// The fields are parsed in order, so a failure leaves the later values at 0, and
				// it leaves endOfServiceMessage unchanged.
				try {
					resultCode = Integer.valueOf(data.getResultCode());
					patchVersion = Integer.valueOf(data.getPatchVersion());
					patchOption = Integer.valueOf(data.getPatchOption());
					endOfServiceMessage = data.getPatchUrl();
				} catch(Exception ex) {
				
				}
				
				Message msg = new Message();
				
				// An app older than the patch version gets the whole response for the update
				// dialog (message 1); otherwise only the result code goes to handleResult (message
				// 2).
				if(true == PatchUpdater.isAppVersionBelow(this, patchVersion, patchOption)) {
					msg.what = 1;
					msg.obj = data;
					handler.sendMessage(msg);
				} else {
					msg.what = 2;
					msg.obj = resultCode;
					handler.sendMessage(msg);
				}
			}
		}
		
		@Override
		public void onLaterSelected(ServerResponse response) {
			handleServerResponse(response);
		}
		
		@Override
		public void onPatchCancelled(ServerResponse response) {
			handleServerResponse(response);
		}
		
		@Override
		public boolean handleMessage(Message msg) {
			switch(msg.what) {
				case 0: 
					progressBar.setVisibility(View.GONE);
				break;
				case 1: 
					PatchUpdater.showUpdateDialog(this, (ServerResponse)msg.obj, endOfServiceMessage, this);
				break; 
				case 2: 
					handleResult((Integer)msg.obj);
				break;
				case 3: 
					handleAuthResult((Integer)msg.obj);
				break;
			}
			// Returning false also lets the Handler's own handleMessage run after this one.
			return false;
		}
		
		@Override
		public void onBackPressed() {
			// The result is set before super so the caller receives -1 when the activity closes.
			setResult(RESULT_UNKNOWN_CODE);
			saveAgreementPref();
			super.onBackPressed();
		}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Next can only be pressed while the agreement toggle is checked.
		if(isChecked) {
			nextButton.setEnabled(true);
		} else {
			nextButton.setEnabled(false);
		}
	}
	
	
	@Override
	public void onClick(View view) {
		switch(view.getId()) {
			case R.id.btnNext:
				// Next disables itself and shows progress before the request, and only
				// enableNextButton turns it back on.
				view.setEnabled(false);
				progressBar.setVisibility(View.VISIBLE);
				requestAuth();
			break;
			case R.id.tvEULA:
				openLicense();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews looks up its views.
		this.setContentView(R.layout.activity_eulasupport);
		ImageView image = (ImageView) findViewById(R.id.ivTitle);
		image.setImageResource(R.drawable.bi);
		
		// Created on the main thread before Next can start a request, so the auth callbacks find
		// it set.
		handler = new Handler(this);
		initViews();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
	
	}
}
