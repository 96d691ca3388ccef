/*
 * Singleton that decides when to put the pin code screen over a locked app. It registers itself
 * with StaticService as a timed target. When onServiceEvent arrives with flags other than 1, it
 * makes sure the service is running and checkForegroundApp finds the top package: running tasks
 * before API 21, usage stats when granted, running processes otherwise. PincodeActivity is
 * launched when that package is in LockedAppList and is not unlocked, not cached and not behind
 * the keyguard. Screen broadcasts move the target between a 200 ms and a 3 minute interval.
 * ManagerPincodeListener and PincodeLifecycleCallbacks update the unlock and pin code state fields
 * from outside.
 */
package com.telsarix.v3mobilesecurity.applock;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;

import com.logging.errors.ErrorLogger;
import com.telsarix.mobilecommon.Util.DeviceInfo;
import com.telsarix.mobilecommon.Util.preference.PreferenceStore;
import com.telsarix.v3mobilesecurity.google.analytics.AnalyticsReporter;
import com.telsarix.v3mobilesecurity.main.V3MobileSecurityApp;
import com.telsarix.v3mobilesecurity.pincode.PincodeActivity;
import com.telsarix.v3mobilesecurity.pincode.PincodeListener;
import com.telsarix.v3mobilesecurity.service.ServiceEventListener;
import com.telsarix.v3mobilesecurity.service.StaticService;

import java.util.HashSet;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * AppLock Manager Class
 * Handles screen unlock / app unlock state
 * Start / stop the App Lock service
 */
@SuppressLint("NewApi")
public class AppLockManager implements ServiceEventListener {
	private Context context;
	private static volatile AppLockManager instance;
	private BroadcastReceiver screenReceiver;
	/**
	 * Packages that skip the pin screen while cacheEnabled is true; cleared on screen off, on
	 * disabling the cache and on power-down off.
	 */
	private HashSet<String> cachedPackages;
	private ActivityManager activityManager;
	
	private static int shortInterval = 200;
	/**
	 * 3 * 60 * 1000 = 180000 ms, used while the screen is off.
	 */
	private static int longInterval = 3 * 60 * 1000;
	private int currentInterval = shortInterval;
	/**
	 * Static so ManagerPincodeListener can clear it through the class; paired with unlocked, which
	 * is only honoured while the top package equals this name.
	 */
	static String unlockedPackage = "";
	boolean unlocked = false;
	int pincodeRetries = 0;
	/**
	 * -1 initially, 0 once launchPincode starts the screen, then 1, 2 or 3 from
	 * PincodeLifecycleCallbacks on create, stop and destroy. isPincodeBusy treats 0 and 1 as busy.
	 */
	int pincodeState = -1;
	
	/**
	 * Refreshed in the constructor and in startService above API 20; it selects the usage-stats
	 * path in checkForegroundApp.
	 */
	public static boolean usageStatsGranted = false;
	
	private final String powerDownPrefKey = "pref_powerdown";
	private final String cachePrefKey = "pref_cache";

	private boolean cacheEnabled = false;
	/**
	 * On these exact model strings hasUsageStatsPermission returns false, so API 21+ falls back to
	 * the running-process path.
	 */
	private String[] excludedModels = {"LG-F220K", "LG-F240S", "LG-F240K", "LG-F240L",
			"LG-F350S", "LG-F350K", "LG-F350L"};
	
	private PincodeListener pincodeCallback = new ManagerPincodeListener(this);
	private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new PincodeLifecycleCallbacks(this);
	

	private AppLockManager(Context applicationContext) {
		context = applicationContext;
		activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		cachedPackages = new HashSet<>();
		// Registering here lets the lifecycle callbacks track PincodeActivity for as long as the
		// manager exists.
		V3MobileSecurityApp.getInstance().registerActivityLifecycleCallbacks(lifecycleCallbacks);
		
		if (Build.VERSION.SDK_INT > 20)
			usageStatsGranted = hasUsageStatsPermission();
	}

	/**
	 * The first caller's context is kept; later context arguments are ignored once instance is
	 * set.
	 */
	public static AppLockManager getInstance(Context applicationContext) {
		if (instance == null) {
            synchronized (LockedAppList.class) {
                if (instance == null) {
                    instance = new AppLockManager(applicationContext);
                }
            }
        }
		return instance;
	}
	
	/**
	 * Sends request id 8 and the locked package as extras. pincodeState = 0 marks a launch in
	 * flight until the lifecycle callbacks report creation.
	 */
	private void launchPincode(Context context, String pkgName) {
		Intent launchIntent = new Intent(context, PincodeActivity.class);
		launchIntent.putExtra("pincode_reqid", 8);
		launchIntent.putExtra("pincode_pkg", pkgName);
		launchIntent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK|Intent.FLAG_ACTIVITY_NO_HISTORY|
				Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS|Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(launchIntent);
		pincodeState = 0;
		PincodeActivity.setCallback(pincodeCallback);
	}
	
