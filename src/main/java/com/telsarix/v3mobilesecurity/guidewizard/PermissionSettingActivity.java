/*
 * Guides the user through granting the storage and phone permission group. Tapping the button
 * either requests the denied permissions with request code 5007 or opens the app's settings page.
 * onResume runs the check again every time the screen returns, for example from the settings page,
 * and stops FloatingHelpService. Pressing back asks for confirmation, and onCancel asks
 * MainActivity to finish and then closes this screen.
 */
package com.telsarix.v3mobilesecurity.guidewizard;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.antivirus.FloatingHelpService;
import com.telsarix.v3mobilesecurity.main.MainActivity;
import com.telsarix.v3mobilesecurity.permission.PermissionRequester;

import java.util.ArrayList;

/**
 * Asks for the permissions getDeniedPermissions(GROUP_STORAGE_PHONE) reports as denied. Once none
 * remain, it posts finishRunnable two seconds later.
 */
public class PermissionSettingActivity extends AppCompatActivity implements DialogInterface.OnCancelListener, View.OnClickListener {
	private PermissionRequester permissionRequester;
	/**
	 * Scheduled by enableSettingButton and removed in onDestroy, so it cannot run after the
	 * activity is destroyed.
	 */
	private Runnable finishRunnable = new PermissionFinishRunnable(this);
	private Handler handler;
	
	
	private void showFinishDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setCancelable(true)
			.setTitle(R.string.SURVEY_SCAN_TTL02)
			.setMessage(R.string.SURVEY_SCAN_DES02)
			.setNegativeButton(R.string.COM_BTN_FINISH, new PermissionCancelClickListener(this))
			.setPositiveButton(R.string.COM_BTN_NO, new PermissionNoOpClickListener(this));
		
		AlertDialog dialog = alert.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(new PermissionCancelListener(this));
		
		dialog.show();
	}
	
	/**
	 * Disables the button and changes its text. Removing the callback before posting leaves only
	 * one run pending: if onResume and a permission result both call this, the finish runs once,
	 * two seconds after the later call.
	 */
	private void enableSettingButton() {
		Button btn = (Button) findViewById(R.id.per_set_btn);
		btn.setText(R.string.DMOS_SYST_SETT_DES02);
		btn.setEnabled(false);
		handler.removeCallbacks(finishRunnable);
		handler.postDelayed(finishRunnable, 2000);
	}
	
	@Override
	public void onBackPressed() {
		showFinishDialog();
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		MainActivity.requestFinish();
		finish();
	}
	
	@Override
	public void onClick(View v) {
		// Below Android M nothing happens, because runtime permission requests start at that
		// version.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			ArrayList<String> permissionList = permissionRequester.getDeniedPermissions(PermissionRequester.GROUP_STORAGE_PHONE);
			String[] permissionArray = new String[permissionList.size()];
			for(int i=0; i<permissionList.size(); i++) {
				permissionArray[i] = permissionList.get(i);
			}
			
			// Requests the permissions if group 6 was never requested or no rationale is due.
			// Otherwise it opens app settings, so after a first request, a tap while a rationale
			// is due goes to settings.
			if(false == permissionRequester.wasRequested(6) || false == permissionRequester.shouldShowRationale(permissionList)) {
				requestPermissions(permissionArray, 5007);
				permissionRequester.markPermissionRequested(6);
			} else {
				permissionRequester.openAppSettings();
			}
		}
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_setting);

        permissionRequester = new PermissionRequester(this);
        
        // Bound to the main thread's looper, where onCreate runs.
        handler = new Handler();
        ((Button)findViewById(R.id.per_set_btn)).setOnClickListener(this);
        ((TextView)findViewById(R.id.desc)).setText(getString(R.string.DMOS_SYST_SETT_DES03));
    }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(finishRunnable);
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch(requestCode) {
		case 5007:
			// A result of 0 disables the button and schedules the finish, RESULT_NEVER_ASK shows
			// the settings guide, and any other result changes nothing.
			int result = permissionRequester.handleRequestResult(permissions, grantResults);
			if(result == 0) {
				enableSettingButton();
			} else if(PermissionRequester.RESULT_NEVER_ASK == result) {
				permissionRequester.showSettingsGuide(6);
			}
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Stops the floating help service each time this screen returns to the foreground.
		Intent intent = new Intent(getApplicationContext(), FloatingHelpService.class);
		stopService(intent);
		
		ArrayList<String> deniedPermission = permissionRequester.getDeniedPermissions(PermissionRequester.GROUP_STORAGE_PHONE);
		// When nothing is denied, for instance after the user grants access in settings, the
		// finish is scheduled.
		if(deniedPermission.size() == 0) {
			enableSettingButton();
		}
	}
}
