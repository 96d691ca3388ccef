/*
 * Looks up an app's storage size and its version name. The constructor finds PackageManager's
 * getPackageSizeInfo by reflection. getPackageInfo stores the package name and invokes that method
 * with a PackageSizeObserver. The observer later reads the stored name and the manager back from
 * this object and passes an AppInfo to the callback. getPackageVersion is a direct, synchronous
 * lookup.
 */
package com.telsarix.v3mobilesecurity.personaladviser;

import android.content.Context;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.lang.reflect.Method;

public class ApplicationInfoMgr {
	private Method packageSizeInfoMethod;
	/**
	 * The observer is built with this instance as its owner and reads packageManager and mPkgName
	 * only when the stats arrive.
	 */
	private IPackageStatsObserver.Stub getAllPackageSizeObserver = new PackageSizeObserver(this);
	PackageManager packageManager;
	String mPkgName;
	private Context context;
	ApplicationInfoCallback mCallback;

	ApplicationInfoMgr(Context context, ApplicationInfoCallback callback){
		this.context = context;
		this.mCallback = callback;
		initialize();
	}

	private int initialize(){
		packageManager = context.getPackageManager();
		try {
			packageSizeInfoMethod = packageManager.getClass().getMethod("getPackageSizeInfo",
					String.class, IPackageStatsObserver.class);
		} catch (Exception e){
			// A null method makes every later getPackageInfo call throw inside its try block, so
			// no callback follows.
			packageSizeInfoMethod = null;
		}
		return 1;
	}

	public void getPackageInfo(String packageName){
		// The name must be stored before invoking, because the observer reads mPkgName at callback
		// time.
		mPkgName = packageName;
		try {
			packageSizeInfoMethod.invoke(packageManager, mPkgName, getAllPackageSizeObserver);
		}catch (Exception e){
		}
	}

	/**
	 * 패키지명을 이용해 앱의 버전정보 가져오는 함수.
	 *
	 * @param packageName 앱 패키지명
	 * @return 버전명, 패키지를 찾지 못하면 null
	 */
	public String getPackageVersion(String packageName){
		String version = null; 
		try { 
			PackageInfo i = packageManager.getPackageInfo(packageName, 0 );
			version = i.versionName; 
		} catch(PackageManager.NameNotFoundException e) { 
			e.printStackTrace();
		}
		return version;
	}

	static class AppInfo {
		final ApplicationInfoMgr owner;

		private long pkg_size;
		private String version;

		AppInfo(ApplicationInfoMgr owner)
		{
			this.owner = owner;	
		}

		public long getPkgSize()
		{
			return this.pkg_size;
		}

		public String getVersion() 
		{
			return this.version;
		}

		/**
		 * Setters return this so the observer can chain them.
		 */
		public AppInfo setPkgSize(long pkg_size) 
		{
			this.pkg_size = pkg_size;
			return (this);
		}

		public AppInfo setVersion(String version) 
		{
			this.version = version;
			return (this);
		}
	}

	interface ApplicationInfoCallback {
		public void onApplicationInfoCallback(AppInfo appInfo);
	}
}
