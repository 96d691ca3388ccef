/*
 * Refreshes files shipped inside the installed APK after an app update, then records the resulting
 * version in preferences. runUpdate opens the APK found by getApkPath and walks every zip entry.
 * copyAssetEntry copies only bldinfo.ini and v3mobilep.v3d entries from asset paths into internal
 * storage, keeping each entry's timestamp. Only when that whole walk succeeds is bldinfo.ini
 * parsed into a product version string. The process-wide singleton holds the first Context it is
 * given and one PreferenceStore, and runUpdate and deleteUpdateFiles synchronize on it.
 */
package com.telsarix.v3mobilesecurity.smartupdate;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.telsarix.mobilecommon.Util.ini.IniParser;
import com.telsarix.mobilecommon.Util.packages.PackageUtils;
import com.telsarix.mobilecommon.Util.preference.PreferenceStore;
import com.telsarix.mobilecommon.Util.storage.InternalStorage;
import com.telsarix.v3mobilesecurity.dbhandler.DbBackupHelper;
import com.telsarix.v3mobilesecurity.dbhandler.SecurityDbManager;
import com.orm.SugarDb;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SmartUpdateManager
{
	private static SmartUpdateManager instance = null;
	
	private Context context = null;
	private PreferenceStore prefs = null;
	
	private SmartUpdateManager(Context context)
	{
		this.context = context;
		prefs = new PreferenceStore(this.context);
	}

	/**
	 * The first caller's Context is kept for the life of the process, and later calls ignore their
	 * argument.
	 */
	public static SmartUpdateManager getInstance(Context context)
	{
		synchronized (SmartUpdateManager.class)
		{
			if (instance == null)
			{
				instance = new SmartUpdateManager(context);
			}
		}

		return instance;
	}
	
	private void copyAssetEntry(String name, long ts)
	{
		if (name != null && name.contains("asset") )
		{
			// With no '/', lastIndexOf gives -1 and the whole name is used. For example,
			// "assets/bldinfo.ini" yields "bldinfo.ini".
			int pos = name.lastIndexOf('/');
			String fname = name.substring(pos + 1, name.length());
			
			// 업데이트할 파일 : 라이선스 제외, bldinfo.ini, v3mobilep.v3d
			if (fname != null && !fname.equals("License_en_us.txt") && !fname.equals("License_ko_kr.txt"))
			{
				if (fname.equalsIgnoreCase("bldinfo.ini"))
				{
					// The old copy in the files directory is removed before the new one is
					// written. A second copy goes to the "patch" folder.
					File file = new File(context.getFilesDir() + "/" + "bldinfo.ini");
					file.delete();
					
					// 내부저장소에 복사
					InternalStorage.copyAssetWithTimestamp(context, null, fname, ts);
		
					// 백업 폴더에 버전별 bldinfo.ini 백업
					InternalStorage.copyAssetWithTimestamp(context, "patch", fname, ts);
				}
				else if (fname.equalsIgnoreCase("v3mobilep.v3d"))
				{
					// 내부저장소에 복사
					InternalStorage.copyAssetWithTimestamp(context, null, fname, ts);
				}
			}
		}
	}
	
	/**
	 * True only when dir holds a regular file named name whose modification time is at or after
	 * ts. A missing match, an unlistable directory or any exception, including a null name or ts,
	 * gives false.
	 */
	private boolean hasRecentFile(File dir, String name, Long ts)
	{
		try {
			File[] files = dir.listFiles();
			if (files != null)
			{
				for (File file : files)
				{
					if (!file.isDirectory())
					{
						if (name.equals(file.getName()))
						{
							if (file.lastModified() >= ts)
							{
								return true;
							}
						}
					}
				}
			}
			
		} catch (Exception err)
		{
	
		}

		return false;
	}

	/**
	 * Reads the bldinfo.ini that copyAssetEntry just refreshed and stores the display version and
	 * build number. The package version code is saved even when the file does not load.
	 */
	private void updateBuildInfo()
	{
		InputStream is = InternalStorage.openFileStream(context.getFilesDir() + "/" + "bldinfo.ini");
		
		IniParser parser = new IniParser();
		
		boolean loaded;
		try
		{
			loaded = parser.load(is);
		}
		finally
		{
			if (is != null)
			{
				try
				{
					is.close();
				} catch (Exception err) { }
			}
		}
		
		if (loaded)
		{
			String buildNumber = parser.getValue("Build", "BuildNumber");
			String buildState = parser.getValue("Build", "State");
			
			String buildNum = buildNumber.substring(buildNumber.lastIndexOf('.') + 1);
			String buildStr = "(Build " + buildNum + ")";
			
			// 빌드넘버에서 버전 구하기
			String productVersion = buildNumber.substring(0, buildNumber.lastIndexOf('.') + 1) + buildState + buildStr;

			// 버전 정보를 저장
			prefs.putString("productversion", productVersion);
			
			// 빌드 번호 저장
			prefs.putString("patchahnuibuilddate", buildNumber);
		}
		
		// 업데이트 후에는 버전 코드를 저장
		int versionCode = PackageUtils.getVersionCode(context);
	    prefs.putInt("versioncode", versionCode);
	}
	
	/**
	 * Returns 0 when every entry was read. Returns -1 when the APK cannot be opened or read, when
	 * getApkPath gave null, or when copying an entry throws.
	 */
	private int processApkEntries()
	{
		int ret = 0;
		
		String src = getApkPath();
		
		ZipInputStream zis = null;
		
		try
		{
			FileInputStream fis = new FileInputStream(src);
			// Closing zis in the finally block also closes this file stream.
			zis = new ZipInputStream(fis);
			ZipEntry entry;
			
			while ((entry = zis.getNextEntry()) != null)
			{
				copyAssetEntry(entry.getName(), entry.getTime());
				zis.closeEntry();
			}
		}
		catch (Exception e)
		{
			ret = -1;
		}
		finally
		{
			if (zis != null)
			{
				try
				{
					zis.close();
				} catch (Exception err) { }
			}
		}
		
		return ret;
	}

	/**
	 * Returns the installed APK's path from the package's application info, or null when the
	 * package lookup fails.
	 */
	private String getApkPath()
	{
		String path = null;
		
		PackageManager pm = context.getPackageManager();
        PackageInfo info = null;

		try
		{
			info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			if (info != null)
			{
				path = info.applicationInfo.sourceDir;
			}
		}
		catch (PackageManager.NameNotFoundException e)
		{
		}
		
		return path;
	}

	/**
	 * 업데이트 파일을 모두 삭제
	 */
	public synchronized void deleteUpdateFiles()
	{
		// Scans the files directory and the private "update" directory, which getDir creates if
		// absent. Every name UpdateFileFilter accepts is deleted, and subdirectories are not
		// searched.
		File[] srcArray = new File[] { context.getFilesDir(), context.getDir("update", Context.MODE_PRIVATE) };
		for (File src : srcArray)
		{
			String[] fileList = src.list( new UpdateFileFilter(this) );
			for (int i = 0; i < fileList.length; i++)
			{
				File target = new File(src.getPath() + "/" + fileList[i]);
				target.delete();
			}
		}
	}
	
	/**
	 * Returns the processApkEntries result. On 0, build info is stored and product_dbinit is set
	 * true. On -1, no preferences are touched.
	 */
	public synchronized int runUpdate()
	{
		int ret;
		ret = processApkEntries();
		
		if (ret == 0)
		{
			updateBuildInfo();
			
			if (prefs.getBoolean("product_dbinit", false) == false)
			{
				prefs.putBoolean("product_dbinit", true);
			}
		}

		return ret;
	}

	/**
	 * Restores the database backup first, then opens and closes a SugarDb on the application
	 * context. Only after that does SecurityDbManager clear tables 1 and 4.
	 */
	public void initDatabase()
	{
		DbBackupHelper.restoreDatabase(context);
		
		SugarDb sugarDb = new SugarDb(context.getApplicationContext());
		sugarDb.getDB().close();

		SecurityDbManager dbManager = new SecurityDbManager(context);
		dbManager.clearTable(1);
		dbManager.clearTable(4);
	}
}
