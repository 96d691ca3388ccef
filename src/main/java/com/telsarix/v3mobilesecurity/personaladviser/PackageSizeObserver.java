/*
 * Receives a package's storage stats, adds up its data, code and external sizes, and pairs the
 * total with the version name of the owner's current package. The result goes to the owner's
 * callback.
 */
package com.telsarix.v3mobilesecurity.personaladviser;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;

class PackageSizeObserver extends IPackageStatsObserver.Stub {

	final ApplicationInfoMgr owner;

	PackageSizeObserver(ApplicationInfoMgr owner)
	{
		this.owner = owner;
	}

	@Override
	public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {

		// Null or failed stats produce no callback at all.
		if ( pStats == null || succeeded == false )
			return;

		PackageInfo packageInfo = null;
		try {
			packageInfo = owner.packageManager.getPackageInfo(owner.mPkgName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return;
		}

		long data_size = pStats.dataSize;
		long code_size = pStats.codeSize;
		long external_size = pStats.externalDataSize + pStats.externalCodeSize;

		// Example: data 2000, code 5000, external data 300 and external code 0 give a total of
		// 7300 bytes.
		long pkgSize = data_size + code_size + external_size;

		ApplicationInfoMgr.AppInfo appInfo = new ApplicationInfoMgr.AppInfo(owner).setPkgSize(pkgSize).setVersion(packageInfo.versionName);

		if ( owner.mCallback != null ){
			owner.mCallback.onApplicationInfoCallback(appInfo);
		}
	}
}
