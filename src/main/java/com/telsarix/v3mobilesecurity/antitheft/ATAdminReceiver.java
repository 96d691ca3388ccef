/*
 * Device-admin receiver that links password and admin events to the anti-theft state in
 * AntiTheftManager. While the lock flag (setting 1) is on, every fifth failed unlock calls
 * notifyPasswordFailures, which captures a camera image through PinDialog and starts
 * ATCommandService with type 5 to send a location report. A correct password clears the lock flag
 * and the stored reply number. Losing admin rights disables the service and adds a secondary
 * notice if the service was running, and regaining them clears that notice.
 */
package com.telsarix.v3mobilesecurity.antitheft;

import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;

import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.camera.PinDialog;
import com.telsarix.v3mobilesecurity.pincode.PincodeMugshotStore;
import com.telsarix.v3mobilesecurity.scanresult.ScanResultManager;

public class ATAdminReceiver extends DeviceAdminReceiver
{	
	/**
	 * Fallback counter used only when the policy manager cannot report failed attempts; being
	 * static, it persists for the process rather than for one broadcast.
	 */
	private static int failCount = 0;
	
	private void notifyPasswordFailures(Context context) {
		PincodeMugshotStore mugshotStore = new PincodeMugshotStore(context, 2);
		PinDialog pinDialog = new PinDialog(context);
		pinDialog.captureMugshot(mugshotStore.getDirPath(), 
				context.getString(R.string.PASW_ERR_PIC_VIEW_TXT015), 
				"-1|-1|-1|-1|-1|", 
				new CameraCallbackHandler(this, mugshotStore));
		Intent intent = new Intent(context, ATCommandService.class);
		intent.putExtra("ATServiceType", 5);
		context.startService(intent);
	}



	@Override
	public CharSequence onDisableRequested(Context context, Intent intent)
	{
		return context.getResources().getString(R.string.THEFT_ADMIN_SET_DES01);
	}



	@Override
	public void onDisabled(Context context, Intent intent)
	{
		// 분실기기 서비스가 켜진 상태에서 관리자 권한이 해제된 경우
		if (AntiTheftManager.isServiceEnabled(context)) {
			ScanResultManager.getInstance(context).addSecondaryNotice(true);
		}
		
		AntiTheftManager.disableService(context);
		
		super.onDisabled(context, intent);
	}


	@Override
	public void onEnabled(Context context, Intent intent)
	{
		super.onEnabled(context, intent);
		
		ScanResultManager.getInstance(context).clearSecondaryNotice(true);
	}


	@Override
	public void onPasswordFailed(Context context, Intent intent)
	{
		super.onPasswordFailed(context, intent);
		DevicePolicyManager mDPM = getManager(context);
		

		boolean settingEnabled = (Boolean) new AntiTheftManager(context).getSetting(1);
		if(settingEnabled) {
			try {

				int id = mDPM.getCurrentFailedPasswordAttempts();
				// Fires on attempts 5, 10, 15 and so on; attempt 7 gives 7 % 5 = 2 and does
				// nothing.
				if(id % 5 == 0){
					notifyPasswordFailures(context);
				}
			} catch (Exception e) {
				failCount++;
				if(failCount%5 ==0){
					// Reset after each trigger so the next five failures are counted from zero.
					failCount = 0;
					notifyPasswordFailures(context);
				}
			}
		}
	}


	@Override
	public void onPasswordSucceeded(Context context, Intent intent) {
		AntiTheftManager manager = new AntiTheftManager(context);
		// Clearing the lock flag stops ATCommandService from relocking in its onCreate, and the
		// empty setting 2 removes the reply number.
		manager.setSetting(1, false);
		manager.setSetting(2, "");
		
		super.onPasswordSucceeded(context, intent);
	}
}
