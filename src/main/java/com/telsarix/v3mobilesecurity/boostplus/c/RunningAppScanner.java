/*
 * Lists running processes with the ps command, keeps only those whose package is an installed
 * non-system app, and reports device memory in kilobytes. getRunningApps builds AppItem entries
 * from the ps output, then loadUserAppInfo marks matching entries as user apps and fills in their
 * label and icon, and any entry left unmarked is removed. The memory methods read
 * ActivityManager.MemoryInfo, and total memory falls back to /proc/meminfo below SDK level 16.
 */
package com.telsarix.v3mobilesecurity.boostplus.c;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.telsarix.v3mobilesecurity.boostplus.d.AppItem;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RunningAppScanner {
    private Context context = null;
    private ActivityManager activityManager = null;

    public RunningAppScanner(Context context) {
        this.context	= context;
        activityManager	= (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
    }
    
	/**
	 * Parses the second whitespace-separated field of the first line of /proc/meminfo, so
	 * "MemTotal: 1024 kB" gives 1024; any read or parse failure returns 0.
	 */
	private long readProcMemTotal() {
		long ret = 0;

		BufferedReader bufferReader = null;
		try {
			FileReader fileReader = new FileReader("/proc/meminfo");
			bufferReader = new BufferedReader(fileReader);
			
			String aLine = bufferReader.readLine();
			String[] items = aLine.split("\\s+");
			
			ret = Integer.valueOf(items[1].trim());
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally
		{
			try {
				if (null != bufferReader)
					bufferReader.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return ret;
	}
	
	
	public long getTotalMemory() {
		long ret = 0;

		// MemoryInfo.totalMem exists only from API 16 and is in bytes, so dividing by 1024 gives
		// kilobytes like the fallback does, e.g. 2147483648 bytes gives 2097152.
		if (Build.VERSION.SDK_INT >= 16) {
			ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
			activityManager.getMemoryInfo(mi);
			ret = mi.totalMem / 1024;
		} else {
			ret = readProcMemTotal();
		}
		
		return ret;
	}
	
	/**
	 * Marks every entry in itemList whose package matches an installed app without the system
	 * flag. Entries that match nothing keep userApp 0. A failing or null package query leaves the
	 * list unchanged.
	 */
	public void loadUserAppInfo(ArrayList<AppItem> itemList) {
		PackageManager pm = context.getPackageManager();
		List<ApplicationInfo> applicationInfoList = null;
		
		int flags = PackageManager.GET_UNINSTALLED_PACKAGES;
		
		try { applicationInfoList = pm.getInstalledApplications(flags); }
		catch(Exception e) { return; }
		
		if (applicationInfoList == null)
			return;
		
		for (ApplicationInfo ai : applicationInfoList) {
			// invalid
			if (ai.flags == 0)
				continue;
			// system app
			if ((ai.flags & ApplicationInfo.FLAG_SYSTEM) > 0)
				continue;				

			for (AppItem appItem : itemList) {				
				if (ai.packageName.equals(appItem.packageName)) {
					appItem.userApp = 1;
					appItem.label = ai.loadLabel(pm).toString();
					appItem.icon = ai.loadIcon(pm);
				}
			}
		}
	}
	
	
	public long getAvailableMemory() {
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
	    activityManager.getMemoryInfo(mi);
	    // Bytes divided by 1024, so the result is in kilobytes like getTotalMemory.
	    return mi.availMem / 1024;
	}

	public ArrayList<AppItem> getRunningApps() {
		Process p = null;
		BufferedReader reader = null;
		ArrayList<AppItem> ret = new ArrayList<AppItem>();
		try
		{
			// get running process list
            List<String> list = new ArrayList<String>();
            list.add("ps");
            p = Runtime.getRuntime().exec(list.toArray(new String[list.size()]));
		
			 reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
			String aLine = null;
			while ((aLine = reader.readLine()) != null) {
				String[] words = aLine.split("\\s+");
				// Lines with fewer than nine fields are skipped; field 1 becomes the pid and field
				// 8 the package name.
				if (words.length >= 9) {
					AppItem appInfo = new AppItem();
					appInfo.pid = words[1].trim();
					appInfo.packageName = words[8].trim();					
					ret.add(appInfo);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally
		{
			try {
				if (null != reader)
					reader.close();
				// The process is destroyed in finally, so it is released even when reading stops
				// part way.
				if (null != p)
					p.destroy();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	    // fill app information
	    loadUserAppInfo(ret);
	    
	    // exclude system applications
	    for (Iterator<AppItem> iterator = ret.iterator(); iterator.hasNext();) {
	    	// Removal goes through the iterator so the list can shrink while it is walked.
	    	AppItem appItem = iterator.next();
	    	if (appItem.userApp == 0)
	    		iterator.remove();
	    }

	    return ret;
	}

}
