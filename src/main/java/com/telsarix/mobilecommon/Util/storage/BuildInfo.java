/*
 * Reads build details from an INI file in the app's files directory and from preferences. It also
 * reads single values from encoded INI files that InternalStorage decodes. getBuildType,
 * getBuildHash, getBuildFlavor and isDebugBuild return fixed values.
 */
package com.telsarix.mobilecommon.Util.storage;

import android.content.Context;

import com.telsarix.mobilecommon.Util.ini.IniParser;
import com.telsarix.mobilecommon.Util.preference.PreferenceStore;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BuildInfo
{
    public static String getBuildType()
    {
        return null;
    }

    public static String getBuildVersion(Context context)
    {
        String bldVer = null;

        // openFileStream returns null if bldinfo.ini is missing. The stream is closed right after
        // parsing, and closeStream accepts null.
        InputStream in = InternalStorage.openFileStream(context.getFilesDir() + "/bldinfo.ini");

        IniParser parser = new IniParser();
        boolean bLoadOK = parser.load(in);
        closeStream(in);

        if (true == bLoadOK)
        {
            String buildVer = parser.getValue("Build", "BuildNumber");
            String buildState = parser.getValue("Build", "State");

            // Example: BuildNumber "1.2.345" and State "Beta" give dotIdx 3, buildSubVer "345" and
            // the result "1.2.Beta(Build 345)". With no dot, dotIdx is -1, so the whole number
            // goes into the suffix: "Beta(Build 345)".
            int dotIdx = buildVer.lastIndexOf('.');

            String buildSubVer = buildVer.substring(dotIdx + 1);

            String versionPostfix = "(Build " + buildSubVer + ")";
            String version = buildVer.substring(0, dotIdx + 1) + buildState + versionPostfix;
            bldVer = version;
        }

        return bldVer;
    }

    public static String getEngineVersion(Context context)
    {
        // Returns the stored "engineversion" preference, or "" when it has never been set.
        PreferenceStore preference = new PreferenceStore(context);
        String version = preference.getString("engineversion", "");
        return version;
    }

    public static String getBuildNumber(Context context)
    {
        String retVal = null;

        InputStream in = InternalStorage.openFileStream(context.getFilesDir() + "/bldinfo.ini");

        IniParser parser = new IniParser();
        boolean bLoadOK = parser.load(in);
        closeStream(in);
        if (true == bLoadOK)
        {
            retVal = parser.getValue("Build", "BuildNumber");
        }

        return retVal;
    }

    public static String getBuildHash()
    {
        return null;
    }

    public static String getBuildFlavor()
    {
        return null;
    }

    public static boolean isDebugBuild()
    {
        return false;
    }

    private static void closeStream(InputStream in)
    {
        if (null != in)
        {
            try
            {
                in.close();
            }
            catch (IOException e)
            {
            }
        }
    }

    /**
     * Decodes the file with crypto type 2 through InternalStorage and returns the value under
     * header and key. Returns null when the file cannot be read.
     */
    public static String readIniValue(String filePath, String header, String key)
    {
        String retVal = null;

        byte[] iniBuf = InternalStorage.readDecodedFile(filePath, 2);
        if (null != iniBuf)
        {
            ByteArrayInputStream in = new ByteArrayInputStream(iniBuf);
            IniParser parser = new IniParser();

            parser.load(in);
            retVal = parser.getValue(header, key);
        }

        return retVal;
    }

    /**
     * Works like readIniValue but passes password as the decoding key.
     */
    public static String readIniValueWithKey(String filePath, String header, String key, String password)
    {
        String retVal = null;

        byte[] iniBuf = InternalStorage.readDecodedFileWithKey(filePath, 2, password);
        if (null != iniBuf)
        {
            ByteArrayInputStream in = new ByteArrayInputStream(iniBuf);
            IniParser parser = new IniParser();

            parser.load(in);
            retVal = parser.getValue(header, key);
        }

        return retVal;
    }
}
