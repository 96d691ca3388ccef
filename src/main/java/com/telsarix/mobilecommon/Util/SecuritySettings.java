/*
 * Reports three device settings as booleans by reading integer values from the system settings
 * provider, with 0 as the default when a setting is missing, and returns false for a null context.
 * Each method picks its key by SDK level, 17 being JELLY_BEAN_MR1, but every read goes through
 * Settings.System.getInt.
 */
package com.telsarix.mobilecommon.Util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class SecuritySettings
{
    public static boolean isAdbEnabled(Context context)
    {
        if (null != context)
        {
            int retValue = 0;
            // Settings.Global.ADB_ENABLED and Settings.Secure.ADB_ENABLED hold the same key
            // string, adb_enabled.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            {
                retValue = Settings.System.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, retValue);
            }
            else
            {
                retValue = Settings.System.getInt(context.getContentResolver(), Settings.Secure.ADB_ENABLED, retValue);
            }

            // Only a value of exactly 1 counts as enabled.
            if (1 == retValue)
            {
                return true;
            }
        }
        return false;
    }

    public static boolean isUnknownSourcesEnabled(Context context)
    {
        if (null != context)
        {
            int retValue = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            {
                retValue = Settings.System.getInt(context.getContentResolver(), "install_non_market_apps", retValue);
            }
            else
            {
                retValue = Settings.System.getInt(context.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, retValue);
            }

            // Any value of 1 or more counts as enabled, so a stored 2 also returns true.
            if (1 <= retValue)
            {
                return true;
            }
        }
        return false;
    }

    public static boolean isAlwaysFinishActivitiesEnabled(Context context)
    {
        if (null != context)
        {
            int retValue = 0;
            // Both branches read the same key, so the result does not depend on the SDK level.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            {
                retValue = Settings.System.getInt(context.getContentResolver(), "always_finish_activities", retValue);
            }
            else
            {
                retValue = Settings.System.getInt(context.getContentResolver(), "always_finish_activities", retValue);
            }

            if (1 == retValue)
            {
                return true;
            }
        }
        return false;
    }
}