	@SuppressWarnings("deprecation")
	private boolean isKeyguardLocked(Context context) {
		KeyguardManager keyguardManager = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
		boolean isLocked;
		
		if (Build.VERSION.SDK_INT < 16)
			isLocked = keyguardManager.inKeyguardRestrictedInputMode();
		else
			isLocked = keyguardManager.isKeyguardLocked();
		
		return isLocked;
	}
	
	@SuppressWarnings("deprecation")
	private void checkForegroundApp(Context context) {
		String runningPkg = null, previousPkg = null;
		String pkgName;
		
		LockedAppList lockedApps = LockedAppList.getInstance(this.context);
		
		if (Build.VERSION.SDK_INT < 21) {
			// The task list is read with index 0 as the top app and index 1 as the one beneath it.
			List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(3);
			runningPkg = (runningTasks.get(0)).topActivity.getPackageName();
			if (runningTasks.size() > 1)
				previousPkg = (runningTasks.get(1)).topActivity.getPackageName();
		} else if (usageStatsGranted == true) {
			long ts = System.currentTimeMillis();
			UsageStatsManager usageStatsManager = (UsageStatsManager)context.getSystemService(Context.USAGE_STATS_SERVICE);
			// Asks for daily usage stats covering the last 300000 ms, that is five minutes.
			List<UsageStats> stats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, ts - 300000, ts);
			
			if (stats.size() > 0) {
				// Keyed by last-used time, so the last key is the most recent app. Stats with
				// equal timestamps overwrite each other, and the later one in list order wins. For
				// example, A at 1000 and B at 2000 gives running B and previous A.
				SortedMap<Long, UsageStats> sortedStats = new TreeMap<>();
				for (UsageStats s : stats)
					sortedStats.put(s.getLastTimeUsed(), s);
				
				if (!sortedStats.isEmpty()) {
					runningPkg = sortedStats.get((Long)(sortedStats.keySet().toArray())[sortedStats.size() - 1]).getPackageName();
					
					if (sortedStats.size() >= 2)
						previousPkg = sortedStats.get((Long)(sortedStats.keySet().toArray())[sortedStats.size() - 2]).getPackageName();
				}
			}
		} else {
			// Without usage access on API 21+, the first package of the first running process is
			// taken as the foreground app.
			List<ActivityManager.RunningAppProcessInfo> procs = activityManager.getRunningAppProcesses();
			pkgName = procs.get(0).pkgList[0];
			runningPkg = pkgName;
			if (procs.size() > 1)
				previousPkg = procs.get(1).pkgList[0];
		}

