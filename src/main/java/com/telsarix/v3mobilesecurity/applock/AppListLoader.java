/*
 * Builds the list of launchable apps on a background thread and drives a ProgressBar while it
 * works. doInBackground queries launcher activities and sorts them by label while a
 * ProgressTicker, posted on the handler, steps the bar toward 70. It then turns each kept entry
 * into an AppInfo, links related packages as sub-items, and publishes progress from 70 toward 100.
 * onPostExecute hands the list to the listener set through setListener. The apps list lives in a
 * field and is cleared at the start of each loadApps run.
 */
package com.telsarix.v3mobilesecurity.applock;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

class AppListLoader extends AsyncTask {
	Runnable progressTicker;
	private ProgressBar progressBar;
	private AppListListener listener;
	private ArrayList<AppInfo> apps = new ArrayList<>();
	PackageManager packageManager;
	private Comparator<ResolveInfo> labelComparator;
	Context context;
	Handler handler;
	/**
	 * The per-app phase of the bar runs from progressStart to progressStart + progressSpan, that
	 * is 70 to 100. The ticker covers 0 to 70 during the sort.
	 */
	private final int progressStart = 70;
	private final int progressSpan = 30;
	/**
	 * Delay in ms before the first ticker step; ProgressTicker reposts itself with its own fixed
	 * 30 ms delay.
	 */
	private final int progressTickerSpan = 30;
	/**
	 * Shared with ProgressTicker, which raises it by 2 per tick and caps it at 70.
	 */
	int tickerProgress = 0;

	public AppListLoader(Context context, ProgressBar progressBar) {
		// Handler() binds to the looper of the constructing thread, so ticker steps run on that
		// thread while loadApps runs in the background.
		this.handler = new Handler();
		this.progressTicker = new ProgressTicker(this);
		this.context = context;
		this.progressBar = progressBar;
		this.packageManager = context.getPackageManager();
		this.labelComparator = new AppLabelComparator(this);
	}

	/**
	 * Returns the icon of the first entry whose package equals packageName, or null when none
	 * matches.
	 */
	private Drawable findIconForPackage(List<ResolveInfo> installedApps,
			String packageName) {
		Drawable icon = null;

		Iterator<ResolveInfo> iterator = installedApps.iterator();
		while (iterator.hasNext()) {
			ResolveInfo resolveInfo = iterator.next();
			String currentPackage = resolveInfo.activityInfo.packageName;

			if (currentPackage.equals(packageName)) {
				icon = resolveInfo.loadIcon(packageManager);
				break;
			}
		}

		return icon;
	}

	// Maps some packages to the package whose entry they are grouped with.
	private String remapPackage(String packageName) {
		String remapped = packageName;

		if (packageName.equals("com.google.android.apps.photos"))
			remapped = "com.google.android.apps.plus";
		else if (packageName.equals("com.android.providers.downloads.ui"))
			remapped = "com.android.documentsui";
		else if (packageName.equals("com.felicanetworks.mfm"))
			remapped = "com.felicanetworks.mfm.main";
		else if (packageName.equals("com.sec.android.createcalllog"))
			remapped = "com.android.contacts";

		return remapped;
	}

	/**
	 * Scans only apps, the entries built so far in sorted order, not installedApps. A match
	 * happens only if the remapped package was kept earlier. An unmapped package maps to itself,
	 * so a package with two launcher activities links its second entry to the first. Each match
	 * gets the target's icon if it has none and gets the target as a sub-item.
	 */
	private ArrayList<AppInfo> findRelatedApps(List<ResolveInfo> installedApps,
			AppInfo targetApp) {
		String mappedPackage = this
				.remapPackage(targetApp.getPackageName());
		ArrayList<AppInfo> relatedApps = new ArrayList<>();

		Iterator<AppInfo> iterator = apps.iterator();

		while (iterator.hasNext()) {
			AppInfo resolveInfo = iterator.next();
			String currentPackage = resolveInfo.getPackageName();

			if (currentPackage.equals(mappedPackage)) {
				if (resolveInfo.getIcon() == null)
					resolveInfo
							.setIcon(findIconForPackage(installedApps,
									targetApp.getPackageName()));
				relatedApps.add(resolveInfo);

				resolveInfo.addSubItem(targetApp);
			}
		}

		return relatedApps;

	}

