/*
 * Queries the Android PackageManager and ActivityManager to list installed or running apps as
 * parallel lists of APK source paths, package names and labels. It also maps paths to packages and
 * reads labels, icons and version codes. The list methods append to caller-supplied lists without
 * clearing them. They return 0 on success, or -1 when the installed-app query fails or throws. The
 * public list methods delegate to three private collectors that differ in which entries they skip.
 * Lookups by package name swallow most failures and return null, false or a fallback.
 */
package com.telsarix.mobilecommon.Util.packages;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PackageUtils
{
    /**
     * Lists only non-system apps, because includeSystem is false.
     */
    public static int listUserAppPaths(Context context, ArrayList<String> pathList, ArrayList<String> packageList)
    {
        return PackageUtils.collectAppPaths(context, pathList, packageList, false);
    }

    /**
     * Lists non-system apps and also skips apps with the flag bit tested in the collector and any
     * app whose package name contains excludeName.
     */
    public static int listAppPathsExcluding(Context context, ArrayList<String> pathList, ArrayList<String> packageList, String excludeName)
    {
        return PackageUtils.collectAppPathsFiltered(context, pathList, packageList, false, true, excludeName);
    }

    /**
     * Uses the same collection as listUserAppPaths but keeps system apps too.
     */
    public static int listAllAppPaths(Context context, ArrayList<String> pathList, ArrayList<String> packageList)
    {
        return PackageUtils.collectAppPaths(context, pathList, packageList, true);
    }

    /**
     * Includes system apps. The three lists grow together, so index i in each list describes one
     * app.
     */
    public static int listAllAppsWithLabels(Context context, ArrayList<String> pathList, ArrayList<String> packageList, ArrayList<String> labelList)
    {
        return PackageUtils.collectAppsWithLabels(context, pathList, packageList, labelList, true);
    }

    /**
     * Returns -1 if the query returns null or throws, and otherwise 0, even when nothing matched.
     */
    private static int collectAppsWithLabels(Context context, ArrayList<String> pathList, ArrayList<String> packageList, ArrayList<String> labelList, boolean includeSystem)
    {
        List<ApplicationInfo> listApp;
        PackageManager manager = context.getPackageManager();
        try
        {
            listApp = manager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
            if (listApp == null)
            {
                return -1;
            }
        }
        catch (Exception e)
        {
            return -1;
        }
        for (ApplicationInfo ai : listApp)
        {
            // Entries whose flags equal 0 are skipped. FLAG_SYSTEM is a single bit, so the masked
            // value is 0 or that bit, and the 0 >= test passes only for non-system apps. Example:
            // flags holding only FLAG_SYSTEM, with includeSystem false, are skipped.
            if (0 != ai.flags
                    && (includeSystem || (0 >= (ai.flags & ApplicationInfo.FLAG_SYSTEM)))
                    && null != ai.sourceDir && null != ai.packageName)
            {
                pathList.add(ai.sourceDir);
                packageList.add(ai.packageName);
                String appLabel = ai.loadLabel(manager).toString();
                labelList.add(appLabel);
            }
        }
        return 0;
    }

    /**
     * Applies the same filter as collectAppsWithLabels but collects no labels.
     */
    private static int collectAppPaths(Context context, ArrayList<String> pathList, ArrayList<String> packageList, boolean includeSystem)
    {
        List<ApplicationInfo> listApp;
        PackageManager pm = context.getPackageManager();
        try
        {
            listApp = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
            if (listApp == null)
            {
                return -1;
            }
        }
        catch (Exception e)
        {
            return -1;
        }
        for (ApplicationInfo ai : listApp)
        {
            if (0 != ai.flags
                    && (includeSystem || (0 >= (ai.flags & ApplicationInfo.FLAG_SYSTEM)))
                    && null != ai.sourceDir && null != ai.packageName)
            {
                pathList.add(ai.sourceDir);
                packageList.add(ai.packageName);
            }
        }
        return 0;
    }

    /**
     * Applies the skip tests in order and keeps an app only if it passes all of them.
     * filterEssential and excludeName add checks that the other collectors do not make.
     */
    private static int collectAppPathsFiltered(Context context, ArrayList<String> pathList, ArrayList<String> packageList, boolean includeSystem, boolean filterEssential, String excludeName)
    {
        List<ApplicationInfo> listApp;
        PackageManager pm = context.getPackageManager();
        try
        {
            listApp = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
            if (listApp == null)
            {
                return -1;
            }
        }
        catch (Exception e)
        {
            return -1;
        }
        for (ApplicationInfo ai : listApp)
        {
            if (0 == ai.flags)
            {
                continue;
            }
            if (!includeSystem && 0 < (ai.flags & ApplicationInfo.FLAG_SYSTEM))
            {
                continue;
            }
            // skip apps carrying flag bit 0x20000000 when filtering is requested
            if (true == filterEssential && 0 != (ai.flags & 0x20000000))
            {
                continue;
            }
            // This is a substring match: excludeName "demo" skips both "com.demo" and
            // "org.demoapp.x". A null excludeName turns the test off.
            if (null != excludeName && true == ai.packageName.contains(excludeName))
            {
                continue;
            }
            if (null == ai.sourceDir || null == ai.packageName)
            {
                continue;
            }

            pathList.add(ai.sourceDir);
            packageList.add(ai.packageName);
        }
        return 0;
    }

    /**
     * Returns the APK path of one installed package, or null when the package is not found or any
     * exception occurs.
     */
    public static String getSourceDir(Context context, String packageName)
    {
        String sourceDir = null;
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;
        try
        {
            packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
            if (null != packageInfo)
            {
                sourceDir = packageInfo.applicationInfo.sourceDir;
            }
        }
        catch (Exception e)
        {
        }
        return sourceDir;
    }

    /**
     * packages is a comma-separated list and names are not trimmed, so in "a, b" the second name
     * is " b". Returns true at the first name that resolves, and false if none resolve or packages
     * is null.
     */
    public static boolean isAnyPackageInstalled(Context context, String packages)
    {
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;
        try
        {
            String[] packageNames = packages.split(",");
            for (int i = 0; i < packageNames.length; i++)
            {
                try
                {
                    packageInfo = pm.getPackageInfo(packageNames[i], PackageManager.GET_CONFIGURATIONS);
                }
                catch (Exception e)
                {
                    continue;
                }
                if (null != packageInfo)
                {
                    return true;
                }
            }
        }
        catch (Exception e)
        {
        }
        return false;
    }

    public static String getAppLabel(Context context, String packageName)
    {
        // falls back to the package name when the label cannot be loaded
        String appLabel = packageName;
        PackageManager manager = context.getPackageManager();
        try
        {
            PackageInfo packageInfo = manager.getPackageInfo(packageName, 0);
            appLabel = packageInfo.applicationInfo.loadLabel(manager).toString();
        }
        catch (Exception e)
        {
        }
        return appLabel;
    }

    /**
     * Scans installed apps for the first whose sourceDir equals sourceDir ignoring case, skipping
     * entries whose flags are 0. Returns that app's package name, or null when none matches or the
     * query fails.
     */
    public static String findPackageBySourcePath(Context context, String sourceDir)
    {
        List<ApplicationInfo> listApp;
        String uninstallablePackage = null;
        PackageManager pm = context.getPackageManager();
        try
        {
            listApp = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
            if (listApp == null)
            {
                return uninstallablePackage;
            }
        }
        catch (Exception e)
        {
            return uninstallablePackage;
        }

        for (ApplicationInfo ai : listApp)
        {
            if (0 != ai.flags)
            {
                if (null != ai.sourceDir && null != ai.packageName)
                {
                    if (true == ai.sourceDir.equalsIgnoreCase(sourceDir))
                    {
                        uninstallablePackage = ai.packageName;
                        break;
                    }
                }

            }
        }
        listApp.clear();
        return uninstallablePackage;
    }

    /**
     * Starts the system uninstall screen for the package through ACTION_DELETE with a package:
     * URI. The user confirms there, and this call returns before any removal happens.
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the screen.
     */
    public static void uninstallPackage(Context context, String packageName)
    {
        Uri packageUri = Uri.fromParts("package", packageName, null);
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE);
        uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        uninstallIntent.setData(packageUri);
        context.startActivity(uninstallIntent);
    }

    /**
     * Returns the application label, or null when the package is unknown. Only
     * NameNotFoundException is caught, so other exceptions reach the caller.
     */
    public static String getAppLabelForPackage(Context context, String packageName)
    {
        String label = null;
        final PackageManager pm = context.getPackageManager();
        try
        {
            PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
            if (null != pi)
            {
                ApplicationInfo ai = pm.getApplicationInfo(pi.packageName, 0x80);
                label = pm.getApplicationLabel(ai).toString();
            }
        }
        catch (PackageManager.NameNotFoundException nnfe)
        {

        }
        return label;
    }

    /**
     * Builds a new ImageView holding the package's icon. Returns null instead when the icon lookup
     * throws, as it does for an unknown package.
     */
    public static ImageView getAppIconView(Context context, String packageName)
    {
        ImageView icon = null;
        icon = new ImageView(context);
        PackageManager pm = context.getPackageManager();
        try
        {
            icon.setImageDrawable(pm.getApplicationIcon(packageName));
        }
        catch (Exception e)
        {
            icon = null;
        }

        return icon;
    }

    /**
     * Maps every installed app's sourceDir to its package name with no filtering. When apps share
     * a sourceDir, only the last one seen is kept. Returns null, not an empty map, when the query
     * fails.
     */
    public static Map<String, String> getPackagePathMap(Context context)
    {
        List<ApplicationInfo> listApp;
        Map<String, String> mapPackage = new HashMap<String, String>();
        PackageManager pm = context.getPackageManager();
        try
        {
            listApp = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
            if (listApp == null)
            {
                return null;
            }
        }
        catch (Exception e)
        {
            return null;
        }

        for (ApplicationInfo ai : listApp)
        {
            mapPackage.put(ai.sourceDir, ai.packageName);
        }
        return mapPackage;
    }

    /**
     * Adds the APK path and package name for every package of every running process. A package
     * shared by several processes appears once per process.
     */
    public static int listRunningAppPaths(Context context, ArrayList<String> pathList, ArrayList<String> packageList)
    {
        int retVal = 0;
        PackageManager manager = context.getPackageManager();
        final ActivityManager am = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> plist = am.getRunningAppProcesses();
        int size = plist.size();
        for (int i = 0; i < size; i++)
        {
            ActivityManager.RunningAppProcessInfo info = plist.get(i);
            int j = 0;
            try
            {
                while (j < info.pkgList.length)
                {
                    PackageInfo pinfo = manager.getPackageInfo(info.pkgList[j], PackageManager.GET_CONFIGURATIONS);
                    pathList.add(pinfo.applicationInfo.sourceDir);
                    packageList.add(pinfo.packageName);
                    j++;
                }

            }
            catch (Exception e)
            {
                // A failure stops reading the rest of this process's packages and sets the result
                // to -1. Later processes are still read, so the lists may be partly filled.
                retVal = -1;
            }
        }
        return retVal;
    }

    /**
     * Delegates to findPackageBySourcePath, so the path match ignores case.
     */
    public static String findPackageByPath(Context context, String path)
    {
        return findPackageBySourcePath(context, path);
    }

    /**
     * Returns this app's own versionCode, or 0 when the lookup throws.
     */
    public static int getVersionCode(Context context)
    {
        int code = 0;

        try
        {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            code = pi.versionCode;
        }
        catch (Exception e)
        {
            return code;
        }
        return code;
    }
}
