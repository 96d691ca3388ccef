/*
 * Intercepts a link opened through this app, decides whether it may be checked, and then passes it
 * on to a browser. onCreate reads the URL from the launching intent and stops early in four cases:
 * empty input, either help-page address, an unfinished initial scan, or a failed license check.
 * Only when the URL-scan preference is on does it record the foreground app, start UrlCheckTask
 * and reopen the link in the third-party browser. When the preference is off, a retry dialog is
 * shown instead, and onActivityResult later reuses the saved url before finishing.
 */
package com.telsarix.v3mobilesecurity.urlscan;

import android.app.ActivityManager;
import android.app.ActivityManager.RecentTaskInfo;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.telsarix.mobilecommon.Util.packages.PackageUtils;
import com.telsarix.mobilecommon.Util.preference.PreferenceStore;
import com.telsarix.v3mobilesecurity.feature.AuthManager;
import com.telsarix.v3mobilesecurity.feature.Feature;
import com.telsarix.v3mobilesecurity.main.ActivityLauncher;
import com.telsarix.v3mobilesecurity.main.DummyMain;

import java.util.Iterator;
import java.util.List;

public class UrlScanActivity extends android.support.v7.app.AppCompatActivity {
	private static final int TIMEOUT_MS = 500;
	/**
	 * Saved by onCreate so that onActivityResult can open the same link after the dialog flow
	 * returns.
	 */
	String url;
	/**
	 * Package-private, and filled before UrlCheckTask is built with this activity. Both stay null
	 * when no foreground package is found.
	 */
	String foregroundPackage = null;
	String browserLabel = null;
	private OnClickListener confirmListener;
	private OnCancelListener cancelListener;

	private void initDialogListeners() {
		confirmListener = new UrlScanConfirmClickListener(this);
		cancelListener = new UrlScanCancelListener(this);
	}

	private void showRetryDialog(final int browserStatus) {
		final DialogInterface.OnClickListener enableListener = new UrlScanEnableClickListener(this, browserStatus);
		UrlScanUtil.showLinkNotification(this, browserStatus, enableListener, confirmListener, cancelListener);
	}

	/**
	 * Does nothing for a null or empty URL, or when no third-party browser is found. With a stored
	 * class name, the link goes through an explicit ACTION_VIEW to that component; without one,
	 * the package's launcher intent carries the URL as data. Any exception from setting the data
	 * or starting the activity is swallowed, so the link simply stays unopened.
	 */
	final void openUrlInBrowser(final String url) {
		if (url == null || url.length() == 0) return;
		final String browserPackage = UrlScanUtil.findThirdPartyBrowser(this);
		if (browserPackage == null) return;

		Intent intent = null;
		final PreferenceStore preferenceStore = new PreferenceStore(this);
		final String className = preferenceStore.getString(UrlScanConstants.PREF_3RD_BROWSER_CLASSNAME, null);
		if (className == null) {
			intent = getPackageManager().getLaunchIntentForPackage(browserPackage);
		} else {
			ComponentName component = new ComponentName(browserPackage, className);
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setComponent(component);
		}
		try {
			intent.setData(Uri.parse(url));
			startActivity(intent);
		} catch (Exception e) {
			;
		}
	}

