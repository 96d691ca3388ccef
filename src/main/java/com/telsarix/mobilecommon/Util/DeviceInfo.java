/*
 * Collects device, network, telephony and storage facts from Android system services, Build
 * fields, environment variables and system files, all through static methods. Storage discovery
 * works in two passes: getFstabStoragePaths gathers candidate mount points from the
 * SECONDARY_STORAGE and EXTERNAL_ADD_ variables and /etc/vold.fstab, then getMountedStorageList
 * keeps only the candidates that /proc/mounts currently lists. The candidate list and the phone
 * type class are cached in static fields on first use and are not reloaded for the life of the
 * process. The telephony and Wi-Fi methods pass manager values through, and two of them return a
 * value only when the SIM is ready.
 */
package com.telsarix.mobilecommon.Util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.telsarix.mobilecommon.Util.log.AppLogger;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

public class DeviceInfo
{
	/**
	 * Candidate mount points, filled on the first getMountedStorageList call; null means not
	 * loaded yet.
	 */
	private static ArrayList<String> storagePaths;
    /**
     * Zero means not computed; getPhoneType only stores 1, 2 or 3, so any nonzero value is final.
     */
    private static int cachedPhoneType = 0;

	static
	{
		storagePaths = null;
	}

	/**
	 * Runs the command and returns its whole standard output as an in-memory stream, or null if
	 * starting, reading or waiting throws. Output is drained before waitFor so the child cannot
	 * stall on a full pipe; the exit code and standard error are not examined.
	 */
	public static InputStream runCommand(String[] command)
	{
		Process exec = null;
		InputStream is = null;

		try
		{
			exec = Runtime.getRuntime().exec(command);

			is = exec.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = is.read(buf)) != -1)
				out.write(buf, 0, n);
			is = new ByteArrayInputStream(out.toByteArray());
			exec.waitFor();
		} catch (Exception e)
		{
			is = null;
		}

		return is;
	}

	public static String getOsVersion()
	{
		return Build.VERSION.RELEASE;
	}

	/**
	 * With replaceSpace each space becomes a hyphen, so a model of "ABC 12" is returned as
	 * "ABC-12"; replaceAll reads the blank as a regex, which matches a literal space.
	 */
	public static String getDeviceModel(boolean replaceSpace)
	{
		if (true == replaceSpace)
		{
			String blank = " ";
			String hypen = "-";
			String tempModel = Build.MODEL.replaceAll(blank, hypen);
			return tempModel;
		}

		return Build.MODEL;
	}

	/**
	 * True only when an active network exists and reports connected; a null active network gives
	 * false.
	 */
	public static boolean isNetworkConnected(Context context)
	{
		boolean isConnected = false;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfoObj = cm.getActiveNetworkInfo();
		if ( null != networkInfoObj && true == networkInfoObj.isConnected() )
			isConnected = true;

		return isConnected;
	}

	public static int getSdkVersion()
	{
		return Build.VERSION.SDK_INT;
	}

	/**
	 * Returns -1 when there is no connected active network, 1 when the Wi-Fi network is connected
	 * or connecting, and 0 for any other connected network such as mobile data.
	 */
	public static int getNetworkType(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();

		if (null != networkInfo && true == networkInfo.isConnected())
		{
			// getNetworkInfo returns null for a network type the device does not support, so the
			// Wi-Fi entry is checked before use.
			if (null != cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI))
			{
				if (true == cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting())
				{
					return 1;
				}
			}

			return 0;
		}

		return -1;
	}

	/**
	 * Returns getNetworkOperator, the numeric MCC plus MNC code of the registered network, not a
	 * display name.
	 */
	public static String getNetworkOperatorName(Context context)
	{
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getNetworkOperator();
	}
	
	/**
	 * Returns the mount points from /proc/mounts that also appear in the cached candidate list,
	 * each once, or null when none match.
	 */
	public static ArrayList<String> getMountedStorageList()
	{
		ArrayList<String> mountedPathList = new ArrayList<String>();
		BufferedReader bufferedReader = null;
		FileReader fr = null;

		// Candidates are loaded on the first call only; later calls reuse them even if the storage
		// setup changes.
		if (null == storagePaths)
			storagePaths = DeviceInfo.getFstabStoragePaths();

		try
		{
			fr = new FileReader("/proc/mounts");
			bufferedReader = new BufferedReader(fr);

			while (true)
			{
				String readLine = bufferedReader.readLine();
				if (null == readLine)
					break;

				if (0 == readLine.trim().length())
					continue;

				// A /proc/mounts line reads source, mount point, filesystem type, options; e.g.
				// "/dev/block/vold/179:1 /storage/sdcard1 vfat rw 0 0" gives source
				// "/dev/block/vold/179:1" and mount point "/storage/sdcard1".
				StringTokenizer tokenizer = new StringTokenizer(readLine, " \t\n");
				if (false == tokenizer.hasMoreElements())
					continue;
				
				String storageType = tokenizer.nextToken().trim();
				if (null == storageType)
					continue;

				// Only block device, FUSE and media_rw sources are considered, which drops entries
				// such as proc or tmpfs mounts.
				if (false == (storageType.startsWith("/dev/fuse") || storageType.startsWith("/dev/block") || storageType.startsWith("/mnt/media_rw")))
					continue;

                if (false == tokenizer.hasMoreElements())
                    continue;

				String mountPointPath = tokenizer.nextToken().trim();
				if (null == mountPointPath)
					continue;
				
				// A third field, the filesystem type, must exist for the line to count, though its
				// value is not read.
				if (false == tokenizer.hasMoreElements())
					continue;

				if (storagePaths.contains(mountPointPath) && mountedPathList.contains(mountPointPath) == false)
					mountedPathList.add(mountPointPath);
			}
			
			// Close runs only when reading completes; an exception skips it and the entries
			// gathered so far are still returned.
			bufferedReader.close();
		}
		catch (Exception e)
		{

		}

		// Callers get null, not an empty list, when nothing matched or /proc/mounts could not be
		// read.
		if (true == mountedPathList.isEmpty())
			mountedPathList = null;

		return mountedPathList;
	}

	public static String getDeviceId2(Context context)
	{
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = tm.getDeviceId();
		return deviceId;
	}

	/**
	 * Returns the environment storage paths followed by mount points from /etc/vold.fstab, without
	 * duplicates; if the file cannot be opened or a read fails, the paths gathered so far are
	 * returned.
	 */
	public static ArrayList<String> getFstabStoragePaths()
	{
		ArrayList<String> pathList = new ArrayList<String>();
		BufferedReader bufferedReader = null;
		FileReader inputStreamReader = null;
		ArrayList<String> mountPoint = new ArrayList<String>();

		mountPoint.add("dev_mount");
		mountPoint.add("dev_media");
		pathList.addAll(getEnvStoragePaths());

		try
		{
			inputStreamReader = new FileReader("/etc/vold.fstab");
			bufferedReader = new BufferedReader(inputStreamReader);
		}
		catch (Exception e)
		{
			AppLogger.error("FileObserver","Can't read fstab");
			return pathList;
		}

		while (true)
		{
			String readLine;
			try
			{
				readLine = bufferedReader.readLine();
				if (readLine == null)
					break;
			}
			catch (Exception e)
			{
				AppLogger.error("FileObserver","Can't read fstab");
				return pathList;
			}

			// Comment and empty lines are skipped; a line of only spaces passes this check but
			// yields no tokens below and is skipped there.
			if (true == readLine.trim().startsWith("#") || 0 == readLine.length()) 
			{
				continue;
			}

			StringTokenizer tokenizer = new StringTokenizer(readLine, " \t\n");
			if (null == tokenizer || false == tokenizer.hasMoreElements())
			{
				continue;
			}

			String type = tokenizer.nextToken().trim();
			// Matches the first field against dev_mount or dev_media ignoring case; the line form
			// is type, label, mount point, and so on, e.g. "dev_mount sdcard /mnt/sdcard auto
			// /devices/..." adds "/mnt/sdcard".
			for (int i = 0; i < mountPoint.size(); i++)
			{
				if (type.equalsIgnoreCase(mountPoint.get(i)) && true == tokenizer.hasMoreElements())
				{
					String label = tokenizer.nextToken().trim();
					if (null != label)
					{
						if (true == tokenizer.hasMoreElements())
						{
							String path = tokenizer.nextToken().trim();
							if (null != path)
							{
								// Only the part before the first colon is kept, so
								// "/mnt/ext:extra" becomes "/mnt/ext"; the finally block adds the
								// path even if splitting throws.
								StringTokenizer tokenizer2 = new StringTokenizer(path, ":");
								try
								{
									if (true == tokenizer2.hasMoreElements())
									{
										path = tokenizer2.nextToken().trim();
									}
								}
								catch (Exception e)
								{

								}
								finally
								{
									if (pathList.contains(path) == false)
										pathList.add(path);
								}
								// Stops trying the other keyword once this line has produced a
								// path.
								break;
							}
						}
					}
				}
			}
		}

		try
		{
			bufferedReader.close();
		}
		catch (Exception e)
		{
			AppLogger.error("FileObserver","Can't read fstab");
		}

		return pathList;
	}

	public static String getMacAddress2(Context context)
	{
		WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiManager.getConnectionInfo();
		return info.getMacAddress();
	}

	/**
	 * Takes the values of SECONDARY_STORAGE and of every variable prefixed EXTERNAL_ADD_, each
	 * added once as a whole string without splitting on colons.
	 */
	private static ArrayList<String> getEnvStoragePaths()
	{
		ArrayList<String> envStoragePathList = new ArrayList<String>();

		Map<String, String> envMap = System.getenv();

		Set<String> envKeys = envMap.keySet();

		for (String key : envKeys)
		{
			if (key.equals("SECONDARY_STORAGE") || key.startsWith("EXTERNAL_ADD_"))
			{
				if (envStoragePathList.contains(envMap.get(key)) == false)
				{
					envStoragePathList.add(envMap.get(key));
				}
			}
		}

		return envStoragePathList;
	}

	public static String getPhoneNumber(Context context)
	{
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getLine1Number();
	}

	public static int getSimState2(Context context)
	{
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getSimState();
	}

	/**
	 * Null unless the SIM state is READY, so an absent or locked SIM gives null.
	 */
	public static String getSimSerialNumber(Context context)
	{
		String simSerialNumber = null;

		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (TelephonyManager.SIM_STATE_READY == tm.getSimState())
		{
			simSerialNumber = tm.getSimSerialNumber();
		}
		
		return simSerialNumber;
	}

	/**
	 * Uses the same READY gate as getSimSerialNumber and returns null otherwise.
	 */
	public static String getSubscriberId(Context context)

	{
		String subscriberId = null;

		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (TelephonyManager.SIM_STATE_READY == tm.getSimState())
		{
			subscriberId = tm.getSubscriberId();
		}
		
		return subscriberId;
	}


    /**
     * Returns the device's phone type class, cached for the life of the process.
     *
     * @param context
     * @return 1 : no telephony service or no device id
     *         2 : TelephonyManager reports PHONE_TYPE_NONE
     *         3 : any other phone type
     */
    public static int getPhoneType(Context context) {

        // Zero marks not-yet-computed, so after the first call the cached class is returned
        // without querying telephony again.
        if (cachedPhoneType != 0) {
            return cachedPhoneType;
        }

        TelephonyManager mTelephonyManager =  (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        // 1. 자원을 접근 할 수 없을 경우
        if (mTelephonyManager == null || mTelephonyManager.getDeviceId() == null)
        {
            cachedPhoneType = 1;
            return cachedPhoneType;
        }

        int phoneType = mTelephonyManager.getPhoneType();


        if (TelephonyManager.PHONE_TYPE_NONE == phoneType)
        {
            cachedPhoneType = 2;
            return cachedPhoneType;

        }
        else
        {
            cachedPhoneType = 3;
            return cachedPhoneType;
        }
    }

}