		// A null package, for example with no stats in the window, leaves all state unchanged for
		// this poll.
		if (runningPkg != null) {
			// Each isPincodeBusy call while state is 0 counts a retry, so this check and the one
			// below can both advance pincodeRetries in one poll.
			if (isPincodeBusy() && runningPkg.equals(context.getPackageName())) {
				// Our package is on top while the pin code screen is busy.
				// Finish it if the app beneath is not locked.
				if (previousPkg != null)
					if (lockedApps.isLocked(previousPkg) == false)
						LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("finish"));
				
			} else {
				// If the current package is NOT the one we've unlocked, reset
				// the unlocked state.
				if (!runningPkg.equals(unlockedPackage))
					unlocked = false;
				
				// Launch the lock screen only if the package is locked, not unlocked yet,
				// not cached and the keyguard is not locked.
				if (lockedApps.isLocked(runningPkg) && !unlocked) {
					if (isPincodeBusy() == false) {
						if (!isPackageCached(runningPkg) && !isKeyguardLocked(context)) {
							launchPincode(context, runningPkg);
							// Records an analytics event with the locked package as its label.
							AnalyticsReporter.sendEvent("\ud540\ucf54\ub4dc", "\uc5e1 \uc7a0\uae08", "\uc571 \uc7a0\uae08 \ub3d9\uc791", runningPkg);
						}
					}
				}
			}
		}
	}
	
	private boolean isPackageCached(String pkg) {
		return cacheEnabled == true && cachedPackages.contains(pkg) == true;
	}
	
	// return true if this device is in the unmanagable list
	private boolean isExcludedDevice() {
		String modelName = DeviceInfo.getDeviceModel(false);
		
		for (int i = 0; i < excludedModels.length; i++)
			if (modelName.equals(excludedModels[i]))
				return true;
		
		return false;
	}
	
	// return true if the app lock state is busy
	private boolean isPincodeBusy() {
		// With state 0, four calls return true while retries go 1 to 4, and the fifth sees 4 > 3,
		// resets to 0 and returns false, so a launch that never creates the screen is retried. The
		// retry test comes first, so once retries exceed 3 a single call returns false whatever
		// the state.
		boolean isBusy = false;
		
		if (pincodeRetries > 3) {
			pincodeRetries = 0;
		} else if (pincodeState == 0) {
			isBusy = true;
			pincodeRetries++;
		} else if (pincodeState == 1) {
			isBusy = true;
		}
		
		return isBusy;
	}
	
	// 잠금이 해제된 패키지 이름을 기록하고 해제 상태로 표시한다.
	public void markUnlocked(String lastUnlocked) {
		unlockedPackage = lastUnlocked;
		unlocked = true;
	}
	
	// Save new App Lock Power Down mode state
	public void setPowerDownEnabled(boolean shouldPowerDown) {
		// Saves the choice and then starts or stops. startService still requires at least one
		// locked package and reads this preference back.
		PreferenceStore store = new PreferenceStore(context);
		store.putBoolean(powerDownPrefKey, shouldPowerDown);
		
		if (shouldPowerDown == true) {
			startService();
		} else {
			stopService();
			clearCache();
		}
	}
	
    @SuppressLint("NewApi")
    public boolean hasUsageStatsPermission() {
    	boolean granted = false;
    	
		Intent lIntent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
		try {
			if (context.getPackageManager().queryIntentActivities(lIntent, PackageManager.MATCH_DEFAULT_ONLY).size() == 0) {
				// No activity handles the usage access settings
			} else {
	            // Check Exclusive device
				if (isExcludedDevice() == true) {
					// Excluded models are never granted
	        	} else {
				    try {
						PackageManager packageManager = context.getPackageManager();
						ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
						AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
						int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, applicationInfo.uid, applicationInfo.packageName);
						granted = (mode == AppOpsManager.MODE_ALLOWED);
				    } catch (Exception e) {
				    }
	        	}
			}
		} catch (Exception e) {
			ErrorLogger.logException(e);
		}
	
        return granted;
    }
	
	// Screen이 OFF되었을 때 호출되는 메소드로 얼마 후에 App Lock 백그라운드 확인 작업을
	// 실행할지 여부를 결정한다.
	public void scheduleIdleCheck() {
		// currentInterval is recorded so a later startService registers with the interval now in
		// effect.
		StaticService.moveTimedTarget(context, this, shortInterval, longInterval);
		currentInterval = longInterval;
	}
	
	// ServiceEventListener interface method
	@Override
	public void onServiceEvent(Context context, int flags) {
		// Flags 1 unregisters the screen receiver, and because the field becomes null a new one is
		// registered just below. Other flags restart the service and check the top app.
		if (flags != 1) {
			startService();
			checkForegroundApp(context);
		} else {
			context.unregisterReceiver(screenReceiver);
			screenReceiver = null;
		}

		// Registered only when none is held, so repeated events do not stack receivers; the
		// context passed in, not the stored one, is used.
		if (screenReceiver == null) {
			screenReceiver = new ScreenStateReceiver();
			IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
			intentFilter.addAction(Intent.ACTION_SCREEN_ON);
			context.registerReceiver(screenReceiver, intentFilter);
		}
	}
	
	public void cachePackage(String pkg) {
		if (cacheEnabled == true)
			cachedPackages.add(pkg);
	}
	
	/**
	 * Saves the setting and applies it at once; disabling drops every cached package.
	 */
	public void setCacheEnabled(boolean enable) {
		PreferenceStore store = new PreferenceStore(context);
		store.putBoolean(cachePrefKey, enable);
		
		cacheEnabled = enable;
		if (cacheEnabled == false)
			cachedPackages.clear();
	}
	
	public void scheduleActiveCheck() {
		StaticService.moveTimedTarget(context, this, longInterval, shortInterval);
		currentInterval = shortInterval;
	}

	// Read the App Lock Power Down mode state
	public boolean isPowerDownEnabled() {
		PreferenceStore store = new PreferenceStore(context);
		// Power-down defaults to true when never saved, while the cache setting below defaults to
		// false.
		return store.getBoolean(powerDownPrefKey, true);
	}
	
	public boolean isCacheEnabled() {
		PreferenceStore store = new PreferenceStore(context);
		return store.getBoolean(cachePrefKey, false);
	}
	
	// 서비스 시작 요건을 만족하면 서비스를 시작한다.
	public void startService() {
		// 서비스 시작 요건 검사
		// - 잠금된 앱 카운트가 1 이상일 것
		// - 전원 절약 기능이 켜져 있을 것
		
		if (LockedAppList.getInstance(context).getLockedPackages().size() > 0 && isPowerDownEnabled()) {
			// cacheEnabled is reloaded from preferences on every successful start.
			StaticService.addTimedTarget(context, instance, currentInterval);
			cacheEnabled = isCacheEnabled();
			
			if (Build.VERSION.SDK_INT > 20)
				usageStatsGranted = hasUsageStatsPermission();
		}
	}
	
	public void stopService() {
		if (instance != null)
			StaticService.removeTargetNow(context, instance);
	}
	
	/**
	 * Clearing both makes the next check of a locked app launch the pin screen again.
	 */
	public void resetUnlocked() {
		unlockedPackage = "";
		unlocked = false;
	}
	
	public String getUnlockedPackage() {
		return unlockedPackage;
	}

	public void clearCache() {
		if (cacheEnabled == true) 
			cachedPackages.clear();
	}
}