	/**
	 * Collects every package that has a HOME activity, plus one fixed package name; loadApps skips
	 * all of them.
	 */
	private HashSet<String> getLauncherPackages() {
		HashSet<String> launchers = new HashSet<>();
		PackageManager pm = context.getPackageManager();

		Intent launcherIntent = new Intent(Intent.ACTION_MAIN);

		launcherIntent.addCategory(Intent.CATEGORY_HOME);
		launcherIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		List<ResolveInfo> activities = pm.queryIntentActivities(
				launcherIntent, 0);

		for (ResolveInfo launcher : activities)
			launchers.add(launcher.activityInfo.packageName);

		launchers.add("com.google.android.launcher");
		return launchers;
	}

	/**
	 * Runs on the background thread through doInBackground and returns the same apps list it
	 * fills.
	 */
	protected ArrayList<AppInfo> loadApps(Void... params) {
		Intent mapsIntent = new Intent(Intent.ACTION_MAIN);
		mapsIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		List<ResolveInfo> filteredApps = packageManager
				.queryIntentActivities(mapsIntent, 0);
		HashSet<String> excludedList = this
				.getLauncherPackages();

		apps.clear();

		int appCount = filteredApps.size();

		int installedAppCount = 0;

		// The ticker is posted before the synchronous sort and removed right after, so the bar
		// moves only while sorting. If the sort finishes within 30 ms, no tick fires.
		handler.postDelayed(progressTicker, progressTickerSpan);
		Collections.sort(filteredApps, labelComparator);
		handler.removeCallbacks(progressTicker);

		AppInfo app = null;
		for (ResolveInfo resolveInfo : filteredApps) {
			String pkgName =resolveInfo.activityInfo.packageName;

			// Skips launcher packages, this app itself and one fixed package before counting or
			// building an entry.
			if (excludedList.contains(pkgName))
				continue;
			else if (pkgName.equals(context.getPackageName()))
				continue;
			else if (pkgName.equals("com.android.providers.downloads.ui"))
				continue;

			installedAppCount++;

			app = new AppInfo();
			app.setPackageName(pkgName);
			app.setAppName(resolveInfo.loadLabel(packageManager).toString());

			ArrayList<AppInfo> relatedApps = findRelatedApps(filteredApps, app);
			// When earlier entries matched, the new entry also takes its own icon and those
			// entries as sub-items, so the link is recorded in both directions.
			if (relatedApps.size() != 0) {
				app.setIcon(resolveInfo.loadIcon(packageManager));

				for (AppInfo nestedApp : relatedApps) {
					app.addSubItem(nestedApp);
				}
			}

			apps.add(app);
			// Multiplies before the integer divide. With 10 launcher entries, after the 5th kept
			// one the value is 70 + 30*5/10 = 85. appCount includes skipped entries, so the value
			// reaches 100 only when none are skipped.
			this.publishProgress(new Integer[]{progressStart + (progressSpan * installedAppCount / appCount)});
		}

		return apps;
	}

	// Lets the progress ticker publish its progress
	void publishTickerProgress(int progress) {
		publishProgress(new Integer[]{progress});
	}

	public void setListener(AppListListener listener) {
		this.listener = listener;
	}

	/**
	 * Runs on the UI thread via onPostExecute; with no listener set, the result is dropped.
	 */
	protected void deliverResult(ArrayList<AppInfo> result) {
		if (listener != null)
			listener.onAppsLoaded(result);
	}

	/**
	 * Only the first value is used; a null progressBar makes updates no-ops.
	 */
	protected void updateProgress(Integer... values) {
		if (progressBar != null)
			progressBar.setProgress(values[0].intValue());
	}

	@Override
	protected Object doInBackground(Object[] params) {
		// Bridges the raw AsyncTask signature to loadApps, which takes no arguments here.
		return this.loadApps();
	}

	@Override
	protected void onPostExecute(Object result) {
		this.deliverResult((ArrayList<AppInfo>) result);
	}

	@Override
	protected void onProgressUpdate(Object[] values) {
		this.updateProgress((Integer[])values);
	}
}
