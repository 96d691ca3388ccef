/*
 * Static helpers for the private gallery: MediaStore queries that turn image and video rows into
 * PGalleryItem lists, file and directory helpers on external storage, space checks, and the
 * confirmation dialogs. Hidden files live in PRIVATE_DIR; cleanOrphanFiles and clearAllFiles list
 * that folder, read or clear the type-0 gallery table, and delete the files on background threads.
 */
package com.telsarix.v3mobilesecurity.privategallery;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.dbhandler.SecurityDbManager;
import com.telsarix.v3mobilesecurity.dbwrapper.PGalleryItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class PGFileUtils {
    /**
     * Equals 2^31 bytes, or 2 GiB.
     */
    public static final long MAX_FILE_SIZE = 2147483648L;
    /**
     * Read once when the class loads, while getStorageRoot reads the path again on every call.
     */
    public static final String STORAGE_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String PRIVATE_DIR = PGFileUtils.getStorageRoot() + "/VMS/O";

    /**
     * Returns how many bytes are missing to hide a file of this size, counting the header
     * PGFileTransfer adds; zero or less means it fits. For 1000 bytes with 1500 free the result is
     * 1017 - 1500 = -483.
     */
    public static long spaceLeftAfter(long fileSize) {
        return fileSize + "VMSPRIVATEGALLERY".length() - PGFileUtils.getAvailableSpace();
    }

    /**
     * Returns null when the query gives no cursor, leaving outLong untouched; otherwise it returns
     * a list in cursor order and writes the total _size of the kept rows to outLong[0], so outLong
     * needs at least one slot.
     */
    private static ArrayList<PGalleryItem> queryMediaFiles(Context context, Uri uri, String[] fields, String selection, String[] selectionArgs, String sortOrder, long[] outLong) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(uri, fields, selection, selectionArgs, sortOrder);
        ArrayList<PGalleryItem> mediaFormResults = null;
        if (cursor != null) {
            // Columns are found by name once before the loop, so the order of the projection does
            // not matter here.
            int indexID = cursor.getColumnIndex("_id");
            int indexData = cursor.getColumnIndex("_data");
            int indexFileName = cursor.getColumnIndex("_display_name");
            int indexDateAdded = cursor.getColumnIndex("date_added");
            int indexMediaType = cursor.getColumnIndex("media_type");
            int indexSize = cursor.getColumnIndex("_size");
            int indexOrientation = cursor.getColumnIndex("orientation");
            int indexBucket = cursor.getColumnIndex("bucket_display_name");

            long sum = 0;
            mediaFormResults = new ArrayList<PGalleryItem>();

            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) {
                long rowID = cursor.getLong(indexID);
                String rowData = cursor.getString(indexData);
                String rowFileName = cursor.getString(indexFileName);
                long rowDateAdded = cursor.getLong(indexDateAdded);
                long rowMediaType = (long)cursor.getInt(indexMediaType);
                long rowSize = cursor.getLong(indexSize);
                int rowOrientation = cursor.getInt(indexOrientation);
                String rowBucket = cursor.getString(indexBucket);
                String fname = PGFileUtils.getFileName(rowData);
                boolean isValidPath = true;

                // KITKAT 이상에서는 외부저장소 경로가 포함되지 않은 항목은 목록에서 제외한다.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT && !rowData.contains(PGFileUtils.STORAGE_ROOT)){
                    isValidPath = false;
                }

                if(isValidPath) {
                    // The last segment of _data replaces _display_name when they differ, so the
                    // item's name matches the actual file.
                    if (fname != null && !fname.equals(rowFileName)) {
                        rowFileName = fname;
                    }

                    PGalleryItem mediaForm = new PGalleryItem();
                    mediaForm.setId(rowID);
                    mediaForm.setOriPath(rowData);
                    mediaForm.setName(rowFileName);
                    mediaForm.setTime(rowDateAdded);

                    // media_type 1 maps to file type 0, and every other value (with the callers'
                    // filters, only 3) maps to 1.
                    if (rowMediaType == (long) 1) {
                        mediaForm.setFileType(0);
                    } else {
                        mediaForm.setFileType(1);
                    }

                    // The size is kept in the item's syncTime field and the bucket name in
                    // thumbnailPath.
                    mediaForm.setSyncTime(rowSize);
                    sum += rowSize;

                    mediaForm.setDegree(rowOrientation);
                    mediaForm.setThumbnailPath(rowBucket);

                    mediaFormResults.add(mediaForm);
                }

                cursor.moveToNext();
            }
            cursor.close();
            outLong[0] = sum;
        }
        return mediaFormResults;
    }


    public static ArrayList<PGalleryItem> queryBucketFiles(Context context, String bucket, long[] outSize) {
        Uri uri = MediaStore.Files.getContentUri("external");
        String[] projection = new String[] {
                "_id",
                "_data",
                "_display_name",
                "date_added",
                "media_type",
                "_size",
                "orientation",
                "bucket_display_name"
        };
        String[] buckets = new String[] { bucket };

        // media_type 1 and 3 are MediaStore's image and video types; the bucket is bound as a
        // selection argument, and rows come newest first.
        String where = "(media_type=1 OR media_type=3) AND bucket_display_name=?";
        String orderBy = "date_added DESC";

        return PGFileUtils.queryMediaFiles(context, uri, projection, where, buckets, orderBy, outSize);
    }

    public static ArrayList<PGalleryItem> queryAllMediaFiles(Context context, long[] outSize) {
        Uri uri = MediaStore.Files.getContentUri("external");
        String[] projection = new String[] {
                "_id",
                "_data",
                "_display_name",
                "date_added",
                "media_type",
                "_size",
                "orientation",
                "bucket_display_name"
        };
        // Same projection and order as queryBucketFiles, but across all buckets.
        String where = "media_type=1 OR media_type=3";
        String orderBy = "date_added DESC";
        return PGFileUtils.queryMediaFiles(context, uri, projection, where, null, orderBy, outSize);
    }

    public static String getStorageRoot() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static void showInfoDialog(Context context) {
        AlertDialog.Builder cbuilder = new AlertDialog.Builder(context);
        // Like the other dialogs here, the back key dismisses it but a touch outside does not.
        cbuilder.setCancelable(true).setMessage(R.string.HIDE_CADI_MESG_DES01).setPositiveButton(R.string.COM_BTN_OK, null);
        AlertDialog dialog = cbuilder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static void showConfirmDialog(Context context, DialogInterface.OnClickListener listener, int count) {
        Locale locale = Locale.getDefault();
        String msg = String.format(locale, context.getString(R.string.HIDE_CADI_DES01), count);
        AlertDialog.Builder cbuilder = new AlertDialog.Builder(context);
        // Yes runs the caller's listener; No only closes the dialog.
        cbuilder.setCancelable(true).setMessage(msg).setPositiveButton(context.getString(R.string.COM_BTN_YES), listener).setNegativeButton(context.getString(R.string.COM_BTN_NO), null);
        AlertDialog dialog = cbuilder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static void showEraseDialog(Context context, DialogInterface.OnClickListener listener, int type, int count) {
        Locale locale;
        String msg = null;
        // type 0 selects the HIDE_VIEW_ERASE messages and any other type the PASW_ERR ones; a
        // positive count picks the variant that shows the count, otherwise the plain message.
        switch (type) {
        default: {
            if (count > 0) {
                locale = Locale.getDefault();
                msg = String.format(locale, context.getString(R.string.PASW_ERR_PIC_ERAS_DES02), count);
                break;
            } else {
                msg = context.getString(R.string.PASW_ERR_PIC_ERAS_DES01);
            }
            break;
        }
        case 0: {
            if (count > 0) {
                locale = Locale.getDefault();
                msg = String.format(locale, context.getString(R.string.HIDE_VIEW_ERASE_DES02), count);
                break;
            } else {
                msg = context.getString(R.string.HIDE_VIEW_ERASE_DES01);
            }
            break;
        }
        }
        AlertDialog.Builder cbuilder = new AlertDialog.Builder(context);
        // Delete runs the caller's listener; Cancel only closes the dialog.
        cbuilder.setCancelable(true).setMessage(msg).setPositiveButton(context.getString(R.string.COM_BTN_DELETE), listener).setNegativeButton(context.getString(R.string.COM_BTN_CANCEL), null);
        AlertDialog dialog = cbuilder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static void scanMediaFiles(Context context, MediaScannerConnection connection) {
        // Starts a new MediaScanTask on each call.
        new MediaScanTask(context, connection).execute();
    }

    public static void showPasswordCheckDialog(Context context, View.OnClickListener listener) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View layoutView = inflater.inflate(R.layout.dialog_pg_check, null);

        AlertDialog.Builder cbuilder = new AlertDialog.Builder(context);
        cbuilder.setCancelable(true).setView(layoutView);

        AlertDialog dialog = cbuilder.create();

        // Each button is wired only if the layout has it; the left one opens the PIN dialog, and
        // the right one hands the caller's listener and the dialog to PGDialogRightClickListener.
        Button buttonL = (Button)layoutView.findViewById(R.id.btn_left);
        if ( buttonL != null ) {
            buttonL.setOnClickListener(new PGDialogLeftClickListener(context, dialog));
        }

        Button buttonR = (Button)layoutView.findViewById(R.id.btn_right);
        if ( buttonR != null ) {
            buttonR.setOnClickListener(new PGDialogRightClickListener(listener, dialog));
        }

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static boolean deleteMediaById(Context context, long id) {
        Uri uri = MediaStore.Files.getContentUri("external");
        String str = "" + id;
        // The id is bound as a string argument, and the result is true only when exactly one row
        // was deleted.
        int count = context.getContentResolver().delete(uri, "_id=?", new String[] {str});
        return (count == 1) ? true : false;
    }

    public static boolean deleteFile(String path) {
        boolean result = false;
        if (path != null) {
            File file = new File(path);
            // A missing file counts as success, so deleting the same path twice returns true both
            // times; only a null path or a failed delete gives false.
            if (!file.exists() || file.delete()) {
                result = true;
            }
        }
        return result;
    }

    public static long getAvailableSpace() {
        StatFs stat = new StatFs(PGFileUtils.getStorageRoot());
        long id = 0;
        try {
            // From API 18 getAvailableBytes is used; before that, block size times free blocks,
            // multiplied as longs so large volumes do not overflow int. Any exception yields 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                id = stat.getAvailableBytes();
            } else {
                long size = stat.getBlockSize();
                long count = stat.getAvailableBlocks();
                id = size * count;
            }
        }
        catch (Exception e) {}
        return id;
    }

    public static long getFileLength(String path) {
        // Returns 0 for a null path or a file that does not exist.
        long size = 0;
        if (path != null) {
            File file = new File(path);
            if (file.exists()) {
                size = file.length();
            }
        }
        return size;
    }

    public static void showDeletedSizeDialog(Context context, long size) {
        // Formatter turns the byte count into a localized size string for the message.
        String fmtsz = Formatter.formatFileSize(context, size);
        String title = context.getString(R.string.HIDE_ER_POP_TTL01);
        Locale locale = Locale.getDefault();
        String msg = String.format(locale, context.getString(R.string.HIDE_ER_POP_DES01), fmtsz);
        String btn = context.getString(R.string.COM_BTN_OK);
        AlertDialog.Builder cbuilder = new AlertDialog.Builder(context);
        cbuilder.setCancelable(true).setTitle(title).setMessage(msg).setPositiveButton(btn, null);
        AlertDialog dialog = cbuilder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Returns the part after the last slash, the whole path when there is none, or null;
     * "/a/b.jpg" gives "b.jpg".
     */
    private static String getFileName(String path) {
        String name = path;
        if (path == null) {
            name = null;
        } else if (path.contains("/")) {
            name = path.substring(path.lastIndexOf("/") + 1);
        }
        return name;
    }

    /**
     * Returns the parent directory's absolute path, creating it if absent, or null when creation
     * fails or the path is null. A path with no slash or only a leading one gives "/";
     * "/sdcard/DCIM/x.jpg" gives "/sdcard/DCIM".
     */
    public static String ensureParentDir(String filePath) {
        String parentDir = null;

        if (filePath != null) {
            int separator = filePath.lastIndexOf("/");
            if (separator < 1) {
                parentDir = "/";
            } else {
                String dir = filePath.substring(0, separator);
                File f = new File(dir);

                if (f.exists()) {
                    parentDir = f.getAbsolutePath();
                } else {
                    boolean result = f.mkdirs();
                    if (result == true) {
                        parentDir = f.getAbsolutePath();
                    }
                }
            }
        }

        return parentDir;
    }

    /**
     * True when the database holds at least one gallery item.
     */
    public static boolean hasPrivateFiles() {
        long count = new SecurityDbManager().countGalleryItems();
        return ( count > 0 ? true : false );
    }

    /**
     * Returns -1 when the private folder is missing, empty or cannot be listed.
     */
    public static long getLargestFileSize() {
        long size = -1;

        File privateDir = new File(PRIVATE_DIR);
        File[] files = privateDir.listFiles();

        if ((files != null) && (files.length > 0)) {
            // FileSizeComparator sorts largest first, so index 0 holds the biggest file.
            Arrays.sort(files, new FileSizeComparator());
            size = files[0].length();
        }

        return size;
    }

    /**
     * Uses the same create-if-absent rule as ensureParentDir, applied to the path itself.
     */
    public static String ensureDir(String path) {
        String dir = null;
        if (path != null) {
            File f = new File(path);
            if (f.exists()) {
                dir = f.getAbsolutePath();
            } else {
                boolean result = f.mkdirs();
                if (result == true) {
                    dir = f.getAbsolutePath();
                }
            }
        }
        return dir;
    }

    /**
     * Stored items are loaded on the calling thread, and only the file deletions run in
     * OrphanFileCleaner. Nothing happens when the folder cannot be listed.
     */
    public static void cleanOrphanFiles() {
        File fileNode = new File(PGFileUtils.PRIVATE_DIR);
        File[] arrayOfFiles = fileNode.listFiles();
        if (arrayOfFiles != null) {
            SecurityDbManager dbHelper = new SecurityDbManager();
            @SuppressWarnings("unchecked")
            ArrayList<PGalleryItem> list = (ArrayList<PGalleryItem>) dbHelper.loadByType(0);
            new OrphanFileCleaner(list, arrayOfFiles).start();
        }
    }

    /**
     * Returns the segment before the last one, ignoring one trailing slash, or "/" when there is
     * none or it is empty. "/sdcard/DCIM/a.jpg" gives "DCIM"; "/a.jpg" splits into "" and "a.jpg"
     * and gives "/".
     */
    public static String getParentName(String path) {
        String parent = null;
        String tmpPath = path;
        if (path.endsWith("/")) {
            tmpPath = path.substring(0, path.length() - 1);
        }
        String[] splitName = tmpPath.split("/");
        if (1 == splitName.length) {
            parent = "/";
        } else {
            parent = splitName[splitName.length - 2];
            if (parent.length() == 0) {
                parent = "/";
            }
        }
        return parent;
    }

    /**
     * The table is cleared right after the deletion thread starts, without waiting for it, and
     * only when the folder listing succeeds.
     */
    public static void clearAllFiles() {
        File dirFile = new File(PRIVATE_DIR);
        File[] arrayOfFiles = dirFile.listFiles();
        if (arrayOfFiles != null) {
            new FileDeleteThread(arrayOfFiles).start();
            SecurityDbManager dbHelper = new SecurityDbManager();
            dbHelper.clearTable(0);
        }
    }
}
