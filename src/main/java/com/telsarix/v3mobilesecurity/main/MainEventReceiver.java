/*
 * Handles four broadcasts: a request to open DummyMain, package installs, package removals and
 * boot completion. On boot, protection is restored only after the first scan is recorded as
 * finished. Auth status then decides between restarting app lock (status neither 2 nor 3) and
 * sending service request 7 (status 2 or 3). The static appContext and lastPackageName are
 * overwritten on each broadcast and shared by every receiver instance in the process.
 */
package com.telsarix.v3mobilesecurity.main;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.telsarix.mobilecommon.Util.preference.PreferenceStore;
import com.telsarix.v3mobilesecurity.antitheft.AntiTheftManager;
import com.telsarix.v3mobilesecurity.antivirus.AntivirusMonitor;
import com.telsarix.v3mobilesecurity.applock.AppLockManager;
import com.telsarix.v3mobilesecurity.applock.LockedAppList;
import com.telsarix.v3mobilesecurity.auth.AuthScheduler;
import com.telsarix.v3mobilesecurity.callblock.CallBlockSettings;
import com.telsarix.v3mobilesecurity.feature.AuthManager;
import com.telsarix.v3mobilesecurity.flashlight.FlashlightHelper;
import com.telsarix.v3mobilesecurity.personaladviser.AppAnalysis;
import com.telsarix.v3mobilesecurity.service.StaticService;
import com.telsarix.v3mobilesecurity.urlscan.USChecker;

public class MainEventReceiver extends BroadcastReceiver {

	public static final String ACTION_START_DUMMY_MAIN	= "ACTION_START_DUMMYMAIN";
	
	static Context appContext = null;
	static String lastPackageName = "";
	
	private void handleUnprotectedState(Context context) {
		int authState = AuthManager.getInstance(context).getAuthStatus();
		
		//인증 상태가 3, 2가 아닐 때만 앱 잠금을 다시 처리한다.
		if (3 != authState && 2 != authState) {
			refreshAppLock(context);
		}
	}
	
	private void refreshAppLock(Context context) {
		if (AppLockManager.getInstance(context).isPowerDownEnabled()) {
			AppLockManager.getInstance(context).startService();
		}
	}
	
	private void startProtectionService(Context context) {
		// Only the call's effect matters here; the returned monitor is not kept.
		AntivirusMonitor.getInstance(context, AntivirusMonitor.MODE_NOTIFY);
		int authState = AuthManager.getInstance(context).getAuthStatus();
		
		if (3 == authState ||
			2 == authState) {
			StaticService.sendRequest(context, 7);
		}
	}
	
	@Override
	public void onReceive(Context ctx, Intent intent) {

		appContext = ctx.getApplicationContext();
		// Falls back to the given context when there is no application context, so appContext is
		// not null below.
		if (appContext == null) appContext = ctx;

		String action = intent.getAction();

		if (action == null) return;
		
		switch (action) {
		case ACTION_START_DUMMY_MAIN:
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				// Before Android 4.1, first asks the system to close open system dialogs.
				appContext.sendBroadcast(new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
			}
			
    		Intent i = new Intent(Intent.ACTION_MAIN);
	        i.addCategory(Intent.CATEGORY_LAUNCHER);
	        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        i.setComponent(new ComponentName(appContext, DummyMain.class));
	        i.putExtra("from", 15);
	        appContext.startActivity(i);
			break;

		case "android.intent.action.PACKAGE_ADDED":
			AppAnalysis.needToUpdate = true;

			// The data URI has the form package:<name>, so its scheme-specific part is the package
			// name. The URI must be present.
			lastPackageName = intent.getData().getSchemeSpecificPart();

			new FilePathCollector(this).start();
			break;

		case "android.intent.action.PACKAGE_REMOVED":
			AppAnalysis.needToUpdate = true;
			// EXTRA_REPLACING is true when the removal is part of an update. For this app's own
			// package, that case re-runs the app-lock check. A plain uninstall of any package
			// drops its lock entry instead.
			boolean defReplacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
			lastPackageName = intent.getData().getSchemeSpecificPart();

            if (defReplacing){
				if(lastPackageName.equals(ctx.getPackageName())){
					handleUnprotectedState(appContext);
				}
            }
            else{
                //MS 에서 삭제하는 어플 에 대해 응용 프로그램 잠금 처리 부분.

                if(LockedAppList.getInstance(appContext).unlockPackage(lastPackageName)) {
                    // The stored count is lowered by one and the list saved only when
                    // unlockPackage reports success.
                    int lockedCount = LockedAppList.getInstance(appContext).getLockedCount();
                    LockedAppList.getInstance(appContext).saveLockedCount(lockedCount - 1);
                    LockedAppList.getInstance(appContext).saveToFile();
                }
            }

			break;

		case Intent.ACTION_BOOT_COMPLETED:
			PreferenceStore pref = new PreferenceStore(appContext);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				FlashlightHelper.registerTorchCallbacks(appContext);
			}
			else {
				 //booting 후 플래시라이트가 켜지지 않도록 무조건 false 처리 해둔다.
				pref.put("pref_flashlight_state", false);
			}

			// Everything in this block waits for the initial scan to complete. Before that, boot
			// only handles the flashlight, the anti-theft setting and the auth check.
			if (pref.get(CardRepository.PREF_INIT_SCAN_COMPLETED, false)) {

				handleUnprotectedState(appContext);
				startProtectionService(appContext);
				USChecker.resumeCheck(appContext);
				CallBlockSettings.register(appContext);
			}

			AntiTheftManager mgr = new AntiTheftManager(appContext);

			// When anti-theft setting 11 is false, setting 9 is reset to an empty string on every
			// boot.
			if ((Boolean)mgr.getSetting(11) == false) {
				mgr.setSetting(9, "");
			}

			new AuthScheduler(appContext).startAuthCheck();
			break;
			
		default:
			break;
		}
	}
}
