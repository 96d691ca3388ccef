/*
 * Watches incoming SMS for anti-theft commands. When the first parsed message is a known command
 * whose second token matches the stored PIN, it kills background processes of apps that request
 * SMS receipt and aborts the broadcast; then, if the anti-theft service is enabled, it sets the
 * state flag and starts the result service with the command and sender. A message that is not a
 * command but contains "#help" starts the service with only that keyword, again only when the
 * service is enabled.
 */
package com.telsarix.v3mobilesecurity.main;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

import com.telsarix.mobilecommon.sms.SmsMessageParser;
import com.telsarix.v3mobilesecurity.antitheft.AntiTheftManager;
import com.telsarix.v3mobilesecurity.antitheft.AntiTheftUtils;
import com.telsarix.v3mobilesecurity.pincode.PinCodeUtil;

import java.util.List;

public class CallSmsReceiver extends BroadcastReceiver {	

	/**
	 * Scans every installed package, including those flagged as uninstalled, and kills background
	 * processes of any package that requests RECEIVE_SMS; a package that cannot be found during
	 * the second lookup is logged and skipped.
	 */
	private void killSmsReceivingApps(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE); 
		PackageManager pm = context.getPackageManager();
		
		List<ApplicationInfo> appInfos = pm.getInstalledApplications( PackageManager.GET_UNINSTALLED_PACKAGES );
		for( ApplicationInfo appInfo : appInfos ) {
			try {
				PackageInfo packageInfo = pm.getPackageInfo(appInfo.packageName, PackageManager.GET_PERMISSIONS);				
				
				String[] permissions = packageInfo.requestedPermissions;
				if (permissions == null)
					continue;
				
				for (int i = 0; i < permissions.length; i++) {
					if (permissions[i].equals("android.permission.RECEIVE_SMS")) {
						am.killBackgroundProcesses(appInfo.packageName);
					}
				}			
										
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}			
		}
	}

	@Override
	public void onReceive( Context context, Intent intent ) {			
		
		if( intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED") ) {
			
			List<?> messages = SmsMessageParser.parseIntent( intent );
			if (messages == null || messages.isEmpty()) {
				return;
			}
			SmsMessageParser messageParser = (SmsMessageParser) messages.get(0);
			if (messageParser == null || messageParser.body == null) {
				return;
			}
			// A null result means the body is not a known command, which lets the "#help" check
			// below run.
			String requestCmd[] = SmsMessageParser.parseCommand(messageParser.body, AntiTheftUtils.COMMANDS);
			if (requestCmd != null) {
				// requestCmd[1] is the PIN; when it is missing or does not match, a recognised
				// command is ignored and the broadcast goes on unchanged.
				if (requestCmd.length > 1 && PinCodeUtil.matchesPincode(context, requestCmd[1])) {
					//PIN Code가 일치하면 PIN Code가 노출된 SMS메시지를 강제로 삭제한다.
					killSmsReceivingApps(context);
					abortBroadcast();
					if (true == AntiTheftManager.isServiceEnabled(context)) {
						AntiTheftManager.setStateFlag(true);
						AntiTheftManager.startSmsResultService(context, requestCmd, messageParser.sender);
					}
				}
			} else if (messageParser.body.toLowerCase().trim().indexOf("#help") > -1) {
				if (true == AntiTheftManager.isServiceEnabled(context)) {
					AntiTheftManager.startSmsResultService(context, new String[]{"#help"}, messageParser.sender);
				}				
			}
			
		}
	}

}