	/**
	 * From Lollipop on, returns the single package of the first foreground process that passes
	 * four tests: it is not this app, its reason code is 0, it holds exactly one package, and its
	 * uid is neither 1000 nor 1001. Earlier releases look at up to five recent tasks and return
	 * the package of the first base intent that belongs to another app. Returns null when nothing
	 * matches.
	 */
	final String findForegroundPackage() {
		final ActivityManager activityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
		final List<RecentTaskInfo> recentTasks;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			final List<RunningAppProcessInfo> processInfoList = activityManager.getRunningAppProcesses();
			final Iterator<RunningAppProcessInfo> iter = processInfoList.iterator(); 
			while (iter.hasNext()) {
				RunningAppProcessInfo info = iter.next();
				if (info.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND 
						&& !info.processName.equals(getPackageName())
						&& info.importanceReasonCode == 0
						&& info.pkgList.length == 1
						&& info.uid != 1000
						&& info.uid != 1001) {
					return info.pkgList[0];
				}
			}
			return null;
		}
		recentTasks = activityManager.getRecentTasks(5, 0);
		if (recentTasks == null || recentTasks.size() < 1 || recentTasks.isEmpty()) return null;
		final Iterator<RecentTaskInfo> iterator = recentTasks.iterator();
		while (iterator.hasNext()) {
			RecentTaskInfo recentTaskInfo = iterator.next();
			Intent baseIntent = recentTaskInfo.baseIntent;
			if (baseIntent == null) {
				continue;
			}
			String fgPkgName = baseIntent.getComponent().getPackageName();
			if (fgPkgName.equals(getPackageName())) continue;
			return baseIntent.getComponent().getPackageName();
		}
		return null;
	}

	/**
	 * An implicit browsable VIEW intent, so the handler is resolved by the system. Unlike
	 * openUrlInBrowser, a failed start is not caught here.
	 */
	final void openUrlInDefaultBrowser(final String url) {
		final Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		intent.setData(Uri.parse(url));
		startActivity(intent);
	}

	/**
	 * For request code 4, RESULT_CANCELED only opens the premium info screen. Any other result
	 * disables this activity, turns PREF_URL_SCAN off and falls into the default branch. Before
	 * Marshmallow, the preferred browser is cleared and the link goes to the default browser. From
	 * Marshmallow on, the link is reopened only when findSoleBrowser returns this app's own
	 * package. The activity finishes in every case.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String newDefaultBrowser = null;
		switch (requestCode) {
		case 4:
			if (resultCode == RESULT_CANCELED) {
				ActivityLauncher.launchPremiumInfo(this);
				break;
			}
			UrlScanUtil.disableUrlScanActivity(this);
			final PreferenceStore preferenceStore = new PreferenceStore(this);
			preferenceStore.putBoolean(UrlScanConstants.PREF_URL_SCAN, false);
			// falls through to open the pending url
		default:
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				UrlScanUtil.clearPreferredBrowser(this);
				openUrlInDefaultBrowser(this.url);
			} else {
				newDefaultBrowser = UrlScanUtil.findSoleBrowser(this);
				if (newDefaultBrowser == null || !newDefaultBrowser.equals(getPackageName())) {
				} else {
					openUrlInBrowser(this.url);
				}
			}
			break;
		}
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		url = intent.getDataString();
		if (url == null || url.length() == 0) {
			finish();
			return;
		}

		initDialogListeners();

		if (url.equals("http://help.vendor.example/mobile/global/en_us/linkcheck.html")
				|| url.equals("http://help.vendor.example/mobile/global/ko_kr/linkcheck.html")) {
			finish();
			return;
		}
		final PreferenceStore preferenceStore = new PreferenceStore(this);
		// Until the initial scan is marked complete, the link goes straight to the default browser
		// and disableUrlScanActivity is called. On releases before Marshmallow, the preferred
		// browser is cleared first.
		boolean isScanCompleted = preferenceStore.getBoolean("initscancompleted", false);
		if (!isScanCompleted) { 
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				UrlScanUtil.clearPreferredBrowser(this);
			}
			UrlScanUtil.disableUrlScanActivity(this);
			openUrlInDefaultBrowser(url);
			finish();
			return;
		}

		AuthManager authManager = AuthManager.getInstance(this);
		// For a protected feature with invalid auth, statuses 73 and 80 disable this activity and
		// start DummyMain as a launcher activity. Every other status opens the premium dialog with
		// code 5 and leaves this activity running.
		if (authManager.isProtectedFeature(Feature.URL_SCANNER)
				&& !authManager.isAuthValid()) {
			switch (authManager.getAuthStatus()) {
			case 73:
			case 80:
				UrlScanUtil.disableUrlScanActivity(this);
				Intent activity = new Intent(Intent.ACTION_MAIN);
				activity.addCategory(Intent.CATEGORY_LAUNCHER);
				activity.setComponent(new ComponentName(this, DummyMain.class));
				startActivity(activity);
				finish();
				break;
			default:
				ActivityLauncher.launchPremiumDialog(this, 5);
				break;
			}
		} else {
			boolean enabled = preferenceStore.getBoolean(UrlScanConstants.PREF_URL_SCAN, false);

			if (!enabled) {
				final int browserStatus = UrlScanUtil.getBrowserStatus(this);
				showRetryDialog(browserStatus);
			} else {
				foregroundPackage = findForegroundPackage();
				if (foregroundPackage != null) {
					final Context context = this;
					browserLabel = PackageUtils.getAppLabelForPackage(context, foregroundPackage);
				}
				// The check task is started before the link is handed on, and the activity
				// finishes right after without waiting for the task.
				final UrlCheckTask task = new UrlCheckTask(this);
				task.execute(new Boolean[] { false });
				openUrlInBrowser(url);
				finish();
			}
		}
	}
}
