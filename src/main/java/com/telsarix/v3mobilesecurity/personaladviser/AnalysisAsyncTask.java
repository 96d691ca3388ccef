/*
 * Runs the privacy-rule analysis of installed apps on a background thread and reports progress and
 * the outcome to a registered callback. doInBackground loads the rules through the shared
 * AppAnalysis instance and, only when that returns 0, skips system apps and this app, clears
 * earlier results, then analyses each remaining app in turn while publishing a percentage. The
 * progress bar and callback are read only in the UI-thread methods, and each step is skipped while
 * they are unset.
 */
package com.telsarix.v3mobilesecurity.personaladviser;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

public class AnalysisAsyncTask extends AsyncTask<Void, Integer, Integer>
{
	private static AppAnalysis mAnalysis;
	private Context mCtx;
	private int FinishPercent = 100;
	private ProgressBar mProgress;
	private int done_app_cnt;

	public AnalysisAsyncTask(Context ctx) {
		mCtx = ctx;
		mAnalysis = AppAnalysis.getInstance(mCtx);
	}

	@Override
	protected Integer doInBackground(Void... params) {
		int ret_code = mAnalysis.parseRule(mCtx);
		
		if (ret_code == 0) {
			AppAnalysis.needToUpdate = false;

			PackageManager pm = mCtx.getPackageManager();
			List<ApplicationInfo> packageInfo = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
			
			String myPkgName = mCtx.getApplicationInfo().packageName;
			List<ApplicationInfo> userApps = new ArrayList<ApplicationInfo>();
			for (ApplicationInfo appInfo : packageInfo) {
				if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && !appInfo.packageName.equals(myPkgName)) {
					userApps.add(appInfo);
				}
			}
			int total_app_cnt = userApps.size();

			mAnalysis.clearResult();
			
			for (ApplicationInfo appInfo : userApps) {
				mAnalysis.analysis(mCtx, appInfo);
				done_app_cnt++;
				// Multiplying before dividing keeps integer precision: with 6 apps, after the 5th
				// this gives 100*5/6 = 83, not 16*5 = 80. With no user apps the loop never runs,
				// so there is no division by zero.
				publishProgress(FinishPercent * done_app_cnt /  total_app_cnt);
			}
		}
		return ret_code;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		if (mFinished != null) {
			// The count is the number of packages that matched at least one category.
			mFinished.onAnalysisFinished(result, mAnalysis.getAppplicationInfo().size());
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (mProgress != null) {
			mProgress.setProgress(values[0]);
			// The progress count is reported only while a progress bar is set.
			if (mFinished != null) {
				mFinished.onAnalysisProgress(mAnalysis.getAppplicationInfo().size());
			}
		}
	}

	private OnAnalysisCallback mFinished;

	public void setOnAnalysisFinished(OnAnalysisCallback callback) {
		mFinished = callback;
	}

	public void setProgressBar(ProgressBar progress) {
		mProgress = progress;
	}

}
