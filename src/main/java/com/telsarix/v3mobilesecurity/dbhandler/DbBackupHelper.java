/*
 * Copies the app's database file, named by the DB_NAME string resource, to a VMS folder under
 * external storage, and back again. backupDatabase creates that folder through ensureDirectory and
 * writes the copy there. restoreDatabase reads the same path, stages the data in a ".tmp" file
 * beside the database, then writes it over the database file. Both methods are static, return
 * nothing and swallow I/O errors, so a caller cannot tell whether a copy took place.
 */
package com.telsarix.v3mobilesecurity.dbhandler;

import android.content.Context;
import android.os.Environment;

import com.telsarix.mobilecommon.Util.io.FileUtils;
import com.telsarix.v3mobilesecurity.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class DbBackupHelper {

    /**
     * Returns the absolute path of basePath/subPath with a trailing slash, creating missing
     * folders on the way, or null if either argument is null. The mkdirs result is not checked, so
     * the path is returned even when the folder could not be made.
     */
    private static String ensureDirectory(String basePath, String subPath) {
        if (basePath == null || subPath == null)
            return null;

        File dir = new File(basePath, subPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return dir.getAbsolutePath() + "/";
    }

    private static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * A failed copy deletes the partial backup file.
     */
    public static void backupDatabase(Context ctx) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        final String dbName = ctx.getString(R.string.DB_NAME);
        final File internalDB = ctx.getDatabasePath(dbName);
        // When the app has no database yet nothing is written, so an earlier backup stays
        // untouched.
        if(internalDB.exists())
        {
            String root = getExternalStoragePath();

            String subPath = "/VMS";
            String path = ensureDirectory(root, subPath);
            // Uses the same folder and file name that restoreDatabase reads from.
            File backupFile = new File(path, dbName);
            try
            {
                fis = new FileInputStream(internalDB.getAbsolutePath());
                fos = new FileOutputStream(backupFile.getAbsolutePath());

                FileUtils.copyStream(fis, fos);
            }
            catch (Exception ex)
            {
                backupFile.delete();
            }
            finally
            {
                if (fis != null) {try { fis.close(); } catch (Exception ex) {} }
                if (fos != null) { try { fos.close(); } catch (Exception ex) {} }
            }
        }
    }

    /**
     * The backup is first copied whole to a temporary file, so a failed read leaves the database
     * as it was. It is then copied over the database in place, so an open connection reads the
     * restored data.
     */
    public static void restoreDatabase(Context ctx) {
        FileInputStream fis = null;
        FileOutputStream fos = null;

        final String dbName = ctx.getString(R.string.DB_NAME);
        final String backupPath = getExternalStoragePath() + "/VMS";

        File backupFile = new File(backupPath, dbName);
        if(backupFile.exists()) {
            // The database's parent folder may not exist yet, and FileOutputStream does not create
            // folders.
            File dbFile = new File(ctx.getDatabasePath(dbName).getParent());
            if (!dbFile.exists()) {
                dbFile.mkdirs();
            }

            final String newDbName = ctx.getDatabasePath(dbName).getAbsolutePath();
            final File tmpFile = new File(newDbName + ".tmp");
            try {
                fis = new FileInputStream(backupFile);
                fos = new FileOutputStream(tmpFile);

                FileUtils.copyStream(fis, fos);
                // Both streams are closed before being reassigned, so the temp file is fully
                // written before it is read back and the first pair is not left open.
                fis.close();
                fos.close();
                fis = new FileInputStream(tmpFile);
                fos = new FileOutputStream(newDbName);
                FileUtils.copyStream(fis, fos);
            }
            catch (Exception e) {
            }
            finally
            {
                if (fis != null) {try { fis.close(); } catch (Exception ex) {} }
                if (fos != null) { try { fos.close(); } catch (Exception ex) {} }
                // Runs on both success and failure, so the staged copy never outlives the call.
                tmpFile.delete();
            }
        }

    }

}
