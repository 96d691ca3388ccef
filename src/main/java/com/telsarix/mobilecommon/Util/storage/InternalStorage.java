/*
 * Copies streams, assets and files into the app's private storage and builds paths to its files,
 * named and data directories. It also reads files whole, either raw or decoded through
 * CryptoFacade. A directory name maps to a context.getDir directory, and a null name means the
 * files directory, as getDirPath shows. Most methods return 0 for success and -1 for failure, or
 * null, and swallow exceptions rather than throwing them.
 */
package com.telsarix.mobilecommon.Util.storage;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.telsarix.mobilecommon.Util.EndeMgr.CryptoFacade;
import com.telsarix.mobilecommon.Util.io.FileUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class InternalStorage
{
    private final static String TAG = "MobileCommon/InternalManager";

    /**
     * Copies is into a private file in the files directory, replacing any existing file. Returns
     * 0, or -1 for a null stream or any exception. On success both streams are closed here; on
     * failure only the output is closed.
     */
    public static int writeInternalFile(Context context, InputStream is, String filename)
    {
        int retVal = 0;
        if (null == is)
        {
            return -1;
        }

        FileOutputStream fos = null;
        try
        {
            fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
            BufferedOutputStream bos = new BufferedOutputStream(fos);

            int n = 0;
            byte[] buffer = new byte[1024];
            while (true)
            {
                n = is.read(buffer);
                if (-1 == n)
                {
                    break;
                }

                bos.write(buffer, 0, n);
            }

            // Closing the buffered stream flushes its last partial buffer to fos before fos
            // closes.
            bos.close();
            is.close();
            return 0;
        }
        catch (Exception e)
        {
            retVal = -1;
            if (null != fos)
            {
                try
                {
                    fos.close();
                }
                catch (Exception ignored)
                {
                }
            }
        }
        return retVal;
    }

    /**
     * Returns the result of File.delete, so a missing file gives false.
     */
    public static boolean deleteInternalFile(Context context, String filename)
    {
        String filepath = context.getFilesDir() + "/" + filename;

        return new File(filepath).delete();
    }

    /**
     * Works like writeInternalFile but writes into dirName's directory from getDir, which creates
     * the directory if needed. A null stream, dirName or filename returns -1.
     */
    public static int writeDirFile(Context context, InputStream is, String dirName, String filename)
    {
        int retVal = 0;
        FileOutputStream fos = null;
        if ((null == is) || (null == dirName) || (null == filename))
        {
            return -1;
        }

        try
        {
            File file;
            File dir = context.getDir(dirName, Context.MODE_PRIVATE);
            file = new File(dir, filename);

            fos = new FileOutputStream(file);

            BufferedOutputStream bos = new BufferedOutputStream(fos);

            int n = 0;
            byte[] buffer = new byte[1024];
            while (true)
            {
                n = is.read(buffer);
                if (-1 == n)
                {
                    break;
                }
                bos.write(buffer, 0, n);
            }

            bos.close();
            is.close();
            return 0;
        }
        catch (Exception e)
        {
            retVal = -1;
            if (null != fos)
            {
                try
                {
                    fos.close();
                }
                catch (Exception ignored)
                {
                }
            }
        }
        return retVal;
    }

    /**
     * Returns null for a null context or filename, or when the data directory is unknown. No
     * separator is added: filename "/a.db" yields dataDir + "/a.db".
     */
    @Deprecated
    public static String getFilePath(Context context, String filename)
    {
        String filepath = null;

        if ((null == context) || (null == filename))
        {
            return filepath;
        }

        String dataDir = getDataDir(context);
        if (null != dataDir)
        {
            filepath = dataDir + filename;
        }
        return filepath;
    }

    /**
     * Forwards unchanged to copyAssetWithTimestamp.
     */
    @Deprecated
    public static int copyAssetLegacy(Context context, String dirName, String assetName, long timestamp)
    {
        return copyAssetWithTimestamp(context, dirName, assetName, timestamp);
    }

    /**
     * Copies asset assetName into dirName's directory, or the files directory when dirName is
     * null, under the lower-cased name. It then sets the file's modified time to timestamp.
     * Example: asset "Rules.DB" with dirName null becomes filesDir + "/rules.db". Any failure
     * deletes the target and returns -1.
     */
    public static int copyAssetWithTimestamp(Context context, String dirName, String assetName, long timestamp)
    {
        int retVal = 0;

        InputStream is = null;
        OutputStream os = null;
        String dbPath = null;

        if ((null == context) || (null == assetName))
        {
            return -1;
        }

        try
        {
            is = context.getAssets().open(assetName);

            dbPath = getDirPath(context, dirName) + File.separatorChar + assetName.toLowerCase();
            os = new FileOutputStream(dbPath);

            FileUtils.copyStream(is, os);
            // is is nulled right after closing so that the finally block does not close it again.
            is.close();
            is = null;
            os.close();
        }
        catch (Exception e)
        {
            retVal = -1;
        }
        finally
        {
            if (null != is)
            {
                try
                {
                    is.close();
                }
                catch (Exception e)
                {
                }
            }
            if (null != os)
            {
                try
                {
                    os.close();
                }
                catch (Exception e)
                {
                }
            }
        }
        // Setting the time only after the output is closed keeps the copy's own writes from
        // replacing it.
        if (0 == retVal)
        {
            try
            {
                File file = new File(dbPath);
                file.setLastModified(timestamp);
            }
            catch (Exception e)
            {
                retVal = -1;
            }
        }
        // Removes a partly written or untimed copy. If the path was never built, deleteFile gets
        // null and returns false.
        if (0 != retVal)
        {
            FileUtils.deleteFile(dbPath);
        }

        return retVal;
    }

    /**
     * Copies the file at full path sourceFilePath to targetFileName, in dirName's directory or in
     * the files directory when dirName is null. Both targets are private. Returns 0 or -1.
     */
    public static int copyFileToDir(Context context, String dirName, String sourceFilePath, String targetFileName)
    {
        int retVal = 0;
        InputStream is = null;
        OutputStream os = null;

        if ((null == context) || (null == sourceFilePath) || (null == targetFileName))
        {
            return -1;
        }
        try
        {
            File file = new File(sourceFilePath);
            is = new FileInputStream(file);

            if (null != dirName)
            {
                File dir = context.getDir(dirName, Context.MODE_PRIVATE);
                File targetFile = new File(dir, targetFileName);

                os = new FileOutputStream(targetFile);
            }
            else
            {
                os = context.openFileOutput(targetFileName, Context.MODE_PRIVATE);
            }

            FileUtils.copyStream(is, os);
            is.close();
            is = null;
            os.close();
        }
        catch (Exception e)
        {
            retVal = -1;
        }
        finally
        {
            if (null != os)
            {
                try
                {
                    os.close();
                }
                catch (Exception e)
                {
                }
            }
            if (null != is)
            {
                try
                {
                    is.close();
                }
                catch (Exception e)
                {
                }
            }
        }
        return retVal;
    }

    /**
     * Needs a non-null dirName. Copies from that directory into the files directory, using mode
     * for the target.
     */
    @Deprecated
    public static int copyFileToDirLegacy(Context context, String dirName, String sourceFileName, String targetFileName, int mode)
    {
        if ((null == dirName) || (null == sourceFileName) || (null == targetFileName))
        {
            return -1;
        }

        return copyFileBetweenDirs(context, dirName, null, sourceFileName, targetFileName, mode);
    }

    /**
     * Reads sourceFileName, lower-cased, from sourceDirName's directory and writes targetFileName
     * unchanged into targetDirName's directory, or into the files directory when targetDirName is
     * null, opened with mode. Example: source "Cfg.INI" reads "cfg.ini". Returns 0 or -1.
     */
    public static int copyFileBetweenDirs(Context context, String sourceDirName, String targetDirName, String sourceFileName, String targetFileName, int mode)
    {
        int retVal = 0;

        InputStream is = null;
        OutputStream os = null;

        if ((null == context) || (null == sourceFileName) || (null == targetFileName))
        {
            return -1;
        }

        try
        {
            String srcPath = getDirPath(context, sourceDirName) + File.separatorChar + sourceFileName.toLowerCase();

            is = new FileInputStream(srcPath);

            if (null != targetDirName)
            {
                File dir = context.getDir(targetDirName, mode);
                File targetFile = new File(dir, targetFileName);

                os = new FileOutputStream(targetFile);
            }
            else
            {
                os = context.openFileOutput(targetFileName, mode);
            }

            FileUtils.copyStream(is, os);
        }
        catch (Exception e)
        {
            retVal = -1;
        }
        finally
        {
            // Both streams are closed here because copyStream leaves them open.
            if (null != is)
            {
                try
                {
                    is.close();
                }
                catch (Exception e)
                {
                }
            }
            if (null != os)
            {
                try
                {
                    os.close();
                    os = null;
                }
                catch (Exception e)
                {
                }
            }
        }
        return retVal;
    }

    /**
     * Returns the absolute path of dirName's private directory, created by getDir when needed, or
     * of the files directory when dirName is null. Returns null for a null context.
     */
    public static String getDirPath(Context context, String dirName)
    {
        String retVal = null;

        if (null == context)
        {
            return retVal;
        }

        if (null == dirName)
        {
            retVal = context.getFilesDir().getAbsolutePath();
        }
        else
        {
            File dir = context.getDir(dirName, Context.MODE_PRIVATE);
            retVal = dir.getAbsolutePath();
        }
        return retVal;
    }

    /**
     * Returns this app's data directory from its ApplicationInfo, or null for a null context or a
     * failed lookup.
     */
    public static String getDataDir(Context context)
    {
        String dataDir = null;

        if (null != context)
        {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = null;
            try
            {
                packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
                if (null != packageInfo)
                {
                    dataDir = packageInfo.applicationInfo.dataDir;
                }
            }
            catch (Exception e)
            {

            }
        }

        return dataDir;
    }

    /**
     * Sizes the buffer with available() and fills it with one read. Returns null on any exception,
     * such as a missing file.
     */
    public static byte[] readFileBytes(String path)
    {
        byte[] buffer = null;

        try
        {
            File file = new File(path);
            InputStream in = new FileInputStream(file);

            buffer = new byte[in.available()];
            in.read(buffer);
            in.close();
        }
        catch (Exception e)
        {
            buffer = null;
        }

        return buffer;
    }

    /**
     * Reads the file the same way as readFileBytes, then decodes it through decryptDefault on a
     * CryptoFacade of cryptoType with no key. Returns null when the file cannot be read.
     */
    public static byte[] readDecodedFile(String path, int cryptoType)
    {
        byte[] buffer = null;

        try
        {
            File file = new File(path);
            InputStream in = new FileInputStream(file);

            buffer = new byte[in.available()];
            in.read(buffer);
            in.close();
        }
        catch (Exception e)
        {
            return null;
        }

        CryptoFacade cryptoFacade = new CryptoFacade(cryptoType, null);
        return cryptoFacade.decryptDefault(buffer);
    }

    /**
     * Works like readDecodedFile but passes key to CryptoFacade.
     */
    public static byte[] readDecodedFileWithKey(String path, int cryptoType, String key)
    {
        byte[] buffer = null;

        try
        {
            File file = new File(path);
            InputStream in = new FileInputStream(file);

            buffer = new byte[in.available()];
            in.read(buffer);
            in.close();
        }
        catch (Exception e)
        {
            return null;
        }

        CryptoFacade cryptoFacade = new CryptoFacade(cryptoType, key);
        return cryptoFacade.decryptDefault(buffer);
    }

    /**
     * Returns an open stream that the caller must close, or null when the file cannot be opened.
     */
    public static InputStream openFileStream(String filePath)
    {
        InputStream in = null;
        try
        {
            File file = new File(filePath);
            in = new FileInputStream(file);

        }
        catch (Exception e)
        {

        }

        return in;
    }
}
